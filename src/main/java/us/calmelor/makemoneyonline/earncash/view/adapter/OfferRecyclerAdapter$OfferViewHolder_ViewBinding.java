/*
 * Connects the views of one inflated offer card to the fields of an OfferViewHolder, and later
 * releases them. The constructor looks up each view by its id in the source view and stores it on
 * the holder. The lookup fails when a required view is missing. unbind then nulls those same
 * fields. Construction must come before unbind, and unbind may run only once.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import us.calmelor.makemoneyonline.earncash.R;

public class OfferRecyclerAdapter$OfferViewHolder_ViewBinding implements Unbinder {
    private OfferRecyclerAdapter.OfferViewHolder target;

    public OfferRecyclerAdapter$OfferViewHolder_ViewBinding(OfferRecyclerAdapter.OfferViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id, or a view of another type, makes ButterKnife's
        // Utils throw at bind time, and the quoted text names the field in that error.
        target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.stars = Utils.findRequiredViewAsType(source, R.id.stars, "field 'stars'", TextView.class);
        // Field and id names differ here: payment comes from the view with id price, and desc
        // below comes from userFlow.
        target.payment = Utils.findRequiredViewAsType(source, R.id.price, "field 'payment'", TextView.class);
        target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandableLayout, "field 'expandableLayout'", ExpandableRelativeLayout.class);
        // The arrow is only needed as a plain View, so it is looked up without a type cast.
        target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
        target.desc = Utils.findRequiredViewAsType(source, R.id.userFlow, "field 'desc'", TextView.class);
        target.restrictions = Utils.findRequiredViewAsType(source, R.id.restrictions, "field 'restrictions'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", TextView.class);
    }

    @Override
    public void unbind() {
        OfferRecyclerAdapter.OfferViewHolder target = this.target;
        // Clearing target before the fields are nulled makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pic = null;
        target.name = null;
        target.stars = null;
        target.payment = null;
        target.expandableLayout = null;
        target.arrow = null;
        target.desc = null;
        target.restrictions = null;
        target.btnAction = null;
    }
}
