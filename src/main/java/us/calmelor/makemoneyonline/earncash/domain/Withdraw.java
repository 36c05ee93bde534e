/*
 * Describes one withdrawal request (its id, amount, method, account, status and creation time) as
 * a BaseDomain item that can be passed through an Android Parcel. The overridden getName,
 * getImageUrl and getPayment build their results from method and value, not from the name, image
 * URL and payment given to the base constructor. writeToParcel writes the base fields and then its
 * own fields, and the Parcel constructor reads them back in that same sequence.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;

public class Withdraw extends BaseDomain {

    private int id;
    private double value;
    private String method;
    private String account_id;
    private String status;
    private String created_at;

    public Withdraw(
            String name,
            String img_url,
            double payment,
            int id,
            double value,
            String method,
            String account_id,
            String status,
            String created_at
    ) {
        super(name, img_url, payment);
        this.id = id;
        this.value = value;
        this.method = method;
        this.account_id = account_id;
        this.status = status;
        this.created_at = created_at;
    }

    public int getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getAccountId() {
        return account_id;
    }

    /**
     * Underscores become spaces for display, so "in_review" reads "in review"; replaceChars
     * returns null when status is null.
     */
    public String getStatus() {
        return StringUtils.replaceChars(status, '_', ' ');
    }

    public String getCreatedAt() {
        return created_at;
    }

    @Override
    public String getName() {
        // The displayed name comes from the method, so "bank_transfer" becomes "bank transfer".
        return StringUtils.replaceChars(method, '_', ' ');
    }

    @Override
    public String getImageUrl() {
        // The image file name is the lowercased method, so "PayPal" gives "paypal.png"; a null
        // method gives "null.png".
        return StringUtils.lowerCase(method) + ".png";
    }

    @Override
    public double getPayment() {
        // The payment reported for a withdrawal is the amount withdrawn.
        return value;
    }

    @Override
    public String toString() {
        return "Withdraw{" +
                "id=" + id + "'" +
                super.toString() +
                "', value=" + value + "'" +
                ", method='" + method + '\'' +
                ", account_id='" + account_id + '\'' +
                ", status='" + status + '\'' +
                ", created_at='" + created_at + '\'' +
                '}';
    }

    public static Parcelable.Creator<Withdraw> CREATOR = new Parcelable.Creator<Withdraw>() {
        @Override
        public Withdraw createFromParcel(Parcel source) {
            return new Withdraw(source);
        }

        @Override
        public Withdraw[] newArray(int size) {
            return new Withdraw[size];
        }
    };

    public Withdraw(Parcel in) {
        // The base fields come first, then the fields in the order writeToParcel writes them;
        // changing one order without the other shifts every later field.
        super(in);
        id = in.readInt();
        value = in.readDouble();
        method = in.readString();
        account_id = in.readString();
        status = in.readString();
        created_at = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor's super(in)
        // consumes them before reading id.
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeDouble(value);
        dest.writeString(method);
        dest.writeString(account_id);
        dest.writeString(status);
        dest.writeString(created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
