/*
 * Turns reward requests into Rx Singles over UserApi, unwrapping each server response to its
 * domain payload.
 */
package us.calmelor.makemoneyonline.earncash.mvp.repository.impl;

import com.google.gson.Gson;

import io.reactivex.Single;

import javax.inject.Inject;

import us.calmelor.makemoneyonline.earncash.domain.DailyReward;
import us.calmelor.makemoneyonline.earncash.network.UserApi;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;
import us.calmelor.makemoneyonline.earncash.network.request.retrofit.UserActionRequest;
import us.calmelor.makemoneyonline.earncash.network.response.DailyRewardResponse;

public class RemoteRepository {

    private final UserApi api;

    private final Gson gson;

    @Inject
    public RemoteRepository(UserApi api, Gson gson) {
        this.api = api;
        this.gson = gson;
    }

    public Single<DailyReward> getUserDailyReward() {
        // Sends a request tagged with the daily reward action type, then maps the
        // DailyRewardResponse through getData, so callers receive a DailyReward or the Single's
        // error.
        return api.getUserDailyReward(new UserActionRequest(RequestCreateAction.ActionType.Daily_Reward))
                .map(DailyRewardResponse::getData);
    }

}
