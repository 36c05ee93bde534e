/*
 * Shows an alert dialog holding a Facebook LikeView for the app's page and reacts when the user
 * likes it. onAttach keeps the context that onCreateDialog uses to build a vertical layout with a
 * thin line and the like view. The like view is tied to this fragment, so its activity result
 * comes back to onActivityResult. A successful like request is unpacked in onLikeClick, which
 * calls performShareAction on the target fragment when that fragment is a ShareFragment, and the
 * dialog closes shortly after. A like view error closes the dialog at once and is logged to
 * Crashlytics.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.analytic.IAnalyticsTracker;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.Constants;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;

public class LikeUsDialogFragment extends DialogFragment implements IAnalyticsTracker, LikeView.OnErrorListener {

    public static final String TAG = LikeUsDialogFragment.class.getSimpleName();
    /**
     * Set in onAttach, which runs before onCreateDialog, so it is available when the views are
     * built.
     */
    private Context mContext;
    /**
     * Made fresh each time prepareLikeView runs and fed results in onActivityResult; it is null
     * until the dialog has been created.
     */
    private CallbackManager mCallbackManager;
    AlertDialog dialog;
    Button mBtnSend;

    public static LikeUsDialogFragment newInstance() {
        return new LikeUsDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View horizontalLine = createHorizontalLine();
        linearLayout.addView(horizontalLine);

        linearLayout.setGravity(Gravity.CENTER);

        LikeView fbLikeView = prepareLikeView();
        linearLayout.addView(fbLikeView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // The built layout becomes the dialog's custom view; the dialog is kept in a field so
        // closeDialog can cancel it.
        dialog = new AlertDialog.Builder(mContext)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(getString(R.string.like_us_title_text))
                .setMessage(getString(R.string.like_us_message_text))
                .setView(linearLayout)
                .create();
        return dialog;

    }

    private LikeView prepareLikeView() {
        mCallbackManager = CallbackManager.Factory.create();
        LikeView likeView = (LikeView) LayoutInflater.from(mContext).inflate(R.layout.facebook_like_view, null);
        // Tying the view to this fragment makes the like request's result arrive in this
        // fragment's onActivityResult.
        likeView.setFragment(this);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeView.setObjectIdAndType(
                getString(R.string.facebook_app_page),
                LikeView.ObjectType.PAGE);
        // Padding values are raw pixels, 20 above and 20 below.
        likeView.setPadding(0, 20, 0, 20);
        likeView.setOnErrorListener(this);
        return likeView;
    }

    public void setSendButtonDisabled() {
        mBtnSend = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        mBtnSend.setEnabled(false);
    }

    private View createHorizontalLine() {
        // Full width and 2 pixels tall, filled with the bg_plus_one_color resource.
        return createLine(ViewGroup.LayoutParams.MATCH_PARENT, 2);
    }

    private View createLine(int width, int height) {
        View lineView = new View(mContext);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        lineView.setBackgroundColor(getResources().getColor(R.color.bg_plus_one_color));
        return lineView;
    }

    public void closeDialog() {
        dialog.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle only the result of the like request
        if (requestCode == Constants.RC_FACEBOOK_LIKE_CODE) {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
            //Checking for the intent id is ok or cancelled by user
            if (resultCode == Activity.RESULT_OK) {
                onLikeClick(data);

                // Cancels the dialog 1300 ms later on the looper of the calling thread, which is
                // the main thread for activity results.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        closeDialog();
                    }
                }, 1300L);

            }
        }
    }

    @Override
    public void onError(FacebookException e) {
        // Any like view error closes the dialog at once, then the exception is logged and
        // reported.
        closeDialog();
        LogUtils.d(e.getMessage());
        Crashlytics.logException(e);
    }

    /**
     * Goes on only when the intent has extras. With none, getStringExtra returns null, the equals
     * check fails and the method returns; with extras present it continues whatever the action
     * string is. A reward then needs the result args to report the page as liked and the target
     * fragment to be a ShareFragment.
     */
    public void onLikeClick(Intent data) {

        // check if the Intent is a result of the like or unlike button being clicked
        if (data.getExtras() == null &&
                !"com.facebook.platform.action.request.LIKE_DIALOG".equals(data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"))) {
            return;
        }

        //Receive the data bundle after user clicks the like button
        Bundle results = data.getExtras()
                .getBundle("com.facebook.platform.protocol.RESULT_ARGS");

        if (results == null) {
            return;
        }

        // A missing key reads as false, so a result without it grants nothing.
        boolean didLike = results.getBoolean("object_is_liked");

        Fragment targetFragment = getTargetFragment();
        if (didLike && targetFragment instanceof ShareFragment) {

            ((ShareFragment) targetFragment).performShareAction(ShareFragment.ShareItemTypes.Like_Us_Facebook, -1);

            AppUtils.showToast(getContext(), results.getString("social_sentence"), Toast.LENGTH_SHORT);

            // Did user complete the entire dialog flow?
            int didComplete = results.getInt("didComplete");
            // Count value of the underlying Open Graph object. For example, the number of users who like this object.
            int itemCount = results.getInt("like_count");
            // string value of the like_count formatted based on the current locale. For example, "2.5K" if like_count was 2500 with an US English locale.
            String itemCountStr = results.getString("like_count_string");
            // Returns "unknown", "like_view_give_feedback", "like_view_like_again", or "like_view_hide".
            String gestureEvent = results.getString("completionGesture");

            // send event
            sendEvent(null, "Like Us is done", null);
        }
    }

    @Override
    public void sendEvent(String category, String event, String label) {
    }
}
