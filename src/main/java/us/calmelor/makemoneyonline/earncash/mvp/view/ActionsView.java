/*
 * Display contract for the actions screen: the list, the empty state and an error message.
 */
package us.calmelor.makemoneyonline.earncash.mvp.view;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.domain.Action;

public interface ActionsView {

    void displayActions(List<Action> dataList);

    void displayNoActions();

    void showError(String error);
}
