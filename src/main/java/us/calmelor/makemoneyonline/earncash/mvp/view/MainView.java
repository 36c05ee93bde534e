/*
 * Main screen view that can show the daily reward amount.
 */
package us.calmelor.makemoneyonline.earncash.mvp.view;

public interface MainView extends BaseView {


    void showDailyRewardDialog(double amount);
}
