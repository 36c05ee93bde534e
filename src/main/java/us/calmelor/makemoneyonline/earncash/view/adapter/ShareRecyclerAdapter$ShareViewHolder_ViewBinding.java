/*
 * Connects the four views of one share card to a ShareViewHolder's fields, and clears them again.
 * The constructor looks up each view by id in the source view and throws when one is missing or of
 * the wrong type. unbind nulls the same fields and throws if it is called a second time.
 */
package us.calmelor.makemoneyonline.earncash.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class ShareRecyclerAdapter$ShareViewHolder_ViewBinding implements Unbinder {
    private ShareRecyclerAdapter.ShareViewHolder target;

    public ShareRecyclerAdapter$ShareViewHolder_ViewBinding(ShareRecyclerAdapter.ShareViewHolder target, View source) {
        this.target = target;

        target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The payment field is read from the view with id price.
        target.payment = Utils.findRequiredViewAsType(source, R.id.price, "field 'payment'", TextView.class);
        target.stars = Utils.findRequiredViewAsType(source, R.id.stars, "field 'stars'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareRecyclerAdapter.ShareViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pic = null;
        target.name = null;
        target.payment = null;
        target.stars = null;
    }
}
