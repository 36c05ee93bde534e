package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Share;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.exception.NotImplementedException;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager.RequestId;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestShareMethods;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.Constants;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.ImageUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.TextUtils;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.ShareRecyclerAdapter;

public class ShareFragment extends RecyclerViewFragment implements IDataResponseEventListener, View.OnClickListener,
        ShareRecyclerAdapter.OnItemClickListener, IConnectivityChangeEventListener,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<AppInviteInvitationResult>,
        FacebookCallback<AppInviteDialog.Result> {
    /**
     * The user header card.
     */
    @BindView(R.id.shareHeader)
    CardView shareHeader;
    /**
     * The ImageView that shows the user profile pic.
     */
    @BindView(R.id.userPic)
    ImageView userPic;
    /**
     * The TextView to show user name.
     */
    @BindView(R.id.userName)
    TextView userName;
    /**
     * The TextView to show user referral id.
     */
    @BindView(R.id.refId)
    TextView userRefId;
    /**
     * The TextView to show user share number.
     */
    @BindView(R.id.sharesNumber)
    TextView userSharesNumber;
    /**
     * The {@link SwipeRefreshLayout} layout.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    // Firebase invite member
    /**
     * The Google api client.
     */
    private GoogleApiClient mGoogleApiClient;

    // Facebook invitations members.
    /**
     * The Callback Manager to track the click of the share button.
     */
    private CallbackManager mCallbackManager;
    private Unbinder unbinder;
    private FloatingActionButton mFAB;
    RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        private int currentScrollY = 0;
        boolean scrollDown;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            currentScrollY += dy;

            // The FAB belongs to MainActivity and is assigned only after this listener is
            // registered, so scrolls before that, or while this fragment's menu is hidden, must
            // not toggle it.
            if (mFAB == null || !isMenuVisible()) {
                return;
            }
            // dy > 0 is scrolling toward the end of the list. A dy of zero or less shows the FAB.
            if (dy > 0) {
                scrollDown = true;
                mFAB.hide();
            } else {
                scrollDown = false;
                mFAB.show();
            }
        }
    };

    /**
     * Returns an instance of this fragment.
     *
     * @return the ShareFragment.
     */
    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the connectivity state change listener.
        setConnectivityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is set before super.onCreateView; the view that call returns is the one
        // bound and returned here.
        setRootView(inflater.inflate(R.layout.share_fragment, container, false));

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before the next three calls, which use bound fields.
        unbinder = ButterKnife.bind(this, view);
        setSwipeToRefreshLayout();
        setUserHeader();
        shareHeader.setOnClickListener(this);
        setupFirebaseAppInvite();

        // An adapter rebuilt from saved state has no click listener, so it is attached again here.
        if (savedInstanceState != null) {
            if (getRecyclerAdapter() != null) {
                ((ShareRecyclerAdapter) getRecyclerAdapter()).setClickListener(this);
            }
        }
        getRecyclerView().addOnScrollListener(recyclerViewScrollListener);
        // Assumes the host is MainActivity; another host throws ClassCastException.
        mFAB = ((MainActivity) getActivity()).getFloatingButton();
        setFooterText(getText(R.string.share_footer_text));

        return view;
    }

    @Override
    public void onDestroyView() {
        // A client that was not connected at stop still holds its auto-manage id, which the next
        // view's client takes: it is released with this view.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient = null;
        }
        // Destroy the butterknife binding.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void initData() {
        // Offline, an immutable empty list is installed and the error path runs, so the empty view
        // shows the no-connection text.
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            // Check the user synchronization state.
            if (User.getInstance().isSynced()) {
                // Perform the share items retrieving as the user is synced already.
                User.getInstance().getBalance(getContext(), this);
                User.getInstance().getShareMethods(getContext(), this);
            } else {
                // Request the share methods for the user.
                RequestShareMethods request = new RequestShareMethods();
                RequestShareMethods.Data data = request.new Data();
                NetworkManager.executeRequestAsync(getContext(), this, RequestId.GetShareMethods, data);
            }
        } else {
            List<Share> shareItems = Collections.emptyList();
            setRecyclerAdapter(new ShareRecyclerAdapter(shareItems));
            onError(null, "");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getAdapterList() {
        return ((ShareRecyclerAdapter) getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        ArrayList<Share> items = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new ShareRecyclerAdapter(items);
    }

    /**
     * Sets the swipe to refresh layout.
     */
    protected void setSwipeToRefreshLayout() {
        // Set the refresh layout triggers
        swipeRefreshLayout.setOnRefreshListener(this);
        // Set the refresh layout color scheme.
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    /**
     * Sets the information to the user header.
     */
    private void setUserHeader() {
        // Display the image.
        Glide.with(getActivity())
                .load((!User.getInstance().isSynced() || User.getInstance().getImageUrl().isEmpty()) ? R.drawable.guest : User.getInstance().getImageUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.guest)
                .into(ImageUtils.getCircleImageView(getActivity(), userPic));
        // Set the User Name.
        if (User.getInstance().isSynced()) {
            // The email is used only when both names are empty; a single empty name leaves a stray
            // space.
            if (User.getInstance().getFirstName().isEmpty() && User.getInstance().getLastName().isEmpty())
                userName.setText(User.getInstance().getUserEmail());
            else
                userName.setText(User.getInstance().getFirstName() + " " + User.getInstance().getLastName());
        } else {
            userName.setText(getString(R.string.guest_text));
        }
        // Set the UserRefId.
        userRefId.setText(String.format(getString(R.string.ref_id_header_title_text),
                User.getInstance().isSynced() ? User.getInstance().getRefID() + " " : "- "));
        // Set the UserSharesNumber with the user referrals number.
        userSharesNumber.setText(String.format(getString(R.string.ref_number_header_title_text),
                User.getInstance().isSynced() ? User.getInstance().getReferrals() + "." : "-"));
    }

    @Override
    public void onRefresh() {
        // onConnected and performShareAction also call this; the requests need a context.
        if (getActivity() == null)
            return;

        // Cleared only in onResponse or onError.
        swipeRefreshLayout.setRefreshing(true);

        // Check if the user is synced to know which request to use.
        if (User.getInstance().isSynced()) {
            User.getInstance().getBalance(getContext(), this);
            User.getInstance().getShareMethods(getContext(), this);
        } else {
            RequestShareMethods request = new RequestShareMethods();
            RequestShareMethods.Data data = request.new Data();
            NetworkManager.executeRequestAsync(getContext(), this, RequestId.GetShareMethods, data);
        }
    }

    @Override
    public void onResponse(RequestId requestId, List<?> models) {
        // Responses arriving after the fragment left its activity are dropped before any view is
        // touched.
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) {
            return;
        }
        super.onResponse(requestId, models);

        // Set the refreshing as false.
        swipeRefreshLayout.setRefreshing(false);
        // An empty list skips both branches, so onPostResponse is not called and the empty view
        // keeps its previous state, though the spinner above is still cleared.
        if (!models.isEmpty()) {
            // Check the type of the response items.
            if (models.get(0) instanceof String) {
                // Update the network toolbar title with the current user balance.
                ((MainActivity) getActivity()).updateToolbarBalance();
            } else if (models.get(0) instanceof Share) {
                // Set the adapter data dynamically.
                setRecyclerAdapter(new ShareRecyclerAdapter((List<Share>) models));
                getRecyclerView().addOnScrollListener(recyclerViewScrollListener);

                // Set this fragment as the click listener for the fired events in the adapter.
                ((ShareRecyclerAdapter) getRecyclerAdapter()).setClickListener(this);
                // The header is refreshed because sync state may have changed since the view was
                // built.
                setUserHeader();
                onPostResponse(false);
            }
        }
    }

    @Override
    public void onError(RequestId requestId, String error) {
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached()) {
            return;
        }
        super.onError(requestId, error);
        // Set the refreshing as false.
        swipeRefreshLayout.setRefreshing(false);
        onPostResponse(true);
    }

    public void onPostResponse(boolean isError) {
        // The empty view is hidden only on success; on error it keeps its state and is then shown
        // if the list is empty.
        if (!isError) {
            getEmptyView().setVisibility(View.GONE);
        }
        // Check if the list is empty.
        if (isRecyclerViewEmpty()) {
            // Set the empty items text view.
            getEmptyView().setVisibility(View.VISIBLE);

            // Check for internet connection.
            if (!ConnectionChangeReceiver.getInstance().isOnline()) {
                // Set the no connection error text to the empty view.
                setEmptyText(getString(R.string.no_connection_error));
            } else {
                // Set the no shares response.
                setEmptyText(getString(R.string.no_share_text));
            }
        }
    }

    @Override
    public void onItemClick(Share item, int position) {
        // Check the user state first.
        if (!User.getInstance().isSynced()) {
            // Go to the login or register activity.
            ((MainActivity) getActivity()).openSetupActivity();
        } else {
            // Ids must match ShareItemTypes values, which equal their ordinals; the event below
            // indexes values() by id, so a new constant must keep value equal to ordinal. An id
            // outside 0..6 throws before any event is sent.
            switch (item.getId()) {
                case 0:
                    // General share option is pressed.
                    // Check the storage permission first.
                    onGeneralShare();
                    break;
                case 1:
                    // Open the store page to rate the app.
                    AppUtils.openMarketUrlByPackageName(getActivity(), getActivity().getApplicationInfo().packageName);
                    // Position -1 makes performShareAction find the entry by id instead of by
                    // index.
                    performShareAction(ShareItemTypes.Store_Rate_Us, -1);
                    break;
                case 2:
                    // Open plus one android dialog.
                    DialogFragment shareDialogFragment = PlusOneDialogFragment.newInstance();
                    shareDialogFragment.setTargetFragment(this, Constants.RC_PLUS_ONE_REQUEST_CODE);
                    shareDialogFragment.show(getFragmentManager(), "plus_one_dialog");
                    break;
                case 3:
                    // Get an app invite firebase dialog.
                    onFirebaseInviteClicked(false);
                    break;
                case 4:
                    // Get the facebook native app invite dialog.
                    onFacebookInviteClicked(false);
                    break;
                case 5:
                    // Returning here also skips the analytics event below. The general share in
                    // case 0 returns only from onGeneralShare, so its event is still sent.
                    if (!AppUtils.checkForPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.REQUEST_EXTERNAL_STORAGE_WHATSAPP))
                        return;
                    // Start the whatsApp intent.
                    AppUtils.shareAsReferral(getContext(), DeviceUtils.Application.WhatsApp, false);
                    break;
                case 6:
                    // Open the like us dialog.
                    DialogFragment likeUsDialogFragment = LikeUsDialogFragment.newInstance();
                    likeUsDialogFragment.setTargetFragment(this, Constants.RC_FACEBOOK_LIKE_CODE);
                    likeUsDialogFragment.show(getFragmentManager(), "plus_one_dialog");
                    break;
                default:
                    throw new NotImplementedException();
            }
            // Create an analytics share event.
            sendEvent(null, ShareItemTypes.values()[item.getId()].name() + " share is pressed", null);
        }
    }

    @Override
    public void onLongItemClick(Share item, int position) {
    }

    /**
     * Generally share the referral.
     */
    private void onGeneralShare() {
        if (!AppUtils.checkForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.REQUEST_EXTERNAL_STORAGE))
            return;

        // Share the ad as a referral.
        AppUtils.shareAsReferral(getActivity(), DeviceUtils.Application.None, false);
    }

    /**
     * Perform the wanted share action using the user information.
     */
    public void performShareAction(ShareItemTypes item, int position) {
        // Any position of 0 or more deletes by index. Otherwise entries whose id equals item.value
        // are removed.
        if (position > -1)
            ((ShareRecyclerAdapter) getRecyclerAdapter()).delete(position);
        else {
            for (int i = 0; i < ((ShareRecyclerAdapter) getRecyclerAdapter()).getItemList().size(); i++)
                if (((ShareRecyclerAdapter) getRecyclerAdapter()).getItemList().get(i).getId() == item.value) {
                    ((ShareRecyclerAdapter) getRecyclerAdapter()).delete(i);
                }
        }

        // toString() is not overridden, so the action name is the constant's name, e.g.
        // "Store_Rate_Us".
        User.getInstance().performAction(getContext(), this, item.toString(), null, null, null, null);
        // Re-fetch the data with the user state information.
        onRefresh();
    }

    /**
     * The type of the items in share.
     */
    public enum ShareItemTypes {
        /**
         * Each value equals the constant's ordinal; onItemClick relies on this.
         */
        General(0),
        Store_Rate_Us(1),
        Plus_One_Android(2),
        App_Invite(3),
        Facebook_Invite(4),
        WhatsApp_Invite(5),
        Like_Us_Facebook(6);

        private int value;

        ShareItemTypes(int item) {
            this.value = item;
        }

        public int getValue() {
            return this.value;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Mirrors setupFirebaseAppInvite, which creates the client only when Play Services is
        // present.
        if (DeviceUtils.isGooglePlayServicesAvailable()) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.stopAutoManage(getActivity());
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
        }
    }


    /**
     * Sets the firebase app invite content.
     */
    private void setupFirebaseAppInvite() {
        // With no client built, mGoogleApiClient stays null, which onStop checks.
        if (getActivity() == null || !DeviceUtils.isGooglePlayServicesAvailable())
            return;
        // Build the firebase app invite client.
        FragmentActivity activity = getActivity();
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(AppInvite.API)
                .enableAutoManage(activity, this)
                .build();

        // Check for app invitations.
        boolean autoLaunchDeepLink = true;

        // With autoLaunchDeepLink true, the library launches the deep link when an invitation is
        // found.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, getActivity(), autoLaunchDeepLink).setResultCallback(this);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtils.d("onConnectionFailed:" + connectionResult);
    }

    /**
     * Fires when the firebase invite button is clicked.
     *
     * @param isEmail Check if this is an email invitation.
     */
    public void onFirebaseInviteClicked(boolean isEmail) {
        Context context = App.getAppContext();
        // Prepare for the referral code parameter.
        Map<String, String> params = new HashMap<>();
        // The user's ref id goes into the deep link under "app_invite_ref_code".
        params.put("app_invite_ref_code", User.getInstance().getRefID());

        Intent intent;

        // Build the invitation intent with the wanted content.
        if (isEmail) {
            intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                    .setMessage(getString(R.string.invitation_message))
                    .setDeepLink(TextUtils.buildURI(context.getString(R.string.api_base_url) + context.getString(R.string.invitation_deep_suffix_link), params))
                    .setEmailHtmlContent(
                            "<html><body><h1>App Invites</h1><a href=\"%%APPINVITE_LINK_PLACEHOLDER%%\">Install Now!</a><body></html>")
                    .setEmailSubject(getString(R.string.invitation_email_subject))
                    .build();
        } else {
            intent = new AppInviteInvitation.IntentBuilder(context.getString(R.string.invitation_title))
                    .setMessage(context.getString(R.string.invitation_message))
                    .setDeepLink(TextUtils.buildURI(context.getString(R.string.api_base_url) + context.getString(R.string.invitation_deep_suffix_link), params))
                    .setCustomImage(Uri.parse(context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "img/ads/payQuick/share_ad.jpg"))
                    .setCallToActionText(context.getString(R.string.invitation_cta))
                    .build();
        }
        // Started from the activity, so the result goes to the activity's onActivityResult, not
        // this fragment's.
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, Constants.REQUEST_APP_INVITE);
        }
    }

    @Override
    public void onResult(@NonNull AppInviteInvitationResult result) {
        LogUtils.d("getInvitation:onResult:" + result.getStatus());

        if (result.getStatus().isSuccess()) {
            // Extract deep link from Intent
            Intent intent = result.getInvitationIntent();
            AppInviteReferral.getDeepLink(intent);

            AppInviteReferral.getInvitationId(intent);
        }
    }


    /**
     * Fires when the facebook invite button is clicked.
     *
     * @param isApplicationInstalled Check if this is an invitation for an installed application.
     */
    public void onFacebookInviteClicked(boolean isApplicationInstalled) {
        Context context = App.getAppContext();

        // Nothing happens when isApplicationInstalled is true or the dialog cannot show.
        if (AppInviteDialog.canShow() && !isApplicationInstalled) {
            // A new manager is created on each click; onActivityResult forwards only to the latest
            // one.
            mCallbackManager = CallbackManager.Factory.create();

            AppInviteContent content = new AppInviteContent.Builder()
                    .setPromotionDetails(context.getString(R.string.invitation_facebook_content_text), User.getInstance().getRefID())
                    .setApplinkUrl(context.getString(R.string.invitation_facebook_app_link_url))
                    .setPreviewImageUrl(context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "img/ads/payQuick/share_ad.jpg")
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(this);
            appInviteDialog.registerCallback(mCallbackManager, this);

            appInviteDialog.show(content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded. mCallbackManager is null until a Facebook invite
        // has been opened.
        if (requestCode == Constants.RC_FACEBOOK_APP_INVITE_CODE) {
            // Facebook
            if (mCallbackManager != null)
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(AppInviteDialog.Result result) {
        AppUtils.showToast(getContext(), App.getAppContext().getString(R.string.invitation_facebook_ok_result_text), Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel() {
        LogUtils.d("Facebook app invite has been stopped.");
    }

    @Override
    public void onError(FacebookException e) {
        Crashlytics.logException(e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareHeader:
                // Check the user sync state.
                if (!User.getInstance().isSynced()) {
                    ((MainActivity) getActivity()).openSetupActivity();
                } else {
                    // copy the user's ref_id
                    TextUtils.copyTextToClipboard(User.getInstance().getRefID(), getString(R.string.copy_share_label));
                    AppUtils.showToast(getContext(), getString(R.string.copy_share_text), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnected() {
        // Regaining connectivity refetches the list and balance.
        onRefresh();
    }

    @Override
    public void onDisconnected() {
        ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
