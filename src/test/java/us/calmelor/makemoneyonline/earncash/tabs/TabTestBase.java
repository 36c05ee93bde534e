package us.calmelor.makemoneyonline.earncash.tabs;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.calmelor.makemoneyonline.earncash.AppTestBase;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.RecyclerViewFragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Helpers of the MainActivity tab tests: a user signed up through the app's own User calls, the
 * launcher activity, a tab of its ViewPager, and the rows that a tab's list shows.
 */
public abstract class TabTestBase extends AppTestBase {

    protected static final String PASSWORD = "secret1";

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the email up as the app does (User.signUp, PostSignUp) and waits until it is synced. */
    protected static void signUp(String email) {
        Reply reply = new Reply();
        User.getInstance().signUp(app(), email, PASSWORD, reply);
        reply.await();
        assertNull(reply.error, reply.error);
        assertTrue(User.getInstance().isSynced());
    }

    protected static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the ViewPager page as a tab tap does and returns its fragment once it has a view. */
    protected static <T extends Fragment> T openTab(MainActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        Fragment[] found = new Fragment[1];
        idleUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Waits until the tab's list holds this many rows. */
    protected static void awaitRows(RecyclerViewFragment fragment, int count) {
        idleUntil(() -> fragment.getRecyclerAdapter() != null && fragment.getRecyclerAdapter().getItemCount() == count);
    }

    /** The row view at this position, laid out as the list shows it. */
    protected static View row(RecyclerViewFragment fragment, int position) {
        RecyclerView list = fragment.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the R.id.name views of the list's rows, in order. */
    protected static List<String> rowNames(RecyclerViewFragment fragment) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.getRecyclerAdapter().getItemCount(); i++) {
            names.add(text(row(fragment, i), R.id.name));
        }
        return names;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A listener that records the reply of one request. */
    protected static class Reply implements IDataResponseEventListener {
        volatile boolean done;
        volatile String error;
        volatile List<?> response;

        @Override
        public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(NetworkManager.RequestId requestId, String error) {
            this.error = error;
            done = true;
        }

        void await() {
            idleUntil(() -> done);
        }
    }
}
