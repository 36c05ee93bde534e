/*
 * Extends User with one int, prev_position, and builds through User's six-argument profile
 * constructor. As a result, email, tokens, ref_id and the offer and referral counts stay null or
 * zero. The Parcel form is User's whole layout followed by prev_position.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TopPlayer extends User {
    int prev_position;

    /**
     * pPrevPosition is stored as prev_position. The total goes to the User total field.
     */
    public TopPlayer(int pId, String pFirstName, String pLastName, String pImageUrl, String pCountryCode, int pPrevPosition, double pTotal) {
        super(pId, pFirstName, pLastName, pImageUrl, pCountryCode, pTotal);
        prev_position = pPrevPosition;
    }

    public int getPrevPosition() {
        return prev_position;
    }

    @Override
    public String toString() {
        return "TopPlayer{" +
                super.toString() +
                "'prev_position=" + prev_position  +
                '}';
    }

    /**
     * super(pParcel) consumes every User field first, so prev_position is the last int in the
     * Parcel.
     */
    public TopPlayer(Parcel pParcel) {
        super(pParcel);
        prev_position = pParcel.readInt();
    }

    public static Parcelable.Creator<TopPlayer> CREATOR = new Parcelable.Creator<TopPlayer>() {
        public TopPlayer createFromParcel(Parcel pParcel) {
            return new TopPlayer(pParcel);
        }

        public TopPlayer[] newArray(int pSize) {
            return new TopPlayer[pSize];
        }
    };


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writing User's part first keeps this order aligned with the Parcel constructor.
        super.writeToParcel(out,flags);
        out.writeInt(prev_position);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
