/*
 * Declares one Retrofit endpoint that POSTs a UserActionRequest body to user/performAction and
 * emits the parsed DailyRewardResponse once through an RxJava Single.
 */
package us.calmelor.makemoneyonline.earncash.network;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

import us.calmelor.makemoneyonline.earncash.network.request.retrofit.UserActionRequest;
import us.calmelor.makemoneyonline.earncash.network.response.DailyRewardResponse;

public interface UserApi {

    @POST("user/performAction")
    Single<DailyRewardResponse> getUserDailyReward(@Body UserActionRequest actionRequest);
}
