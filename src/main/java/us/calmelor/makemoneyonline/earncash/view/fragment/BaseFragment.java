/*
 * Gives subclassing fragments shared defaults as refresh listener, data callback and analytics
 * tracker. On refresh it sends an unsynced user to setup, and analytics events are ignored. Error
 * messages, or a leading String in a response, are shown as a snackbar on MainActivity or
 * ExternalActivity.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.analytic.IAnalyticsTracker;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.view.activity.ExternalActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IDataResponseEventListener, IAnalyticsTracker {
    @Override
    public void onRefresh() {
        // Only MainActivity can open setup; under any other host this does nothing.
        if (!User.getInstance().isSynced() && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).openSetupActivity();
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        // Do nothing
    }

    @Override
    public void onError(NetworkManager.RequestId id, String errorMessage) {
        // Shown only while the fragment is visible to the user and the message is non-empty; a
        // null or empty message shows nothing.
        if (getUserVisibleHint() && errorMessage != null && !StringUtils.isEmpty(errorMessage)) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showSnackbarMessage(errorMessage);
            else if (getActivity() instanceof ExternalActivity)
                ((ExternalActivity) getActivity()).showSnackbarMessage(errorMessage);
        }
    }

    @Override
    public void onResponse(NetworkManager.RequestId id, List<?> data) {
        // Only a response whose first item is a String is treated as a message; lists of other
        // types are left to subclasses.
        if (getUserVisibleHint() && data != null && !data.isEmpty() && data.get(0) instanceof String) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showSnackbarMessage(data.get(0).toString());
            else if (getActivity() instanceof ExternalActivity)
                ((ExternalActivity) getActivity()).showSnackbarMessage(data.get(0).toString());
        }
    }
}
