/*
 * Response payload whose amount Gson fills from the JSON key "amount". A missing key leaves it at
 * 0.0, and the class has no setter.
 */
package us.calmelor.makemoneyonline.earncash.domain;

import com.google.gson.annotations.SerializedName;

import us.calmelor.makemoneyonline.earncash.network.response.BaseResponse;

public class DailyReward extends BaseResponse {

    @SerializedName("amount")
    private double amount;

    public double getAmount() {
        return amount;
    }

    @Override
    public String toString(){
        return "Data{" +
                "amount = '" + amount  +
                "'}";
    }
}
