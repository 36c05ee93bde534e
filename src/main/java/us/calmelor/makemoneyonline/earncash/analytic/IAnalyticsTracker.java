/*
 * Contract for sending one analytics event given category, action and label strings.
 */
package us.calmelor.makemoneyonline.earncash.analytic;

public interface IAnalyticsTracker {

    void sendEvent(String eventCategory, String eventAction, String eventLabel);

}
