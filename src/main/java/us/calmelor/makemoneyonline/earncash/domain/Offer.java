/*
 * Carries one offer's details: name, image and total go to BaseDomain, and the rest sit in this
 * class. Besides the no-arg and full constructors, an Offer can be rebuilt from a Parcel. The
 * Parcel constructor and writeToParcel must handle the fields in the same order and with matching
 * types. After construction only the link can change, through setLink.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Offer extends BaseDomain {
    /**
     * target_id and campaign_id are ints and stars is a double. Every other field, including the
     * OS version bounds, is a string that this class never parses or compares.
     */
    private String btn_desc;
    private String company;
    private String description;
    private String conversion_user_flow;
    private String restrictions;
    private String type;
    private String link;
    private int target_id;
    private String app_id;
    private String min_os_version;
    private String max_os_version;
    private double stars;
    private int campaign_id;

    /**
     * Leaves every field at its Java default, null strings and zero numbers, and the implicit
     * no-argument super constructor runs.
     */
    public Offer() {
    }

    /**
     * Arguments after pTotal follow the same order the Parcel uses, from pBtnDesc through
     * pCampaignId.
     */
    public Offer(String pName, String pImageUrl, double pTotal, String pBtnDesc, String pCompany, String pDescription, String pConversionUserFlow, String pRestrictions, String pType, String pLink, int pTargetId, String pAppId, String pMinOS, String pMaxOS, double pStars, int pCampaignId) {
        super(pName, pImageUrl, pTotal);
        btn_desc = pBtnDesc;
        company = pCompany;
        description = pDescription;
        conversion_user_flow = pConversionUserFlow;
        restrictions = pRestrictions;
        type = pType;
        link = pLink;
        target_id = pTargetId;
        app_id = pAppId;
        min_os_version = pMinOS;
        max_os_version = pMaxOS;
        stars = pStars;
        campaign_id = pCampaignId;
    }

    public int getCampaignId() {
        return campaign_id;
    }

    public String getCompany() {
        return company;
    }

    public String getDescription() {
        return description;
    }

    public String getConversionUserFlow() {
        return conversion_user_flow;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getType() {
        return type;
    }

    /**
     * The only setter, so the link can be swapped after construction while every other field stays
     * fixed.
     */
    public void setLink(String pLink) {
        link = pLink;
    }

    public String getLink() {
        return link;
    }

    public int getTargetId() {
        return target_id;
    }
    public String getAppId() {
        return app_id;
    }
    public String getMinOsVersion() {
        return min_os_version;
    }
    public String getMaxOsVersion() {
        return max_os_version;
    }
    public double getStars() {
        return stars;
    }
    public String getBtnDesc() {
        return btn_desc;
    }

    @Override
    public String toString() {
        return "Offer{" +
                super.toString() +
                "campaign_id=" + campaign_id +
                "', company='" + company +
                "', description='" + description +
                "', conversion_user_flow='" + conversion_user_flow +
                "', restrictions='" + restrictions +
                "', type='" + type +
                "', link='" + link +
                "', target_id=" + target_id +
                ", app_id='" + app_id +
                "', min_os_version='" + min_os_version +
                "', max_os_version='" + max_os_version +
                "', stars=" + stars +
                "', btn_desc='" + btn_desc +
                "'}";
    }

    /**
     * Reads BaseDomain's part through super, then the thirteen own fields in writeToParcel's
     * order. target_id and campaign_id use readInt and stars uses readDouble, so a type mismatch
     * shifts every later read.
     */
    public Offer(Parcel pParcel) {
        super(pParcel);
        btn_desc = pParcel.readString();
        company = pParcel.readString();
        description = pParcel.readString();
        conversion_user_flow = pParcel.readString();
        restrictions = pParcel.readString();
        type = pParcel.readString();
        link = pParcel.readString();
        target_id = pParcel.readInt();
        app_id = pParcel.readString();
        min_os_version = pParcel.readString();
        max_os_version = pParcel.readString();
        stars = pParcel.readDouble();
        campaign_id = pParcel.readInt();
    }

    /**
     * The framework's factory for Offers built from a Parcel and for arrays of the given size.
     */
    public static Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        public Offer createFromParcel(Parcel pParcel) {
            return new Offer(pParcel);
        }

        public Offer[] newArray(int pSize) {
            return new Offer[pSize];
        }
    };

    /**
     * A new field must be added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeString(btn_desc);
        out.writeString(company);
        out.writeString(description);
        out.writeString(conversion_user_flow);
        out.writeString(restrictions);
        out.writeString(type);
        out.writeString(link);
        out.writeInt(target_id);
        out.writeString(app_id);
        out.writeString(min_os_version);
        out.writeString(max_os_version);
        out.writeDouble(stars);
        out.writeInt(campaign_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
