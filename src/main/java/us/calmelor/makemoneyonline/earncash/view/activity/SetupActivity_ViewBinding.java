/*
 * Finds the tab strip and the two sign-in buttons in the activity's view tree and assigns them to
 * the activity's fields. Each lookup fails if its id is absent or the view has another type, and
 * unbind later sets the fields back to null.
 */
package us.calmelor.makemoneyonline.earncash.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.tabs.TabLayout;

import us.calmelor.makemoneyonline.earncash.R;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // hold these ids when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.FBsignInButton = Utils.findRequiredViewAsType(source, R.id.facebook_sign_in_button, "field 'FBsignInButton'", LoginButton.class);
    target.googleSignInButton = Utils.findRequiredViewAsType(source, R.id.google_sign_in_button, "field 'googleSignInButton'", SignInButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // Target is cleared on the first call, so a second unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.FBsignInButton = null;
    target.googleSignInButton = null;
  }
}
