/*
 * Shows the current user's actions in the list supplied by RecyclerViewFragment, with
 * pull-to-refresh. Loading goes through User.getActions with this fragment as the callback.
 * onResponse and onError either swap in a new ActionRecyclerAdapter or keep the current one, stop
 * the spinner and call onPostResponse, which decides whether the empty view shows and with which
 * text. Reconnecting reruns onRefresh, and the adapter's counters are stopped in onDestroy.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Action;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.mvp.view.ActionsView;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.ActionRecyclerAdapter;

public class ActionsFragment extends RecyclerViewFragment implements ActionsView, IDataResponseEventListener, IConnectivityChangeEventListener {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;
    private FloatingActionButton mFAB;

    public static ActionsFragment newInstance() {
        return new ActionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers itself for the connectivity events that drive onConnected and onDisconnected
        // below.
        setConnectivityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // Must run before setSwipeToRefreshLayout, which uses the bound swipeRefreshLayout.
        unbinder = ButterKnife.bind(this, fragmentView);

        setSwipeToRefreshLayout();

        // Assumes the host is MainActivity; any other host throws ClassCastException.
        mFAB = ((MainActivity) getActivity()).getFloatingButton();

        // An unsynced user gets an empty list at once and then, through onError with an empty
        // message, the empty view.
        if (!User.getInstance().isSynced()) {
            setRecyclerAdapter(new ActionRecyclerAdapter(Collections.<Action>emptyList()));

            onError(null, "");
        }

        setFooterText(getText(R.string.actions_footer_text));

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views before the parent tears down; swipeRefreshLayout is null
        // afterwards.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The counters belong to the adapter; this is skipped if no adapter was ever set.
        if (getRecyclerAdapter() != null) ((ActionRecyclerAdapter) getRecyclerAdapter()).stopCounters();

        super.onDestroy();
    }

    @Override
    public List getAdapterList() {
        // The cast holds because every adapter this class sets is an ActionRecyclerAdapter.
        return ((ActionRecyclerAdapter) getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        // Rebuilds the rows from the parcelable list stored under KEY_RECYCLER_ADAPTER.
        ArrayList<Action> items = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new ActionRecyclerAdapter(items);
    }

    protected void setSwipeToRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    @Override
    public void onRefresh() {
        // The spinner starts only when the user is synced, because only then is a request made
        // whose callbacks turn it off.
        swipeRefreshLayout.setRefreshing(User.getInstance().isSynced());

        if (!User.getInstance().isSynced()) {
            // When unsynced, empties the current list in place, redraws, then shows the empty
            // view.
            getAdapterList().clear();
            getRecyclerAdapter().notifyDataSetChanged();
            onPostResponse(true);
        } else {
            User.getInstance().getActions(getContext(), this);

            // Saves the current time in milliseconds under last_refresh_time.
            Settings.getInstance().setObjectPreference("last_refresh_time", Calendar.getInstance().getTimeInMillis());
        }
    }

    @Override
    public void initData() {
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            User.getInstance().getActions(getContext(), this);
        } else {
            setRecyclerAdapter(new ActionRecyclerAdapter(Collections.<Action>emptyList()));

            onError(null, "");
        }
    }

    @Override
    public void onResponse(NetworkManager.RequestId id, List<?> data) {
        // Ignores callbacks that arrive once the fragment is detached or being removed, since its
        // views may already be gone.
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            super.onResponse(id, data);

            swipeRefreshLayout.setRefreshing(false);

            // Only a non-empty list whose first item is an Action replaces the adapter; a list
            // that starts with another type keeps the old rows, though onPostResponse(false) below
            // still hides the empty view.
            if (!data.isEmpty()) {
                if (data.get(0) instanceof Action)
                    setRecyclerAdapter(new ActionRecyclerAdapter((List<Action>) data));
            } else {
                setRecyclerAdapter(new ActionRecyclerAdapter(Collections.<Action>emptyList()));
            }

            onPostResponse(data.isEmpty());
        }
    }

    @Override
    public void onError(NetworkManager.RequestId id, String error) {
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            super.onError(id, error);

            swipeRefreshLayout.setRefreshing(false);

            onPostResponse(true);
        }
    }

    @Override
    public void displayActions(List<Action> actions) {

    }

    @Override
    public void displayNoActions() {
        setRecyclerAdapter(new ActionRecyclerAdapter(Collections.<Action>emptyList()));
    }

    /**
     * Hides the empty view only when data arrived, then shows it again whenever the list has no
     * rows: offline with zero rows gives the no-connection text, and online with zero rows gives
     * the no-actions text.
     */
    public void onPostResponse(boolean isEmpty) {
        if (!isEmpty) getEmptyView().setVisibility(View.GONE);

        if (isRecyclerViewEmpty()) {
            getEmptyView().setVisibility(View.VISIBLE);
            if (!ConnectionChangeReceiver.getInstance().isOnline())
                setEmptyText(getString(R.string.no_connection_error));
            else
                setEmptyText(getString(R.string.no_actions_text));
        }
    }

    @Override
    public void showError(String errorMessage) {
        // Calls the parent's onError directly, so neither the attached-state guard nor
        // onPostResponse applies, and the empty view is shown even when rows exist.
        super.onError(null, errorMessage);

        swipeRefreshLayout.setRefreshing(false);
        getEmptyView().setVisibility(View.VISIBLE);
        if (!ConnectionChangeReceiver.getInstance().isOnline())
            setEmptyText(getString(R.string.no_connection_error));
        else
            setEmptyText(getString(R.string.no_actions_text));
    }

    @Override
    public void onConnected() {
        // A regained connection triggers a full refresh.
        onRefresh();
    }

    @Override
    public void onDisconnected() {
        ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
