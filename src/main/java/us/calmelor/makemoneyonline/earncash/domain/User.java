/*
 * Holds account and profile data and is Parcelable. One constructor sets an account core of id,
 * email, ref_id, referrals, redeem flag, total and both tokens, and three others extend it through
 * this(...). A separate profile constructor sets names, image, country code and total. Fields a
 * constructor leaves alone stay null or zero, except first_name and last_name, which start as
 * empty strings. The class has no setters.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    int id;
    String email;
    /**
     * These start as "", so a constructor that skips names leaves empty strings, not null. The
     * Parcel constructor overwrites them with whatever was written, which may be null.
     */
    String first_name = "";
    String last_name = "";
    String image_url;
    String country_code;
    String ref_id;
    int completed_offers;
    int current_unused_offers;
    int referrals;
    String access_token;
    String refresh_token;
    double total;
    /**
     * Travels in the Parcel as one byte, 1 for true and 0 for false.
     */
    boolean redeem_ref_code;

    /**
     * With the account core alone, names stay "", while image_url, country_code and the offer
     * counters stay null or zero.
     */
    public User(int pId, String pEmail, String pRefId, int pReferrals, boolean pRedeemRefCode, double pTotal,
                String pAccessToken, String pRefreshToken) {
        id = pId;
        email = pEmail;
        ref_id = pRefId;
        referrals = pReferrals;
        redeem_ref_code = pRedeemRefCode;
        total = pTotal;
        access_token = pAccessToken;
        refresh_token = pRefreshToken;
    }

    /**
     * Profile form without email, ref_id or tokens, which remain null; referrals and the offer
     * counters stay zero.
     */
    public User(int pId, String pFirstName, String pLastName, String pImageUrl, String pCountryCode, double pTotal) {
        id = pId;
        first_name = pFirstName;
        last_name = pLastName;
        image_url = pImageUrl;
        country_code = pCountryCode;
        total = pTotal;
    }

    /**
     * Runs the account core first, then adds names, image and offer counters; country_code is the
     * one field left null, and total is assigned the same value again.
     */
    public User(int pId, String pEmail, String pFirstName, String pLastName, String pImageUrl,
                String pRefId, int pCompletedOffers, int pCurrentUnusedOffers, int pReferrals, boolean pRedeemRefCode,
                double pTotal, String pAccessToken, String pRefreshToken) {
        this(pId, pEmail, pRefId, pReferrals, pRedeemRefCode, pTotal, pAccessToken, pRefreshToken);
        first_name = pFirstName;
        last_name = pLastName;
        image_url = pImageUrl;
        completed_offers = pCompletedOffers;
        current_unused_offers = pCurrentUnusedOffers;
        total = pTotal;

    }

    /**
     * Core plus first and last name; image_url and country_code stay null and the offer counters
     * zero.
     */
    public User(int pId, String pEmail, String pFirstName, String pLastName, String pRefId, int pReferrals,
                boolean pRedeemRefCode, double pTotal, String pAccessToken, String pRefreshToken) {
        this(pId, pEmail, pRefId, pReferrals, pRedeemRefCode, pTotal, pAccessToken, pRefreshToken);
        first_name = pFirstName;
        last_name = pLastName;
    }

    /**
     * Core plus image_url; the names keep their empty-string defaults.
     */
    public User(int pId, String pEmail, String pImageUrl, String pRefId, int pReferrals, boolean pRedeemRefCode,
                double pTotal, String pAccessToken, String pRefreshToken) {
        this(pId, pEmail, pRefId, pReferrals, pRedeemRefCode, pTotal, pAccessToken, pRefreshToken);
        image_url = pImageUrl;
    }
    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getCountryCode() {
        return country_code;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getRefId() {
        return ref_id;
    }

    public int getCompletedOffers() {
        return completed_offers;
    }

    public int getCurrentUnusedOffers() {
        return current_unused_offers;
    }

    public int getReferrals() {
        return referrals;
    }

    public String getRefreshToken() { return refresh_token; }

    public String getAccessToken() { return access_token; }

    public double getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", email='" + email  +
                "', first_name='" + first_name  +
                "', last_name='" + last_name  +
                "', image_url='" + image_url  +
                "', country_code='" + country_code  +
                "', ref_id='" + ref_id  +
                "', completed_offers='" + completed_offers  +
                "', current_unused_offers='" + current_unused_offers  +
                "', referrals='" + referrals  +
                "', total=" + total  +
                ", access_token=" + access_token  +
                ", total=" + refresh_token  +
                '}';
    }

    /**
     * Reads fourteen values in the exact order writeToParcel writes them, and redeem_ref_code
     * comes back true for any nonzero byte. TopPlayer reads its own field after these, so a new
     * User field must sit at the same position in both methods.
     */
    public User(Parcel pParcel) {
        id = pParcel.readInt();
        email = pParcel.readString();
        first_name = pParcel.readString();
        last_name = pParcel.readString();
        image_url = pParcel.readString();
        country_code = pParcel.readString();
        ref_id = pParcel.readString();
        completed_offers = pParcel.readInt();
        current_unused_offers = pParcel.readInt();
        referrals = pParcel.readInt();
        redeem_ref_code = pParcel.readByte() != 0;
        access_token = pParcel.readString();
        refresh_token = pParcel.readString();
        total = pParcel.readDouble();
    }

    /**
     * Rebuilds plain Users; TopPlayer declares its own CREATOR, which also reads the trailing
     * prev_position.
     */
    public static Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel pParcel) {
            return new User(pParcel);
        }

        public User[] newArray(int pSize) {
            return new User[pSize];
        }
    };

    /**
     * total is written last, as a double after the two token strings; this sequence must stay
     * identical to the Parcel constructor's.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(email);
        out.writeString(first_name);
        out.writeString(last_name);
        out.writeString(image_url);
        out.writeString(country_code);
        out.writeString(ref_id);
        out.writeInt(completed_offers);
        out.writeInt(current_unused_offers);
        out.writeInt(referrals);
        out.writeByte((byte) (redeem_ref_code ? 1 : 0));
        out.writeString(access_token);
        out.writeString(refresh_token);
        out.writeDouble(total);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
