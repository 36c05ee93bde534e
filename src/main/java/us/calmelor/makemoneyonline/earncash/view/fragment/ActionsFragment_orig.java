/*
 * Lists the current user's actions with pull-to-refresh, built on top of RecyclerViewFragment.
 * Data comes from User.getActions with this fragment as the callback. onResponse swaps in a new
 * ActionRecyclerAdapter while onError keeps the current one, and both stop the spinner and let
 * onPostResponse decide whether the empty view shows and with which text. The three ActionsView
 * display methods have empty bodies, so only the network callbacks change the rows, and
 * reconnecting reruns onRefresh.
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
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.ActionRecyclerAdapter;

public class ActionsFragment_orig extends RecyclerViewFragment implements ActionsView, IDataResponseEventListener, IConnectivityChangeEventListener {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;
    private FloatingActionButton mFAB;

    public static ActionsFragment_orig newInstance() {
        return new ActionsFragment_orig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes this fragment the connectivity listener behind onConnected and onDisconnected.
        setConnectivityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // Binding comes first because setSwipeToRefreshLayout uses the bound field.
        unbinder = ButterKnife.bind(this, fragmentView);

        setSwipeToRefreshLayout();

        // The host must be MainActivity, or the cast throws.
        mFAB = ((MainActivity) getActivity()).getFloatingButton();

        // Unsynced users see an empty list and the empty view straight away.
        if (!User.getInstance().isSynced()) {
            setRecyclerAdapter(new ActionRecyclerAdapter(Collections.<Action>emptyList()));

            onError(null, "");
        }

        setFooterText(getText(R.string.actions_footer_text));

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after the parent's teardown; swipeRefreshLayout is null afterwards.
        unbinder.unbind();
    }

    @Override
    public List getAdapterList() {
        // Valid only while the adapter is an ActionRecyclerAdapter, which every adapter set here
        // is.
        return ((ActionRecyclerAdapter) getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        // Restores the rows from the parcelable list saved under KEY_RECYCLER_ADAPTER.
        ArrayList<Action> items = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new ActionRecyclerAdapter(items);
    }

    protected void setSwipeToRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    @Override
    public void onRefresh() {
        // The spinner runs only when the user is synced, since only then will a request call back
        // to stop it.
        swipeRefreshLayout.setRefreshing(User.getInstance().isSynced());

        // When unsynced there is no request, only the empty-state check; when synced, it fetches
        // with the activity as context.
        if (!User.getInstance().isSynced()) onPostResponse(true);
        else User.getInstance().getActions(getActivity(), this);
    }

    @Override
    public void initData() {
        // Offline starts with an empty adapter and routes an empty message through onError to show
        // the empty view.
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            User.getInstance().getActions(getActivity(), this);
        } else {
            setRecyclerAdapter(new ActionRecyclerAdapter(Collections.<Action>emptyList()));

            onError(null, "");
        }
    }

    @Override
    public void displayActions(List<Action> actions) {

    }

    @Override
    public void displayNoActions() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void onResponse(NetworkManager.RequestId id, List<?> data) {
        // Drops callbacks once the fragment is no longer attached, so its views are not touched.
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            super.onResponse(id, data);

            swipeRefreshLayout.setRefreshing(false);

            // A non-empty list that does not start with an Action keeps the old adapter.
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
        // Uses the same guard as onResponse; an error always counts as empty for onPostResponse.
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            super.onError(id, error);

            swipeRefreshLayout.setRefreshing(false);

            onPostResponse(true);
        }
    }

    /**
     * With isEmpty false, the empty view is hidden first; then, whenever the list has no rows, it
     * is shown with the no-connection text if offline, or the no-actions text otherwise.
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
    public void onConnected() {
        // Refreshes as soon as the connection returns.
        onRefresh();
    }

    @Override
    public void onDisconnected() {
        ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
