/*
 * Describes a payout method with its eligibility limits (a minimum amount, a minimum number of
 * completed campaigns, allowed and blocked countries) and a list of fixed payout amounts, carried
 * as a BaseDomain item. getAvailableOptionsAsStringList checks those amounts against the balance
 * held in the shared User singleton, so its result changes with that balance at call time. The
 * object travels between Android components as a Parcel: writeToParcel writes the base fields and
 * then its own fields, and the Parcel constructor reads them back in the same sequence.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.entity.User;

public class WithdrawMethod extends BaseDomain {
    private int id;
    private int type;
    private double min_withdraw;
    private int min_completed_campaigns;
    /**
     * This can be null when built with the public constructor, but the Parcel constructor always
     * leaves a non-null list here.
     */
    private List<Double> available_options;
    private List<String> included_countries;
    private List<String> excluded_countries;

    public WithdrawMethod(
            String name,
            String img_url,
            double payment,
            int id,
            int type,
            double min_withdraw,
            int min_completed_campaigns,
            List<Double> available_options,
            List<String> included_countries,
            List<String> excluded_countries
    ) {
        super(name, img_url, payment);
        this.id = id;
        this.type = type;
        this.min_withdraw = min_withdraw;
        this.min_completed_campaigns = min_completed_campaigns;
        this.available_options = available_options;
        this.included_countries = included_countries;
        this.excluded_countries = excluded_countries;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public double getMinWithdraw() {
        return min_withdraw;
    }

    public int getMinCompletedCampaigns() {
        return min_completed_campaigns;
    }

    public List<Double> getAvailableOptions() {
        return available_options;
    }

    /**
     * Keeps only amounts the user can currently afford and adds a dollar sign; with a balance of
     * 7.5 and options [5.0, 10.0] it returns ["5.0$"]. It returns an empty list, not null, when
     * the options are null or empty.
     */
    public List<String> getAvailableOptionsAsStringList(){
        List<String> list = new ArrayList<>();
        if(available_options != null && !available_options.isEmpty()){
            for (double value:available_options) {
                // The balance is read again on each pass, and an amount equal to the balance still
                // counts as affordable.
                if(User.getInstance().getMoney() >= value){
                    list.add(value + "$");
                }
            }
        }
        return list;
    }

    public List<String> getIncludedCountries() {
        return included_countries;
    }

    public List<String> getExcludedCountries() {
        return excluded_countries;
    }

    @Override
    public String toString() {
        return "Withdraw Method{" +
                super.toString() +
                "id=" + id +
                ", type=" + type +
                ", min_withdraw=" + min_withdraw +
                ", min_completed_campaigns=" + min_completed_campaigns +
                ", available_options=" + available_options +
                ", included_countries=" + included_countries +
                ", excluded_countries=" + excluded_countries +
                '}';
    }

    public static Parcelable.Creator<WithdrawMethod> CREATOR = new Parcelable.Creator<WithdrawMethod>() {
        @Override
        public WithdrawMethod createFromParcel(Parcel source) {
            return new WithdrawMethod(source);
        }

        @Override
        public WithdrawMethod[] newArray(int size) {
            return new WithdrawMethod[size];
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them, after the base fields.
     */
    public WithdrawMethod(Parcel in) {
        super(in);
        // available_options has to exist before readList, which adds to a list that already
        // exists; the two country lists are replaced later by createStringArrayList.
        available_options = new ArrayList<>();
        included_countries = new ArrayList<>();
        excluded_countries = new ArrayList<>();
        id = in.readInt();
        type = in.readInt();
        min_withdraw = in.readDouble();
        min_completed_campaigns = in.readInt();
        // The Double class loader lets readList rebuild the boxed values that writeList stored.
        in.readList(available_options, Double.class.getClassLoader());
        included_countries = in.createStringArrayList();
        excluded_countries = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeDouble(min_withdraw);
        dest.writeInt(min_completed_campaigns);
        // Each write call has a matching read call: writeList pairs with readList, and
        // writeStringList pairs with createStringArrayList, which returns null if a null list was
        // written.
        dest.writeList(available_options);
        dest.writeStringList(included_countries);
        dest.writeStringList(excluded_countries);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
