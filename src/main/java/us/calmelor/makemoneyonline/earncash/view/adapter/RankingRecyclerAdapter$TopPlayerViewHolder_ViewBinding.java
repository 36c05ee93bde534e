/*
 * Connects the views of one inflated ranking card to the fields of a TopPlayerViewHolder, and
 * later releases them. The constructor resolves each view id in the source view and stores it on
 * the holder. It throws at bind time when a view is missing or of the wrong type. unbind nulls the
 * same eight fields, and because the holder reference is cleared first, a second unbind throws.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class RankingRecyclerAdapter$TopPlayerViewHolder_ViewBinding implements Unbinder {
    private RankingRecyclerAdapter.TopPlayerViewHolder target;

    public RankingRecyclerAdapter$TopPlayerViewHolder_ViewBinding(RankingRecyclerAdapter.TopPlayerViewHolder target,
                                                                  View source) {
        this.target = target;

        // The quoted text names the holder field in the error raised when the layout lacks this
        // id.
        target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
        target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.stars = Utils.findRequiredViewAsType(source, R.id.stars, "field 'stars'", TextView.class);
        // The up and down arrows are bound as two separate images, and the adapter decides per row
        // which one is visible.
        target.arrowUpDirection = Utils.findRequiredViewAsType(source, R.id.arrow_up_direction, "field 'arrowUpDirection'", ImageView.class);
        target.arrowDownDirection = Utils.findRequiredViewAsType(source, R.id.arrow_down_direction, "field 'arrowDownDirection'", ImageView.class);
        target.balancePic = Utils.findRequiredViewAsType(source, R.id.balancePic, "field 'balancePic'", ImageView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    }

    @Override
    public void unbind() {
        RankingRecyclerAdapter.TopPlayerViewHolder target = this.target;
        // A null target means unbind already ran once, so this call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.position = null;
        target.pic = null;
        target.name = null;
        target.stars = null;
        target.arrowUpDirection = null;
        target.arrowDownDirection = null;
        target.balancePic = null;
        target.balance = null;
    }
}
