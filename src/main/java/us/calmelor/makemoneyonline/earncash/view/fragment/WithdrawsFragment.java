/*
 * Shows the signed-in user's withdraws in a RecyclerViewFragment. initData and pull-to-refresh
 * call User.getWithdraws with this fragment as listener. onResponse puts the Withdraw items in a
 * new WithdrawRecyclerAdapter, while onError keeps the current list; both end in onPostResponse,
 * which sets the empty view and its text. Connectivity changes come through the listener set in
 * onCreate. restoreAdapterFromSavedInstanceState rebuilds the adapter from the parcelable list
 * under KEY_RECYCLER_ADAPTER.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Withdraw;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.WithdrawRecyclerAdapter;

/**
 * Lists the user's past payouts (Withdraw items) with pull-to-refresh and loads them through User.
 * Guests and offline users get the empty view.
 */
public class WithdrawsFragment extends RecyclerViewFragment implements IDataResponseEventListener, IConnectivityChangeEventListener {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;

    public static WithdrawsFragment newInstance() {
        return new WithdrawsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onConnected refreshes, and onDisconnected shows a snackbar.
        setConnectivityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from RecyclerViewFragment; this class only binds the swipe layout
        // inside it.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, fragmentView);

        setSwipeToRefreshLayout();

        // Before sync there is nothing to load: getWithdraws sends nothing for a guest. An empty
        // adapter plus onError with an empty message shows the empty view without a snackbar.
        if (!User.getInstance().isSynced()) {
            // Set before onError, so isRecyclerViewEmpty sees zero rows and onPostResponse shows
            // the empty view.
            setRecyclerAdapter(new WithdrawRecyclerAdapter(Collections.<Withdraw>emptyList()));

            onError(null, "");
        }

        setFooterText(getText(R.string.withdraws_footer_text));

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public List getAdapterList() {
        // The cast holds for every adapter this class sets, the restored one included, since each
        // is a WithdrawRecyclerAdapter.
        return ((WithdrawRecyclerAdapter) getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        // Expects the saved list to hold Withdraw parcelables, the same items getAdapterList hands
        // out.
        ArrayList<Withdraw> items = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new WithdrawRecyclerAdapter(items);
    }

    protected void setSwipeToRefreshLayout() {
        // This fragment is the refresh listener, so a pull gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    @Override
    public void onRefresh() {
        // The spinner shows only when a real fetch follows.
        swipeRefreshLayout.setRefreshing(User.getInstance().isSynced());

        if (!User.getInstance().isSynced()) {
            // A guest's list is dropped and the empty view is shown instead of fetching.
            setRecyclerAdapter(new WithdrawRecyclerAdapter(Collections.<Withdraw>emptyList()));
            // Passing true never hides the empty view; the new adapter has no rows, so
            // onPostResponse shows it with the offline or no-withdraws text.
            onPostResponse(true);
        } else {
            // onResponse or onError turns off the spinner set above.
            User.getInstance().getWithdraws(getContext(), this);
        }
    }

    @Override
    public void initData() {
        // Offline, no request is sent: the empty adapter plus onError lead onPostResponse to show
        // the no-connection text.
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            User.getInstance().getWithdraws(getContext(), this);
        } else {
            setRecyclerAdapter(new WithdrawRecyclerAdapter(Collections.<Withdraw>emptyList()));

            onError(null, "");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(NetworkManager.RequestId id, List<?> data) {
        // Callbacks can arrive after the fragment has left its activity.
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            // The superclass handles the reply before the adapter is replaced below.
            super.onResponse(id, data);

            swipeRefreshLayout.setRefreshing(false);

            // A reply without "data" gives a null list, which counts as empty.
            boolean isEmpty = data == null || data.isEmpty();
            if (!isEmpty) {
                // Only the first element's type is checked before the unchecked cast; a list of
                // another type keeps the current adapter, and onPostResponse then judges from its
                // rows.
                if (data.get(0) instanceof Withdraw)
                    setRecyclerAdapter(new WithdrawRecyclerAdapter((List<Withdraw>) data));
            } else {
                setRecyclerAdapter(new WithdrawRecyclerAdapter(Collections.<Withdraw>emptyList()));
            }

            onPostResponse(isEmpty);
        }
    }

    @Override
    public void onError(NetworkManager.RequestId id, String error) {
        if (getActivity() != null && !isRemoving() && isAdded() && !isDetached()) {
            super.onError(id, error);

            swipeRefreshLayout.setRefreshing(false);

            // An error never replaces the adapter, so rows from an earlier load stay on screen,
            // and the empty view appears only if there are none.
            onPostResponse(true);
        }
    }

    /**
     * isEmpty can only hide the empty view. It is shown again whenever the list has no rows, and
     * offline text takes priority over the no-payouts text.
     */
    public void onPostResponse(boolean isEmpty) {
        // Example: a reply with 3 withdraws hides the view, and 3 rows keep it hidden. An error
        // while 3 old rows remain changes nothing. An error with no rows shows it.
        if (!isEmpty) getEmptyView().setVisibility(View.GONE);

        if (isRecyclerViewEmpty()) {
            getEmptyView().setVisibility(View.VISIBLE);
            if (!ConnectionChangeReceiver.getInstance().isOnline())
                setEmptyText(getString(R.string.no_connection_error));
            else
                setEmptyText(getString(R.string.no_withdraws_text));
        }
    }

    @Override
    public void onConnected() {
        // Reconnecting reloads as a pull would, with the spinner shown only for a synced user.
        onRefresh();
    }

    @Override
    public void onDisconnected() {
        ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
