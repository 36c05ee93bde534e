/*
 * Gson-mapped reply for a daily reward. The JSON "data" object is bound to a DailyReward field,
 * which is exposed through a getter and setter and printed by toString.
 */
package us.calmelor.makemoneyonline.earncash.network.response;

import com.google.gson.annotations.SerializedName;

import us.calmelor.makemoneyonline.earncash.domain.DailyReward;

public class DailyRewardResponse {

    @SerializedName("data")
    private DailyReward data;

    public void setData(DailyReward data) {
        this.data = data;
    }

    public DailyReward getData() {
        return data;
    }

    @Override
    public String toString() {
        return
                "BaseResponse{" +
                        "data = '" + data + '\'' +
                        "}";
    }


}
