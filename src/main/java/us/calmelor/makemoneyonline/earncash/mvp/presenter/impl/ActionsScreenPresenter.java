/*
 * Pulls actions from an ActionsRepository and pushes them to an ActionsView, choosing between
 * showing the list and showing an empty state.
 */
package us.calmelor.makemoneyonline.earncash.mvp.presenter.impl;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.domain.Action;
import us.calmelor.makemoneyonline.earncash.mvp.presenter.ActionsPresenter;
import us.calmelor.makemoneyonline.earncash.mvp.repository.ActionsRepository;
import us.calmelor.makemoneyonline.earncash.mvp.view.ActionsView;

public class ActionsScreenPresenter implements ActionsPresenter {

    /**
     * Both collaborators come in through the constructor and are not reassigned afterwards.
     */
    private ActionsView view;
    private ActionsRepository repository;


    public ActionsScreenPresenter(ActionsView view, ActionsRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void loadActions() {
        List<Action> actions = repository.getActions();
        // Null and empty results both lead to displayNoActions, so displayActions only ever
        // receives a non-empty list.
        if (actions != null && !actions.isEmpty()) {
            view.displayActions(actions);
        } else {
            view.displayNoActions();
        }
    }
}
