/*
 * Copies the animated image view and the content text view out of a source view into the matching
 * fields of a CheckAppUsageDialogFragment, failing if either id is missing or has the wrong type.
 * Unbind later sets those two fields back to null.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.calmelor.makemoneyonline.earncash.R;

public class CheckAppUsageDialogFragment_ViewBinding implements Unbinder {
  private CheckAppUsageDialogFragment target;

  public CheckAppUsageDialogFragment_ViewBinding(CheckAppUsageDialogFragment target,
      View source) {
    this.target = target;

    target.animatedImg = Utils.findRequiredViewAsType(source, R.id.animated_image, "field 'animatedImg'", ImageView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckAppUsageDialogFragment target = this.target;
    // Target is cleared on the first unbind, so a second call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animatedImg = null;
    target.contentText = null;
  }
}
