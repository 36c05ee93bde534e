package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.analytic.IAnalyticsTracker;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.view.activity.ExternalActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

/**
 * Base fragment for one RecyclerView with an empty text, a progress bar and a footer. Subclasses
 * load data in initData and rebuild their adapter from saved state. Connectivity broadcasts are
 * forwarded to an optional listener.
 */
public abstract class RecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IDataResponseEventListener, IAnalyticsTracker {
    /**
     * Shared with subclasses: onSaveInstanceState writes the list under this key and
     * restoreAdapterFromSavedInstanceState reads it.
     */
    public static final String KEY_RECYCLER_ADAPTER = "recyclerAdapter";
    private static final int SPAN_COUNT = 2;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final String TAG = "RecyclerViewFragment";
    private int mCountSpan;
    private boolean mRecyclerViewShown;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LayoutManagerType mCurrentLayoutManagerType;
    private ContentLoadingProgressBar mContentLoadingProgressBar;
    private View mRootView;
    private CharSequence mEmptyText;
    private TextView mEmptyTextView;
    private View mEmptyView;
    private IConnectivityChangeEventListener mConnectivityListener;
    private TextView mFooter;
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The sticky broadcast delivered on registration reports the current state, not a
            // change. Skipping it avoids a reload every time the view is created.
            if (isInitialStickyBroadcast()) {
                return;
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // No active network counts as disconnected. Connecting counts as connected.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // With no listener set, broadcasts are ignored entirely, including the empty-text
            // update below.
            if (mConnectivityListener != null) {
                if (isConnected) {
                    mConnectivityListener.onConnected();
                } else {
                    // A list that has items keeps them. Only an empty list switches to the
                    // connection error text.
                    if (isRecyclerViewEmpty()) {
                        setEmptyText(getString(R.string.no_connection_error));
                    }
                    mConnectivityListener.onDisconnected();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved list rebuilds the adapter here; loading is left to onActivityCreated, once the
        // views exist. The view does not exist yet, so the adapter is only stored, and
        // onCreateView attaches it.
        if (savedInstanceState != null) {
            ArrayList<Parcelable> restoredAdapter = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
            if (restoredAdapter != null) {
                mAdapter = restoreAdapterFromSavedInstanceState(savedInstanceState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the lookups below find the same views
        // again.
        if (mRootView == null) {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        }
        mRootView.setTag(TAG);

        mRecyclerView = mRootView.findViewById(R.id.recyclerView);
        // scrollRecyclerViewToPosition casts to LinearLayoutManager. GridLayoutManager extends it,
        // so both types satisfy the cast.
        mLayoutManager = new LinearLayoutManager(getContext());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        mEmptyTextView = mRootView.findViewById(android.R.id.empty);

        mContentLoadingProgressBar = mRootView.findViewById(R.id.contentLoadingProgressBar);

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // If there is a saved instance state, restore the layout manager type and the adapter.
        if (savedInstanceState != null) {
            // Restore which layout manager type is in use (e.g. linear or grid)
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
            setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

            // Attaches the adapter restored in onCreate.
            if (mAdapter != null) {
                setRecyclerAdapter(mAdapter);
            }

            // Restored state means data is present, so the progress bar is hidden.
            setRecyclerViewShown(true, true);
        }

        // setFooterText works only after this assignment.
        mFooter = mRootView.findViewById(R.id.comments);

        return mRootView;
    }

    public void setRootView(View view) {
        this.mRootView = view;
    }

    public void setFooterText(CharSequence value) {
        mFooter.setText(value);
    }

    public void setGridLayoutManagerCounterSpan() {

    }

    public TextView getEmptyView() {
        return mEmptyTextView;
    }

    public ContentLoadingProgressBar getProgressBar() {
        return mContentLoadingProgressBar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returns at once here, because onCreateView already found the list.
        ensureRecyclerView();

        // Register a handler for any connection changes
        if (mConnectionReceiver != null)
            getContext().registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads when there is no saved state, or when the restored list is empty.
        if (savedInstanceState == null || isRecyclerViewEmpty()) {
            initData();
        }
    }

    public abstract void initData();

    public abstract RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState);

    public abstract List<Parcelable> getAdapterList();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregister the handler for any connection changes
        if (mConnectionReceiver != null) {
            // Pairs with the registration in onViewCreated. Unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            getContext().unregisterReceiver(mConnectionReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Any other value falls back to a linear layout.
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getContext(), getGridLayoutSpanCount());
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getContext());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getContext());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        scrollRecyclerViewToPosition();
    }

    protected void scrollRecyclerViewToPosition() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // Returns RecyclerView.NO_POSITION when no item is completely visible.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Provide a suitable numbers of spans for the grid layout
     *
     * @return number of spans
     */
    protected int getGridLayoutSpanCount() {
        return SPAN_COUNT;
    }

    public void setRecyclerAdapter(final @Nullable RecyclerView.Adapter adapter) {
        // Captured before the overwrite, so the first adapter ever set can reveal the list below.
        boolean hadAdapter = mAdapter != null;
        mAdapter = adapter;

        // Before the view exists, the adapter is only stored. onCreateView or ensureRecyclerView
        // attaches it later.
        if (mRecyclerView == null) {
            return;
        }

        scrollRecyclerViewToPosition();

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.invalidate();
        // The animate flag is true only when the view is attached to a window.
        if (!mRecyclerViewShown && !hadAdapter && getView() != null) {
            // The list was hidden, and previously didn't have an adapter.
            // It is now time to show it.
            setRecyclerViewShown(true, getView().getWindowToken() != null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);

        if (mAdapter != null) {
            // A Bundle needs an ArrayList, so the items are copied, and each one must be
            // Parcelable. With no adapter nothing is saved, and the next onActivityCreated calls
            // initData.
            outState.putParcelableArrayList(KEY_RECYCLER_ADAPTER, new ArrayList<>(getAdapterList()));
        }

        super.onSaveInstanceState(outState);
    }

    public boolean isRecyclerViewEmpty() {
        // A missing adapter counts as empty.
        return mAdapter == null || mAdapter != null && mAdapter.getItemCount() == 0;
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String errorMessage) {
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) {
            return;
        }

        // Hidden before the visibility check, so the spinner stops even when no message is shown.
        mContentLoadingProgressBar.hide();

        if (!getUserVisibleHint()) {
            return;
        }

        // StringUtils.isEmpty also covers null. Without text, no snackbar is shown.
        if (errorMessage == null || StringUtils.isEmpty(errorMessage)) {
            return;
        }

        // Only these two host types show the message. Any other host shows nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSnackbarMessage(errorMessage);
        } else if (getActivity() instanceof ExternalActivity) {
            ((ExternalActivity) getActivity()).showSnackbarMessage(errorMessage);
        }
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> dataList) {
        if (mContentLoadingProgressBar.isShown()) {
            mContentLoadingProgressBar.hide();
        }

        if (!getUserVisibleHint()) {
            return;
        }

        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // A String first item is taken as a message to show. Other lists produce no message here.
        if (!(dataList.get(0) instanceof String)) {
            return;
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSnackbarMessage(dataList.get(0).toString());
        } else if (getActivity() instanceof ExternalActivity) {
            ((ExternalActivity) getActivity()).showSnackbarMessage(dataList.get(0).toString());
        }
    }

    @Override
    public void sendEvent(String eventCategory, String eventAction, String eventLabel) {

    }

    /**
     * Show the given text in the empty view and make it visible.
     */
    public void setEmptyText(CharSequence text) {
        // Before the view exists, this throws "Content view not yet created" unless the list was
        // already found.
        ensureRecyclerView();

        if (mEmptyTextView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        mEmptyTextView.setVisibility(View.VISIBLE);
        mEmptyTextView.setText(text);
        // Kept so ensureRecyclerView can apply the text once it finds the empty view.
        mEmptyText = text;
    }

    /**
     * Control whether the list is being displayed.  While it is not displayed
     * the progress indicator is shown instead.
     *
     * @param shown If true, the list view is shown; if false, the progress
     *              indicator.
     */
    public void setRecyclerViewShown(boolean shown) {
        setRecyclerViewShown(shown, true);
    }

    /**
     * Like {@link #setRecyclerViewShown(boolean)}, with the animate flag cleared.
     */
    public void setRecyclerViewShownNoAnimation(boolean shown) {
        setRecyclerViewShown(shown, false);
    }

    /**
     * Control whether the list is being displayed.  While it is not displayed
     * the progress indicator is shown instead.
     *
     * @param shown   If true, the list view is shown; if false, the progress
     *                indicator.
     * @param animate Currently unused.
     */
    private void setRecyclerViewShown(boolean shown, boolean animate) {
        ensureRecyclerView();

        if (mContentLoadingProgressBar == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        // Nothing changes when the state is already the requested one.
        if (mRecyclerViewShown == shown) {
            return;
        }

        mRecyclerViewShown = shown;
        if (shown) {
            mContentLoadingProgressBar.setVisibility(View.GONE);
        } else {
            mContentLoadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method will return the current {@link RecyclerView} associated
     * to the fragment
     *
     * @return Returns the bound RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * @return Returns the current {@link RecyclerView.Adapter RecyclerView Adapter}
     */
    public RecyclerView.Adapter getRecyclerAdapter() {
        return mAdapter;
    }

    private void ensureRecyclerView() {
        // The rest runs only when onCreateView has not already set the list.
        if (mRecyclerView != null) {
            return;
        }

        View rawContentView;
        rawContentView = getView();
        if (rawContentView == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        // A root that is itself the list gets no empty view or progress bar lookup.
        if (rawContentView instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) rawContentView;
        } else {
            mEmptyTextView = rawContentView.findViewById(android.R.id.empty);

            if (mEmptyTextView == null) {
                mEmptyView = rawContentView.findViewById(android.R.id.empty);
            } else {
                mEmptyTextView.setVisibility(View.GONE);
            }

            mContentLoadingProgressBar = rawContentView.findViewById(R.id.contentLoadingProgressBar);

            final View rawListView = rawContentView.findViewById(R.id.recyclerView);

            if (!(rawListView instanceof RecyclerView)) {
                if (rawListView == null) {
                    throw new RuntimeException(
                            "Your content must have a RecyclerView whose id attribute is " +
                                    "'R.id.recyclerView'");
                }
                throw new RuntimeException(
                        "Content has view with id attribute 'R.id.recyclerView' "
                                +
                                "that is not a recyclerView class");
            }
            mRecyclerView = (RecyclerView) rawListView;

            if (mEmptyView == null && mEmptyText != null) {
                mEmptyTextView.setText(mEmptyText);
            }
        }

        // The list is marked shown first, so reattaching below skips the reveal branch in
        // setRecyclerAdapter.
        mRecyclerViewShown = true;

        if (mAdapter != null) {
            RecyclerView.Adapter adapter = mAdapter;
            // Cleared so setRecyclerAdapter attaches the adapter through its normal path.
            mAdapter = null;
            setRecyclerAdapter(adapter);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the progress indicator.
            if (mContentLoadingProgressBar != null) {
                // With no adapter yet, the progress bar shows until data arrives.
                setRecyclerViewShown(false, false);
            }
        }
    }

    protected void setConnectivityListener(IConnectivityChangeEventListener listener) {
        this.mConnectivityListener = listener;
    }

    protected enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }


}
