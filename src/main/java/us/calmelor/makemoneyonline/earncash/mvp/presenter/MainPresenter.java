/*
 * Presenter contract for the main screen, bound to MainView, that requests the daily reward.
 */
package us.calmelor.makemoneyonline.earncash.mvp.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import us.calmelor.makemoneyonline.earncash.mvp.view.MainView;

public interface MainPresenter extends MvpPresenter<MainView> {


    void calculateDailyReward();
}
