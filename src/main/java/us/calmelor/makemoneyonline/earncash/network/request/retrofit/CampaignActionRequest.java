/*
 * Request body that adds campaign fields to a user action. The constructor passes the action type
 * enum up to UserActionRequest, which turns it into a string, and then stores the three campaign
 * strings.
 */
package us.calmelor.makemoneyonline.earncash.network.request.retrofit;

import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;

public class CampaignActionRequest extends UserActionRequest {
    private final String action_type;
    private final String campaign_id;
    private final String target_id;

    public CampaignActionRequest(RequestCreateAction.ActionType type, String action_type, String campaign_id, String target_id) {
        super(type);
        this.action_type = action_type;
        this.campaign_id = campaign_id;
        this.target_id = target_id;
    }
}
