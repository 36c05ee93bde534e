/*
 * Source of the action list that ActionsScreenPresenter loads and displays.
 */
package us.calmelor.makemoneyonline.earncash.mvp.repository;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.domain.Action;

public interface ActionsRepository {

    List<Action> getActions();
}
