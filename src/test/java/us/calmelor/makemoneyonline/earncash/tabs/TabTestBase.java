/*
 * Shared helpers for the MainActivity tab tests. Each test launches the activity, selects a
 * ViewPager page and waits for that page's fragment to have a view. It then waits on the
 * fragment's adapter count and reads rows through a forced layout of the RecyclerView. All waiting
 * goes through idleUntil from AppTestBase, so anything a test expects from the network must be
 * awaited this way before it is read.
 */
package us.calmelor.makemoneyonline.earncash.tabs;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import us.calmelor.makemoneyonline.earncash.AppTestBase;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.fragment.RecyclerViewFragment;

/**
 * Helpers of the MainActivity tab tests: the launcher activity, a tab of its ViewPager, and the
 * rows that a tab's list shows.
 */
public abstract class TabTestBase extends AppTestBase {

    protected static MainActivity launchMain() {
        // setup() takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the ViewPager page as a tab tap does and returns its fragment once it has a view. */
    protected static <T extends Fragment> T openTab(MainActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        // The array lets the lambda hand out the fragment it found.
        Fragment[] found = new Fragment[1];
        idleUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The fragment must also have a view, because callers look up views in it at once.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                    return true;
                }
            }
            return false;
        });
        // The cast can't fail because the fragment passed type.isInstance.
        return type.cast(found[0]);
    }

    /** Waits until the tab's list holds this many rows. */
    protected static void awaitRows(RecyclerViewFragment fragment, int count) {
        // The adapter may be null until the fragment has its data, so it is checked before the
        // count.
        idleUntil(() -> fragment.getRecyclerAdapter() != null && fragment.getRecyclerAdapter().getItemCount() == count);
    }

    /** The row view at this position, laid out as the list shows it. */
    protected static View row(RecyclerViewFragment fragment, int position) {
        RecyclerView list = fragment.getRecyclerView();
        // Robolectric does not lay out on its own here, and RecyclerView creates holders only for
        // rows it lays out. A 1080 by 10000 px pass puts every row of these short lists on screen,
        // so findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the R.id.name views of the list's rows, in order. */
    protected static List<String> rowNames(RecyclerViewFragment fragment) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.getRecyclerAdapter().getItemCount(); i++) {
            // Each name read goes through row, which lays the list out again.
            names.add(text(row(fragment, i), R.id.name));
        }
        return names;
    }

    protected static String text(View parent, int id) {
        // The view with this id must be a TextView in the given parent. Otherwise the cast throws
        // or findViewById yields null.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
