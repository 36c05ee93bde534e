/*
 * Exercises the two payout tabs of MainActivity against the backend. earnAndOpenPayouts signs up,
 * completes a chosen number of offers, syncs the balance and opens tab 3. expand then taps a
 * method card, and the test fills in its form and taps withdraw. Results are read on both sides:
 * the confirmation dialog on screen and the balance on the backend. Rows are reached through row,
 * which lays the window out first, and tabs are found among the activity's fragments by class.
 */
package us.calmelor.makemoneyonline.earncash;

import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;

import us.calmelor.makemoneyonline.earncash.domain.WithdrawMethod;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.adapter.WithdrawMethodsRecyclerAdapter;
import us.calmelor.makemoneyonline.earncash.view.fragment.RecyclerViewFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.WithdrawsFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.WithdrawsMethodsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The payout tab (WithdrawsMethodsFragment: the backend's methods for the user's country, their
 * requirements, a withdraw through each method type) and the last payouts tab (WithdrawsFragment).
 */
public class PayoutTest extends MainScreenTestBase {

    /** Campaign and target ids of offers in the backend's lists. */
    private static final int[][] OFFERS = {{103, 1}, {103, 2}, {102, 1}};
    /**
     * Message of the confirmation dialog after an accepted withdraw; tests wait for it with
     * dialogShowing.
     */
    private static final String RECEIVED = "Your withdraw request was received. Your payout is on its way.";

    @Test
    public void payoutMethodsFollowCountryAndShowUnmetRequirements() {
        signUp("newbie@example.com");
        MainActivity activity = launchMain(mainIntent()).get();
        // Tab 3 lists payout methods; openTab returns once the list has rows.
        RecyclerViewFragment tab = openTab(activity, 3, WithdrawsMethodsFragment.class);

        // No country known yet: Amazon is only for US and GB.
        assertEquals(2, tab.getRecyclerAdapter().getItemCount());
        assertTrue(shows(row(activity, tab, 0), "PayPal"));
        // With nothing earned, tapping the second card shows its unmet requirements rather than a
        // form.
        View webMoney = expand(activity, tab, 1);
        assertTrue(shows(webMoney, "WebMoney"));
        assertTrue(shows(webMoney, "Complete at least 1 offers to unlock this payout method."));
        assertTrue(shows(webMoney, "You need at least $2.00 in your balance to withdraw."));
        // While requirements are unmet, the withdraw button stays hidden.
        assertFalse(webMoney.findViewById(R.id.btn_withdraw).isShown());

        // The country the location lookup stores; WebMoney excludes US.
        User.getInstance().setCountryCode("US");
        // Reloads the list so the method filter uses the new country.
        tab.onRefresh();
        // The reload is asynchronous, so this polls until row 1 shows the method that needs a US
        // country.
        idleUntil(() -> {
            View second = row(activity, tab, 1);
            return second != null && shows(second, "Amazon Gift Card");
        });
        assertTrue(shows(row(activity, tab, 0), "PayPal"));
    }

    @Test
    public void withdrawWithEmailAndAmount() {
        // Two offers pay 2.50 + 2.50 = 5.00.
        MainActivity activity = earnAndOpenPayouts("paypal@example.com", false, 2);
        View card = expand(activity, payouts(activity), 0);
        ((EditText) card.findViewById(R.id.input_account)).setText("payee@example.com");
        ((EditText) card.findViewById(R.id.input_amount)).setText("5");
        card.findViewById(R.id.btn_withdraw).performClick();

        idleUntil(() -> dialogShowing(RECEIVED) != null);
        // Withdrawing 5 of the 5.00 leaves 0 on the backend.
        assertEquals(0.0, backend.getBalance("paypal@example.com"), 0.001);
    }

    @Test
    public void withdrawWithWebMoneyPurseAndAmount() {
        // One offer pays 2.50, which meets the second method's one-offer and $2.00 requirements.
        MainActivity activity = earnAndOpenPayouts("purse@example.com", false, 1);
        // Outside the US, row 1 is the purse method, whose form asks for a purse id instead of an
        // email.
        View card = expand(activity, payouts(activity), 1);
        ((EditText) card.findViewById(R.id.input_wm)).setText("Z123456789012");
        ((EditText) card.findViewById(R.id.input_amount)).setText("2");
        card.findViewById(R.id.btn_withdraw).performClick();

        idleUntil(() -> dialogShowing(RECEIVED) != null);
        // 2.50 - 2 leaves 0.50.
        assertEquals(0.5, backend.getBalance("purse@example.com"), 0.001);
    }

    @Test
    public void withdrawWithEmailAndPresetAmount() {
        // In the US, row 1 is the gift card method, which offers preset amounts instead of a free
        // amount field.
        MainActivity activity = earnAndOpenPayouts("gift@example.com", true, 2);
        View card = expand(activity, payouts(activity), 1);
        assertTrue(shows(card, "Amazon Gift Card"));
        ((EditText) card.findViewById(R.id.input_account)).setText("gift@example.com");
        // The options the balance covers: only 5$ of 5, 10, 25.
        Spinner amounts = card.findViewById(R.id.spinner_amount);
        // With 5.00 in the balance, only the 5 option fits, so the spinner holds one entry.
        assertEquals(1, amounts.getCount());
        // Handed on in a parcel, as the tab's saved state is, the method keeps its preset amounts.
        WithdrawMethod gift = ((WithdrawMethodsRecyclerAdapter) payouts(activity).getRecyclerAdapter()).getItemList().get(1);
        // Writing to the parcel, rewinding it to position 0 and reading back through CREATOR is
        // the round trip a saved instance state makes.
        Parcel parcel = Parcel.obtain();
        gift.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The read-back method keeps all three presets, not only those the balance covers.
        assertEquals(Arrays.asList(5.0, 10.0, 25.0), WithdrawMethod.CREATOR.createFromParcel(parcel).getAvailableOptions());
        amounts.setSelection(0);

        // The balance drops below the option before the tap: the refusal shows on the option.
        User.getInstance().setMoney(4.0);
        // Laid out again so the spinner's selected view exists to carry the error.
        layOut(activity);
        card.findViewById(R.id.btn_withdraw).performClick();
        // The error gives the range from the option's 5.00 up to the 4.00 now held.
        assertEquals("Enter an amount between $5.00 and $4.00", String.valueOf(((TextView) amounts.getSelectedView()).getError()));
        User.getInstance().setMoney(5.0);
        // Back at 5.00, the same tap passes.
        card.findViewById(R.id.btn_withdraw).performClick();

        idleUntil(() -> dialogShowing(RECEIVED) != null);
        // 5.00 - 5 leaves 0.
        assertEquals(0.0, backend.getBalance("gift@example.com"), 0.001);
    }

    @Test
    public void malformedOrOverBalanceWithdrawIsRefused() {
        // Three offers pay 2.50 + 2.50 + 1.20 = 6.20.
        MainActivity activity = earnAndOpenPayouts("careful@example.com", false, 3);
        View card = expand(activity, payouts(activity), 0);
        EditText account = card.findViewById(R.id.input_account);
        EditText amount = card.findViewById(R.id.input_amount);

        account.setText("not-an-email");
        // One tap checks both fields, so both errors show together.
        card.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("Enter a valid email address", String.valueOf(account.getError()));
        assertEquals("Enter an amount", String.valueOf(amount.getError()));

        // A point alone is no amount, and a second point is not taken.
        account.setText("payee@example.com");
        amount.setText(".");
        card.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("Enter an amount", String.valueOf(amount.getError()));
        amount.setText("6.");
        // The amount field accepts at most one decimal point, so appending a second leaves "6."
        // unchanged.
        amount.append(".");
        assertEquals("6.", amount.getText().toString());

        amount.setText("7");
        // 7 is over 6.20. The valid email clears the account error, and the amount error gives the
        // range 5.00 to 6.20.
        card.findViewById(R.id.btn_withdraw).performClick();
        assertNull(account.getError());
        assertEquals("Enter an amount between $5.00 and $6.20", String.valueOf(amount.getError()));

        // Syncing from the backend shows no withdraw went through: there is no confirmation, and
        // both balances are still 6.20.
        refreshBalance();
        assertNull(dialogShowing(RECEIVED));
        assertEquals(6.2, backend.getBalance("careful@example.com"), 0.001);
        assertEquals(6.2, User.getInstance().getMoney(), 0.001);
    }

    @Test
    public void lastPayoutsShowEachWithdrawWithItsStatus() {
        signUp("history@example.com");
        // Two offers give 5.00 for the first withdraw of 5.00.
        completeOffer(103, 1);
        completeOffer(103, 2);
        refreshBalance();
        // Withdraws go straight through User, before the activity is opened.
        requestWithdraw("first@example.com");
        // Id 1 is the first withdraw, which the older row later shows as Rejected.
        assertTrue(backend.setWithdrawStatus(1, "Rejected"));
        // Brings the app's stored balance back in line with the backend's before the second
        // request for 5.00.
        refreshBalance();
        requestWithdraw("second@example.com");

        MainActivity activity = launchMain(mainIntent()).get();
        // Tab 4 lists past withdraws.
        RecyclerViewFragment tab = openTab(activity, 4, WithdrawsFragment.class);
        assertEquals(2, tab.getRecyclerAdapter().getItemCount());
        // Newest first: row 0 is the second withdraw, still Pending, for 5.00.
        View newest = row(activity, tab, 0);
        // The method name and the account share one text view, joined by a newline.
        assertTrue(shows(newest, "PayPal\nTo: second@example.com"));
        assertTrue(shows(newest, "Pending"));
        assertTrue(shows(newest, "5.00"));
        View oldest = row(activity, tab, 1);
        assertTrue(shows(oldest, "PayPal\nTo: first@example.com"));
        assertTrue(shows(oldest, "Rejected"));
    }

    /** Signs up, completes the first offers of OFFERS (2.50, 2.50, 1.20), opens the payout tab. */
    private MainActivity earnAndOpenPayouts(String email, boolean inUs, int offers) {
        signUp(email);
        // The country is set before the tab loads, so the list includes the US-only methods.
        if (inUs) {
            User.getInstance().setCountryCode("US");
        }
        for (int i = 0; i < offers; i++) {
            // Offers are taken in order from OFFERS: 2 give a balance of 5.00, and 3 give 6.20.
            completeOffer(OFFERS[i][0], OFFERS[i][1]);
        }
        // Pulls the backend's balance into User, so the tab checks requirements against it.
        refreshBalance();
        MainActivity activity = launchMain(mainIntent()).get();
        openTab(activity, 3, WithdrawsMethodsFragment.class);
        return activity;
    }

    /** PayPal, as WithdrawsMethodsFragment.onItemClick calls it: method id, account, amount. */
    private void requestWithdraw(String account) {
        Reply reply = new Reply();
        // Method id 1, with the fixed 5.0 amount the history test expects in its rows.
        User.getInstance().createNewWithdraw(app(), 1, account, 5.0, reply);
        reply.await();
        // A null error means the backend accepted the withdraw.
        assertNull(reply.error());
    }

    /** Taps the tab, then waits until the tab's list has loaded from the backend. */
    private static RecyclerViewFragment openTab(MainActivity activity, int position, Class<? extends Fragment> type) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // Selecting a tab attaches its fragment and starts its load, both later on. This polls
        // until the fragment has an adapter with at least one row; a tab whose list stays empty
        // never satisfies it.
        idleUntil(() -> {
            RecyclerViewFragment tab = find(activity, type);
            return tab != null && tab.getRecyclerAdapter() != null && tab.getRecyclerAdapter().getItemCount() > 0;
        });
        return find(activity, type);
    }

    private static RecyclerViewFragment payouts(MainActivity activity) {
        return find(activity, WithdrawsMethodsFragment.class);
    }

    private static RecyclerViewFragment find(MainActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the class wins. The cast expects every tab looked up here to
        // extend RecyclerViewFragment.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerViewFragment) fragment;
            }
        }
        return null;
    }

    private static View row(MainActivity activity, RecyclerViewFragment tab, int position) {
        layOut(activity);
        // Returns null when no row is laid out at that position yet, which lets callers poll on it
        // with idleUntil.
        RecyclerView.ViewHolder holder = tab.getRecyclerView().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the card, which opens its form or requirements. */
    private static View expand(MainActivity activity, RecyclerViewFragment tab, int position) {
        View card = row(activity, tab, position);
        // The tap expands the card in place, so the same view now shows its form or requirements.
        card.performClick();
        return card;
    }
}
