/*
 * A parcelable holder of a name, an image URL and a payment amount, which the listed item types
 * extend. Gson uses the empty constructor, code that builds an item directly uses the
 * three-argument one, and the Parcel constructor restores what writeToParcel wrote.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The name, image and amount shared by the listed items (offers, shares, actions, withdraws,
 * withdraw methods). Gson fills the fields from the JSON keys "name", "image_url" and "payment".
 * Subclasses parcel these fields first, then their own.
 */
public class BaseDomain implements Parcelable {
    private String name;
    private String image_url;
    private double payment;

    public BaseDomain() {
    }

    public BaseDomain(String pName, String pImageUrl, double pPayment) {
        name = pName;
        image_url = pImageUrl;
        payment = pPayment;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BaseDomain(Parcel pParcel) {
        // Two strings and then a double, in the same order writeToParcel writes them. A subclass
        // must call this constructor before reading its own values, so its reads begin after
        // payment.
        name = pParcel.readString();
        image_url = pParcel.readString();
        payment = pParcel.readDouble();
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public double getPayment() {
        return payment;
    }

    @Override
    public String toString() {
        // The trailing ", " leaves room for text appended after it. Alone it gives, for example,
        // name='A', image_url='u', payment=1.5, and a closing ", ".
        return "name='" + name +
                "', image_url='" + image_url +
                "', payment=" + payment +
                ", ";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(image_url);
        out.writeDouble(payment);
    }

    @Override
    public int describeContents() {
        // Nothing here carries a file descriptor, so no content flags are set.
        return 0;
    }
}
