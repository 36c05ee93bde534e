/*
 * Shows withdraw methods as cards and submits a withdraw request from the card the user taps.
 * Methods are loaded by initData, and by pull-to-refresh and regained connectivity through
 * onRefresh, with an async GetWithdrawMethods request. Its result comes back through onResponse or
 * onError, like the create-withdraw and balance requests started with this fragment as listener.
 * Both handlers hide the shared progress dialog and refresh spinner. onPostResponse then decides
 * whether the empty view shows and which text it carries, while the user singleton's synced and
 * able-to-withdraw flags gate refreshing and clicking.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.WithdrawMethod;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IConnectivityChangeEventListener;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestWithdrawMethods;
import us.calmelor.makemoneyonline.earncash.receiver.ConnectionChangeReceiver;
import us.calmelor.makemoneyonline.earncash.util.DialogUtils;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.WithdrawMethodsRecyclerAdapter;

/**
 * Acts as network response listener, adapter click listener and connectivity listener; onRefresh
 * also serves as the swipe layout's refresh callback.
 */
public class WithdrawsMethodsFragment extends RecyclerViewFragment implements IDataResponseEventListener, WithdrawMethodsRecyclerAdapter.OnItemClickListener, IConnectivityChangeEventListener {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created anew in each onCreateView; shown while a withdraw is being created and hidden by
     * onResponse and onError once past their attachment guard.
     */
    ProgressDialog progressDialog;

    private Unbinder unbinder;
    private FloatingActionButton mFAB;

    public static WithdrawsMethodsFragment newInstance() {
        return new WithdrawsMethodsFragment();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes regained connectivity call onRefresh and lost connectivity show a
        // snackbar.
        setConnectivityListener(this);
    }

    @Override
    public List getAdapterList() {
        // Exposes the adapter's items; restoreAdapterFromSavedInstanceState reads a parcelable
        // WithdrawMethod list back under KEY_RECYCLER_ADAPTER.
        return ((WithdrawMethodsRecyclerAdapter) getRecyclerAdapter()).getItemList();
    }

    @Override
    public RecyclerView.Adapter restoreAdapterFromSavedInstanceState(Bundle savedInstanceState) {
        // The rebuilt adapter has no click listener yet, which is why onCreateView registers the
        // fragment again after a restore.
        ArrayList<WithdrawMethod> restoredList = savedInstanceState.getParcelableArrayList(KEY_RECYCLER_ADAPTER);
        return new WithdrawMethodsRecyclerAdapter(restoredList);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before setSwipeToRefreshLayout, which dereferences the bound
        // swipeRefreshLayout; the unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setSwipeToRefreshLayout();
        progressDialog = new ProgressDialog(getContext());

        // An adapter restored from saved state lacks a click listener, so the fragment registers
        // itself again to receive taps.
        if (savedInstanceState != null && getRecyclerAdapter() != null) {
            ((WithdrawMethodsRecyclerAdapter) getRecyclerAdapter()).setClickListener(this);
        }

        // Assumes the host activity is MainActivity; any other host makes this cast throw
        // ClassCastException.
        mFAB = ((MainActivity) getActivity()).getFloatingButton();

        setFooterText(getText(R.string.withdraws_methods_footer_text));

        return view;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Clears the bound swipeRefreshLayout field; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void initData () {
        // Offline, no request is sent: an empty adapter is installed and onError(null, "") runs
        // the usual teardown, whose onPostResponse(true) finds the list empty while offline and
        // shows the no-connection text.
        if (ConnectionChangeReceiver.getInstance().isOnline()) {
            RequestWithdrawMethods.Data requestData = new RequestWithdrawMethods().new Data();
            NetworkManager.executeRequestAsync(getContext(), this, NetworkManager.RequestId.GetWithdrawMethods, requestData);
        }
        else {
            List<WithdrawMethod> list = Collections.emptyList();
            setRecyclerAdapter(new WithdrawMethodsRecyclerAdapter(list));

            // Remove loading
            onError(null, "");
        }
    }


    /**
     * Makes this fragment the pull-to-refresh callback and takes the spinner colours from the
     * swipeRefreshColors array resource.
     */
    protected void setSwipeToRefreshLayout () {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
    }

    @Override
    public void onRefresh () {
        // Prevent crashes when the fragment is not attached
        if (getActivity() == null) {
            return;
        }

        // The spinner shows only for a synced user, and the balance lookup runs on every refresh
        // whatever the user's withdraw eligibility.
        swipeRefreshLayout.setRefreshing(User.getInstance().isSynced());
        User.getInstance().getBalance(getContext(), this);

        // A user who cannot withdraw gets no methods request: the cards are cleared and
        // onPostResponse(true) shows the empty view, with the pending-payment text when online or
        // the no-connection text when offline.
        if (!User.getInstance().isAbleToWithdraw()) {
            onError(NetworkManager.RequestId.GetWithdrawMethods, null);
            ((WithdrawMethodsRecyclerAdapter) getRecyclerAdapter()).deleteAll();
            onPostResponse(true);
        }
        else {
            RequestWithdrawMethods.Data requestData = new RequestWithdrawMethods().new Data();
            NetworkManager.executeRequestAsync(getContext(), this, NetworkManager.RequestId.GetWithdrawMethods, requestData);
        }
    }

    @Override
    public void onResponse (NetworkManager.RequestId requestId, List<?> response) {
        // Prevent crashes when the fragment is not attached
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached() ) {
            return;
        }

        // The base class handles the response first, then the dialog and spinner are stopped for
        // every request id.
        super.onResponse(requestId, response);

        progressDialog.hide();
        swipeRefreshLayout.setRefreshing(false);

        switch (requestId) {
            // An empty list, or one whose first item is not a WithdrawMethod, leaves the current
            // cards and empty view untouched; otherwise a new adapter replaces the old one and
            // needs the click listener set again.
            case GetWithdrawMethods:
                // Parse fields to show on the card
                if (!response.isEmpty() && response.get(0) instanceof WithdrawMethod) {
                    setRecyclerAdapter(new WithdrawMethodsRecyclerAdapter((List<WithdrawMethod>) response));
                    ((WithdrawMethodsRecyclerAdapter) getRecyclerAdapter()).setClickListener(this);

                    onPostResponse(false);
                }

                break;
            // Unlike GetWithdrawMethods, this branch never calls onPostResponse, so the empty view
            // keeps its earlier state after the cards are cleared.
            case PostCreateWithdraw:
                // Dismiss the keyboard if any
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                // Update current balance as we have requested some sum of money
                User.getInstance().getBalance(getContext(), this);
                // Show notification about receiving the new order
                DialogUtils.showWithdrawReceivedPopup(getContext());
                // Delete all cards
                ((WithdrawMethodsRecyclerAdapter) getRecyclerAdapter()).deleteAll();
                break;
            case PostBalance:
                // Just update balance in toolbar and do not call onPostResponse()
                ((MainActivity) getActivity()).updateToolbarBalance();
            default:
                break;
        }
    }

    @Override
    public void onError (NetworkManager.RequestId requestId, String error) {
        // Prevent crashes when the fragment is not attached
        if (getActivity() == null || isRemoving() || !isAdded() || isDetached() ) {
            return;
        }

        // Every error, including initData's offline path with a null request id, ends in
        // onPostResponse(true).
        super.onError(requestId, error);
        progressDialog.hide();
        swipeRefreshLayout.setRefreshing(false);
        onPostResponse(true);

        // Dismiss the keyboard if any
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * isError only decides whether the empty view is hidden first; an empty list always shows it
     * afterwards. Example: a successful load with items calls onPostResponse(false) and hides it,
     * while an error with three cards still listed leaves its visibility unchanged.
     */
    public void onPostResponse(boolean isError) {
        // Hide the empty view unless this follows an error
        if (!isError) {
            getEmptyView().setVisibility(View.GONE);
        }

        if (isRecyclerViewEmpty()) {
            getEmptyView().setVisibility(View.VISIBLE);

            // The text follows connectivity at the moment of the call, not the request that
            // failed.
            if (!ConnectionChangeReceiver.getInstance().isOnline()) {
                setEmptyText(getString(R.string.no_connection_error));
            }
            else {
                setEmptyText(getString(R.string.pending_payment_request_is_waiting_text));
            }
        }
    }

    @Override
    public void onItemClick(View view, WithdrawMethod withdrawMethod, int position) {
        // An unsynced user is sent to setup before any input is read.
        if (!User.getInstance().isSynced()) {
            ((MainActivity) getActivity()).openSetupActivity();
            return;
        }

        // The tapped card's view holder is taken from the view's tag so its input fields can be
        // read.
        WithdrawMethodsRecyclerAdapter.WithdrawMethodViewHolder holder = (WithdrawMethodsRecyclerAdapter.WithdrawMethodViewHolder) view.getTag();

        if (withdrawMethod == null) {
            return;
        }

        // WebMoney cards take the account from input_wm, all other types from input_account.
        String account;
        // Email_And_Spinner cards take the amount from the spinner's selected text up to the first
        // "$", so "10$" gives 10.0 and a text without "$" is parsed whole; other types parse
        // input_amount, where empty or non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        Double amount;

        // Determine type of InputAccount
        account = withdrawMethod.getType() == WithdrawMethodsRecyclerAdapter.WithdrawTypes.WebMoney.getValue() ? ((EditText) holder.itemView.findViewById(R.id.input_wm)).getText().toString() : ((EditText) holder.itemView.findViewById(R.id.input_account)).getText().toString();
        // Case for amount
        amount = withdrawMethod.getType() == WithdrawMethodsRecyclerAdapter.WithdrawTypes.Email_And_Spinner.getValue() ?
                Double.valueOf(StringUtils.substringBefore(((Spinner) holder.itemView.findViewById(R.id.spinner_amount)).getSelectedItem().toString(), "$")) : Double.valueOf(((EditText) holder.itemView.findViewById(R.id.input_amount)).getText().toString());

        // Perform request
        User.getInstance().createNewWithdraw(getContext(), withdrawMethod.getId(), account, amount, this);
        // The dialog appears after the request is queued and is hidden again in onResponse or
        // onError.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.processing_withdraw_message));
        progressDialog.show();
    }

    @Override
    public void onLongItemClick(WithdrawMethod withdrawMethod, int position) {

    }

    @Override
    public void onConnected () {
        // Regaining connectivity reloads exactly as a pull-to-refresh would.
        onRefresh();
    }

    @Override
    public void onDisconnected () {
        ((MainActivity) getActivity()).showSnackbarMessage(getString(R.string.no_connection_error));
    }
}
