/*
 * Root of the request-body chain. Each new instance reads the current user's access and refresh
 * tokens from the User singleton at construction time.
 */
package us.calmelor.makemoneyonline.earncash.network.request.retrofit;

import us.calmelor.makemoneyonline.earncash.entity.User;

public class BaseOauthRequest {
    private final String access_token;
    private final String refresh_token;

    public BaseOauthRequest() {
        this.access_token = User.getInstance().getAccessToken();
        this.refresh_token = User.getInstance().getRefreshToken();
    }
}
