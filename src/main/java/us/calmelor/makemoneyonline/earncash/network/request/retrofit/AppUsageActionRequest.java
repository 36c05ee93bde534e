/*
 * Request body for an app-usage campaign action. It carries the campaign action fields, device id
 * and OAuth tokens from the parent classes, and adds the app id.
 */
package us.calmelor.makemoneyonline.earncash.network.request.retrofit;

import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;

/**
 * Adds app_id to the campaign action fields.
 */
public class AppUsageActionRequest extends CampaignActionRequest {
    private final String app_id;

    public AppUsageActionRequest(RequestCreateAction.ActionType type, String action_type, String campaign_id, String target_id, String app_id) {
        super(type, action_type, campaign_id, target_id);
        this.app_id = app_id;
    }
}
