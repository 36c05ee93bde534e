/*
 * Name, image and total go to BaseDomain; this class adds an int id and a double stars rating,
 * both fixed after construction. The Parcel layout is BaseDomain's fields, then id, then stars,
 * and the Parcel constructor reads them back in that order.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Share extends BaseDomain {
    private int id;
    private double stars;

    public Share(int pId, String pShareName, String pImageUrl, double pTotal, double pStars) {
        super(pShareName, pImageUrl, pTotal);
        id = pId;
        stars = pStars;
    }

    public int getId() {
        return id;
    }

    public double getStars() {
        return stars;
    }

    @Override
    public String toString() {
        return "Share{" +
                "id='" + id  +
                '\'' +
                super.toString() +
                "'stars='" + stars  +
                '}';
    }

    /**
     * Reads id with readInt and stars with readDouble right after BaseDomain's part, matching
     * writeToParcel.
     */
    public Share(Parcel pParcel) {
        super(pParcel);
        id = pParcel.readInt();
        stars = pParcel.readDouble();
    }

    public static Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
        public Share createFromParcel(Parcel pParcel) {
            return new Share(pParcel);
        }

        public Share[] newArray(int pSize) {
            return new Share[pSize];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeInt(id);
        out.writeDouble(stars);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
