/*
 * Presenter contract for the actions screen: refreshing and loading actions.
 */
package us.calmelor.makemoneyonline.earncash.mvp.presenter;

public interface ActionsPresenter {

    void onRefresh();

    void loadActions();
}
