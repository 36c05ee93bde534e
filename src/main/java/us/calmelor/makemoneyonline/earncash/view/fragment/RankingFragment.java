/*
 * Shows a ranking of top players inside the shared recycler-view fragment, loaded through
 * NetworkManager with a GetRanking request. Loading starts when the base class's onActivityCreated
 * calls initData, when the user swipes to refresh, or when the base connectivity receiver reports
 * a new connection. Results arrive in onResponse or onError. Both stop the refresh spinner and
 * hand over to onPostResponse, which chooses the empty-view text. The base class saves and
 * restores the adapter's players as a parcelable list.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.TopPlayer;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetRanking;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.view.activity.ExternalActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.RankingRecyclerAdapter;

public class RankingFragment extends RecyclerViewFragment implements IDataResponseEventListener, IConnectivityChangeEventListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;

    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base connectivity receiver calls onConnected and onDisconnected only once a listener
        // is set here.
        setConnectivityListener(this);
    }

    @Override
    public List getAdapterList() {
        // The cast holds because every adapter this class installs is a RankingRecyclerAdapter.
        // The base class saves this list in onSaveInstanceState.
        return ((RankingRecyclerAdapter) getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        // The base onCreate calls this only when a non-null list is stored under this key.
        ArrayList<TopPlayer> items = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new RankingRecyclerAdapter(items);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen after super inflates the root view and before
        // setSwipeToRefreshLayout, which uses the bound field.
        unbinder = ButterKnife.bind(this, rootView);

        setSwipeToRefreshLayout();
        setFooterText(getText(R.string.ranking_footer_text));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound layout field, so later callbacks must not touch swipeRefreshLayout.
        unbinder.unbind();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            NetworkManager.executeRequestAsync(getContext(),
                    this,
                    NetworkManager.RequestId.GetRanking,
                    new RequestGetRanking().new Data());
        } else {
            setRecyclerAdapter(new RankingRecyclerAdapter(Collections.<TopPlayer>emptyList()));
            // With an empty message the base onError shows no snackbar. Only the spinner stop and
            // onPostResponse(true) take effect, so the empty view gets the no-connection text.
            onError(null, "");
        }
    }

    protected void setSwipeToRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRefresh() {
        // The spinner is turned on here because onConnected also calls this method without any
        // swipe gesture.
        swipeRefreshLayout.setRefreshing(true);
        NetworkManager.executeRequestAsync(getContext(),
                this,
                NetworkManager.RequestId.GetRanking,
                new RequestGetRanking().new Data());
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> dataList) {
        // Network callbacks can arrive after the fragment has left its activity. Returning early
        // avoids touching views that were unbound in onDestroyView.
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) {
            return;
        }

        super.onResponse(requestId, dataList);

        swipeRefreshLayout.setRefreshing(false);
        if (!dataList.isEmpty()) {
            // Only the first element's type is checked. A message list of Strings is shown as a
            // snackbar by super and leaves the current adapter unchanged.
            if (dataList.get(0) instanceof TopPlayer) {
                // For example, 25 players are cut to subList(0, 10), while 4 players give
                // subList(0, 4).
                List<TopPlayer> topPlayerList = (List<TopPlayer>) dataList;
                // Show at most the first 10 players
                setRecyclerAdapter(new RankingRecyclerAdapter(topPlayerList.subList(0, Math.min(10, topPlayerList.size()))));
            }
        } else {
            setRecyclerAdapter(new RankingRecyclerAdapter(Collections.<TopPlayer>emptyList()));
        }

        // An empty result counts as an error response, so the empty view is not hidden.
        onPostResponse(dataList.isEmpty());
    }

    public void onError(NetworkManager.RequestId requestId, String errorMessage) {
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) {
            return;
        }

        super.onError(requestId, errorMessage);
        swipeRefreshLayout.setRefreshing(false);
        onPostResponse(true);
    }

    public void onPostResponse(boolean errorResponse) {
        // A non-empty response hides the empty view first. If the adapter still has no items, the
        // view is shown again below.
        if (!errorResponse) {
            getEmptyView().setVisibility(View.GONE);
        }

        if (isRecyclerViewEmpty()) {
            getEmptyView().setVisibility(View.VISIBLE);

            // The text follows the connectivity at this moment, not the request's outcome. For
            // example, an empty result while offline shows the no-connection text.
            if (!ConnectionChangeReceiver.getInstance().isOnline()) {
                setEmptyText(getString(R.string.no_connection_error));
            } else {
                setEmptyText(getString(R.string.no_ranking_text));
            }
        }
    }

    @Override
    public void onConnected() {
        // Reconnecting triggers a fresh ranking request.
        onRefresh();
    }

    /**
     * The cast requires the host activity to be an ExternalActivity.
     */
    @Override
    public void onDisconnected() {
        ((ExternalActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
