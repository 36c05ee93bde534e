/*
 * ActionsRepository whose getActions yields null, which ActionsScreenPresenter.loadActions shows
 * as the no-actions state.
 */
package us.calmelor.makemoneyonline.earncash.mvp.repository.impl;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.domain.Action;
import us.calmelor.makemoneyonline.earncash.mvp.repository.ActionsRepository;

public class NetworkActionsRepository implements ActionsRepository {
    @Override
    public List<Action> getActions() {
        return null;
    }
}
