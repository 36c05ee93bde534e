/*
 * Supplies the five tabs of a pager. getItem creates a new fragment for each index from 0 to 4.
 * The titles are read once from string resources through the app context when the adapter is
 * built, and they give both the page count and the tab labels. getTabView inflates a custom tab
 * view for a position and selects the first one. getItemPosition reports every page as unchanged.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.view.fragment.ActionsFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.OffersFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.ShareFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.WithdrawsFragment;
import us.calmelor.makemoneyonline.earncash.view.fragment.WithdrawsMethodsFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<WeakReference<Fragment>> mFragmentList = new ArrayList<>();
    /**
     * The title order must match the cases in getItem, because getCount comes from this list's
     * size; Arrays.asList gives a fixed-size list.
     */
    private final List<String> mFragmentTitleList = Arrays.asList(
            App.getAppContext().getString(R.string.offers_tab_text),
            App.getAppContext().getString(R.string.share_tab_text),
            App.getAppContext().getString(R.string.actions_tab_text),
            App.getAppContext().getString(R.string.payout_tab_text),
            App.getAppContext().getString(R.string.last_payouts_tab_text));
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // each case builds a fresh instance.
        switch (position) {
            case 0:
                return OffersFragment.newInstance();
            case 1:
                return ShareFragment.newInstance();
            case 2:
                return ActionsFragment.newInstance();
            case 3:
                return WithdrawsMethodsFragment.newInstance();
            case 4:
                return WithdrawsFragment.newInstance();
            // Positions outside 0 to 4 get no fragment; getCount keeps the pager within that
            // range.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mFragmentTitleList.size();
    }

    public View getTabView(int position) {
        // The view is inflated with no parent, so the layout parameters of its root are not
        // applied until the caller attaches it.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(App.getAppContext()).inflate(R.layout.tabbar_view, null);

        // A position past the last title gives a hidden tab view: for example, position 5 returns
        // a view set to GONE.
        if (position >= mFragmentTitleList.size()) {
            view.setVisibility(View.GONE);
            return view;
        }
        TextView tabTitle = view.findViewById(R.id.tabText);

        tabTitle.setText(mFragmentTitleList.get(position));
        // Only tab 0 is marked selected; the other tabs keep their default state.
        if (position == 0) {
            view.setSelected(true);
        }
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as unchanged, so notifyDataSetChanged keeps the existing
        // fragments in place instead of recreating them.
        return POSITION_UNCHANGED;
    }
}
