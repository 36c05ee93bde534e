/*
 * Middle layer of the request-body chain. On top of the inherited tokens, which the implicit super
 * call reads first, it stores the action type in string form and the device id.
 */
package us.calmelor.makemoneyonline.earncash.network.request.retrofit;

import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;

public class UserActionRequest extends BaseOauthRequest {
    private final String type;
    private final String device_id;

    public UserActionRequest(RequestCreateAction.ActionType type) {
        this.device_id = DeviceUtils.getDeviceID();
        this.type = type.toString();
    }
}
