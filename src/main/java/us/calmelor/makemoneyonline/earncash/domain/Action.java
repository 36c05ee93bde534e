/*
 * Holds one entry of an account's action history and turns a raw type plus a JSON payload into a
 * display name and an image reference. The two static helpers work only on their arguments and
 * share no state with instances. The constructor takes a name and image that are already derived
 * and passes them, with the total, to BaseDomain. Instances cross component boundaries as
 * Parcelables: BaseDomain's fields are written first and Action's four fields after them.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;

public class Action extends BaseDomain {
    private int id;
    private String type;
    private String status;
    private String created_at;


    /**
     * Returns "-" for a null or empty type, or when the payload lacks a non-null "name". For
     * "Campaign" and "App_Usage" it parses pPayload as a JSON object. Any other type becomes its
     * own text with underscores turned to spaces, e.g. "Daily_Reward" gives "Daily Reward".
     */
    public static String extractName(String pType, String pPayload) {
        String name = "-";
        if (pType != null && !pType.isEmpty()) {
            switch (pType) {
                case "Campaign":
                case "App_Usage": {
                    // Payload JSON that is not an object makes getAsJsonObject throw, so these two
                    // types need an object payload.
                    JsonObject offer = new Gson().fromJson(pPayload, JsonElement.class).getAsJsonObject();
                    // Only App_Usage gets a suffix, " - " plus a localized string resource,
                    // appended after the offer name; Campaign adds nothing.
                    String suffix = StringUtils.equals(pType, "App_Usage")?" - " +
                            App.getAppContext().getString(R.string.action_app_usage_suffix_name_text):"";
                    if (offer.has("name") && !offer.get("name").isJsonNull())
                        name = offer.get("name").getAsString() + suffix;
                    break;
                }
                default:
                    name = StringUtils.replaceChars(pType, '_', ' ');
                    break;
            }
        }
        return name;
    }

    /**
     * Returns one of three kinds of string that callers must tell apart: a URL taken from the
     * payload, a lowercase file name, or the decimal text of a drawable resource id.
     */
    public static String extractImageUrl(String pType, String pPayload) {
        String image_url = "";
        // A null or empty type skips the switch and returns the empty string.
        if (pType != null && !pType.isEmpty())
            switch (pType) {
                case "Campaign":
                case "App_Usage": {
                    JsonObject offer = new Gson().fromJson(pPayload, JsonElement.class).getAsJsonObject();
                    // A missing or JSON-null image_url leaves the result empty.
                    if (offer.has("image_url") && !offer.get("image_url").isJsonNull())
                        image_url = offer.get("image_url").getAsString();
                    break;
                }
                case "Like_Us_Facebook":
                case "Store_Rate_Us":
                case "Plus_One_Android":
                case "Referral":
                case "Daily_Reward":
                    // Lowercases the whole type and appends the extension, keeping underscores,
                    // e.g. "Store_Rate_Us" becomes "store_rate_us.png".
                    image_url = StringUtils.lowerCase(pType) + ".png";
                    break;
                case "Weekly_Lottery_Winner":
                case "Support_Credit":
                    image_url = String.valueOf(R.drawable.guest);
                    break;
                // Unknown types fall back to the same guest drawable id as the two named cases
                // above.
                default:
                    image_url = String.valueOf(R.drawable.guest);
            }
        return image_url;
    }


    public Action(int pId, String pActionName, String pImageUrl, String pType, String pStatus, double pTotal, String pCreatedAt) {
        super(pActionName, pImageUrl, pTotal);
        id = pId;
        type = pType;
        status = pStatus;
        created_at = pCreatedAt;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        // The status is stored as given and underscores become spaces on each read, e.g. "a_b"
        // reads as "a b"; a null status stays null.
        return StringUtils.replaceChars(status, '_', ' ');
    }

    public String getCreatedAt() {
        return created_at;
    }

    @Override
    public String toString() {
        return "Action{" +
                super.toString() +
                "id=" + id +
                "', type='" + type  +
                "', status='" + status  +
                "', created_at='" + created_at  +
                "'}";
    }

    /**
     * Must read in exactly the order writeToParcel writes: BaseDomain's fields through super, then
     * id, type, status and created_at. Any reordering corrupts every field that follows it.
     */
    public Action(Parcel pParcel) {
        super(pParcel);
        id = pParcel.readInt();
        type = pParcel.readString();
        status = pParcel.readString();
        created_at = pParcel.readString();
    }

    /**
     * Used by the framework to rebuild Actions from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        public Action createFromParcel(Parcel pParcel) {
            return new Action(pParcel);
        }

        public Action[] newArray(int pSize) {
            return new Action[pSize];
        }
    };


    /**
     * super.writeToParcel goes first so the layout matches the Parcel constructor, which calls
     * super(pParcel) before reading Action's fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeInt(id);
        out.writeString(type);
        out.writeString(status);
        out.writeString(created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
