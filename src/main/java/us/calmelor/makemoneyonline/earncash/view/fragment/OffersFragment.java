/*
 * Loads the offers for the user's platform and country code and shows them in an
 * OfferRecyclerAdapter. Data comes in on the first load, on pull-to-refresh, and when connectivity
 * returns. All of these funnel into onResponse or onError, and onPostResponse then decides whether
 * the empty view and which message appear. Tapping an item expands it. Tapping its action button
 * records an action through User.performAction, and the PostPerformAction response opens
 * OfferActivity. The host must be MainActivity, because the activity is cast to it for the FAB,
 * snackbars and the setup screen.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Offer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetOffers;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.util.Constants;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.OfferActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.OfferRecyclerAdapter;

/**
 * Fragment which represents Available Offers list
 */
public class OffersFragment extends RecyclerViewFragment implements IDataResponseEventListener,
        OfferRecyclerAdapter.OnItemClickListener, IConnectivityChangeEventListener {

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    private FloatingActionButton mFAB;

    private Unbinder unbinder;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OffersFragment.
     */
    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for connectivity events, which call onConnected and
        // onDisconnected below.
        setConnectivityListener(this);
    }

    @Override
    public List getAdapterList() {
        // Gives RecyclerViewFragment the adapter's current items.
        return ((OfferRecyclerAdapter)getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        // Rebuilds the adapter from the Offer list stored under KEY_RECYCLER_ADAPTER. The rebuilt
        // adapter has no click listener yet.
        ArrayList<Offer> items = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new OfferRecyclerAdapter(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setSwipeToRefreshLayout();

        //Finds FAB from MainActivity instance since the FAB button is a part of MainActivity's layout
        mFAB = ((MainActivity)getActivity()).getFloatingButton();

        if (savedInstanceState != null) {
            // Reattaches the click listener to an adapter restored from saved state, since
            // restoreAdapterFromSavedInstanceState does not set one.
            if (getRecyclerAdapter() != null)
                ((OfferRecyclerAdapter) getRecyclerAdapter()).setClickListener(this);
        }

        setFooterText(getString(R.string.offers_footer_text));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Performs to download a list of available offers
     */
    @Override
    public void initData() {
        // The offers request sends "Android_Tablet" or "Android", chosen by
        // DeviceUtils.isTablet(), together with the user's current country code.
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            NetworkManager.executeRequestAsync(App.getAppContext(), OffersFragment.this, NetworkManager.RequestId.GetOffers,
                    new RequestGetOffers().new Data(DeviceUtils.isTablet() ? "Android_Tablet" : "Android", User.getInstance().getCountryCode()));
        } else {
            // When offline, an empty adapter is installed and onError(null, "") runs the same path
            // as a failed request. onPostResponse(true) then finds the list empty and shows
            // no_connection_error.
            List<Offer> list = Collections.emptyList();
            setRecyclerAdapter(new OfferRecyclerAdapter(list));
            onError(null, "");
        }

    }

    protected void setSwipeToRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    @Override
    public void onRefresh() {
        if (getActivity() == null)
            return;
        // Shows the spinner, asks User to refresh the location with this fragment as the listener,
        // and requests offers at once with the country code already stored.
        swipeRefreshLayout.setRefreshing(true);
        User.getInstance().handleLocationRefresh(getActivity(), this);
        NetworkManager.executeRequestAsync(App.getAppContext(), OffersFragment.this, NetworkManager.RequestId.GetOffers,
                new RequestGetOffers().new Data(DeviceUtils.isTablet() ? "Android_Tablet" : "Android", User.getInstance().getCountryCode()));
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> responseList) {
        // Ignores responses that arrive after the fragment has left its activity, because the view
        // and the MainActivity casts below need it attached.
        if (getActivity() !=null && !isRemoving() && isAdded() && !isDetached()) {
            super.onResponse(requestId, responseList);
            swipeRefreshLayout.setRefreshing(false);
            switch (requestId) {
                case GetOffers: {
                    // Accepts an empty list, or a list whose first element is an Offer. Only the
                    // first element is checked before the whole list is cast to List<Offer>.
                    if (!responseList.isEmpty() && responseList.get(0) instanceof Offer ||
                            responseList.isEmpty()) {
                        setRecyclerAdapter(new OfferRecyclerAdapter((List<Offer>) responseList));
                        ((OfferRecyclerAdapter) getRecyclerAdapter()).setClickListener(this);
                        // A fresh adapter replaces the old one, so the click listener is set again
                        // before the empty state is updated.
                        onPostResponse(responseList.isEmpty());
                    }
                }
                break;
                // Opens the first returned offer's link under RC_OPEN_OFFER_URL. Nothing opens if
                // the response holds no Offer.
                case PostPerformAction:
                    Intent offerObjIntent = new Intent(getActivity(), OfferActivity.class);
                    if (responseList != null && !responseList.isEmpty() && responseList.get(0) instanceof Offer) {
                        offerObjIntent.putExtra("offer_url", ((Offer) responseList.get(0)).getLink());
                        startActivityForResult(offerObjIntent, Constants.RC_OPEN_OFFER_URL);
                    }
                    break;
                case GetCountryFromFreeGeoIp:
                    // Once a country has been resolved, the offers are requested again with the
                    // updated country code, and that code is passed to changeLocation.
                    NetworkManager.executeRequestAsync(App.getAppContext(), OffersFragment.this, NetworkManager.RequestId.GetOffers,
                            new RequestGetOffers().new Data(DeviceUtils.isTablet() ? "Android_Tablet" : "Android", User.getInstance().getCountryCode()));
                    User.getInstance().changeLocation(getActivity(), User.getInstance().getCountryCode(), null);
                    break;

            }
        }
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String message) {
        if (getActivity() !=null && !isRemoving() && isAdded() && !isDetached()) {
            super.onError(requestId, message);
            swipeRefreshLayout.setRefreshing(false);
            // Any error treats the list as empty. The empty view therefore appears whenever no
            // items remain in the RecyclerView.
            onPostResponse(true);
        }
    }

    /**
     * Hides the empty view for a non-empty result. Then it shows the empty view again if the
     * RecyclerView still has no items. Example: offline with zero items gives no_connection_error,
     * and online with zero items gives no_offers_text.
     */
    public void onPostResponse(boolean isListEmpty) {
        if (!isListEmpty) {
            getEmptyView().setVisibility(View.GONE);
        }
        if (isRecyclerViewEmpty()) {
            getEmptyView().setVisibility(View.VISIBLE);
            if (!ConnectionChangeReceiver.getInstance().isOnline()) {
                setEmptyText(getString(R.string.no_connection_error));
            }
            else {
                setEmptyText(getString(R.string.no_offers_text));
            }
        }
    }

    @Override
    public void onItemClick(View v, Offer model, int position) {
        // A user who is not synced is sent to the setup screen instead of interacting with the
        // offer.
        if (User.getInstance().isSynced()) {
            // "btnAction" performs the offer action; any other click expands or collapses the item
            if (v.getId() == R.id.btnAction) {
                if (model != null) {
                    ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.clicked_offer_item_text));
                    User.getInstance().performAction(getContext(), this, RequestCreateAction.ActionType.Campaign.toString(),
                            String.valueOf(model.getCampaignId()), String.valueOf(model.getTargetId()), model.getLink(),
                            null);
                }
                sendEvent(null, "Offer is pressed", null);
            } else {
                ExpandableRelativeLayout expandableRelativeLayout = v.findViewById(R.id.expandableLayout);
                // The snackbar and the blink animation run only when the item is collapsed, so
                // they run only on the tap that expands it.
                if (!expandableRelativeLayout.isExpanded()) {
                    ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.open_offer_item_text));
                    expandableRelativeLayout.findViewById(R.id.btnAction).bringToFront();

                    Animation anim = AnimationUtils.
                            loadAnimation(getContext(), R.anim.blink);
                    expandableRelativeLayout.findViewById(R.id.btnPressPic).
                            startAnimation(anim);
                }
                // Runs on every non-button tap, so alternate taps collapse the item again.
                expandableRelativeLayout.toggle();
                sendEvent(null, "Offer item opened", null);
            }
        } else {
            ((MainActivity)getActivity()).openSetupActivity();
        }

    }

    @Override
    public void onLongItemClick(Offer model, int position) {

    }


    @Override
    public void onConnected() {
        // A returning connection reloads the offers and refreshes the location the same way a
        // pull-to-refresh does.
        onRefresh();
    }

    @Override
    public void onDisconnected() {
        ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
