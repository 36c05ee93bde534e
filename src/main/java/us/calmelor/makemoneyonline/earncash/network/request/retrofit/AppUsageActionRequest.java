package us.calmelor.makemoneyonline.earncash.network.request.retrofit;

import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;

/**
 * Adds app_id to the campaign action fields. actionType fills the parent's type, and actionType1
 * becomes action_type.
 */
public class AppUsageActionRequest extends CampaignActionRequest {
    private final String app_id;

    public AppUsageActionRequest(RequestCreateAction.ActionType actionType, String actionType1, String campaign_id, String target_id, String app_id) {
        super(actionType, actionType1, campaign_id, target_id);
        this.app_id = app_id;
    }
}
