/*
 * Shows a dialog with a Google +1 button under a thin divider line. onCreateDialog builds the
 * views and stores the button in a field, and onResume then initializes it. When the button is
 * tapped, the intent it supplies starts an activity for RC_PLUS_ONE_REQUEST_CODE. An OK result
 * credits a Plus_One_Android share action on the target ShareFragment and closes the dialog after
 * a short delay.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.plus.PlusOneButton;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.analytic.IAnalyticsTracker;
import us.calmelor.makemoneyonline.earncash.util.Constants;

/**
 * Fragment which represents Plus One Dialog form
 */
public class PlusOneDialogFragment extends DialogFragment implements PlusOneButton.OnPlusOneClickListener, IAnalyticsTracker {

    AlertDialog dialog;
    PlusOneButton plusOneStandardButtonWithAnnotation;

    public static final String TAG = PlusOneDialogFragment.class.getSimpleName();

    /**
     * Set in onAttach and used to build every view in onCreateDialog, which runs after attach.
     */
    private Context mContext;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PlusOneDialogFragment.
     */
    public static PlusOneDialogFragment newInstance() {
        return new PlusOneDialogFragment();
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
        // onCreateDialog has already set the button by this point. The URL is the prefix followed
        // by the package name, and RC_PLUS_ONE_REQUEST_CODE is the request code that onActivityResult
        // matches.
        plusOneStandardButtonWithAnnotation.initialize(getString(R.string.plus_one_link_url_prefix) + getContext().getApplicationInfo().packageName, Constants.RC_PLUS_ONE_REQUEST_CODE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The vertical layout stacks the divider line above the inflated +1 frame, centered.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View horizontalDrawableLine = createHorizontalLine();

        linearLayout.addView(horizontalDrawableLine);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(preparePlusOne(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new AlertDialog.Builder(mContext)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(getString(R.string.plus_one_title_text))
                .setMessage(getString(R.string.plus_one_message_text))
                .setView(linearLayout)
                .create();

        return dialog;
    }

    private FrameLayout preparePlusOne() {
        // Inflated with no parent. The frame is attached later by addView in onCreateDialog.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.plus_one_layout, null);
        frameLayout.setAlpha(0.8f);

        // This field is read in onResume, so preparePlusOne must run in onCreateDialog before the
        // fragment resumes.
        plusOneStandardButtonWithAnnotation = frameLayout.findViewById(R.id.plus_one_button);
        plusOneStandardButtonWithAnnotation.setOnPlusOneClickListener(this);
        return frameLayout;
    }

    private View createHorizontalLine() {
        // Full width and 2 pixels high, because LayoutParams sizes are in pixels.
        return createLine(ViewGroup.LayoutParams.MATCH_PARENT, 2);
    }

    private View createLine(int width, int height) {
        View view = new View(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.bg_plus_one_color));
        return view;
    }

    @Override
    public void sendEvent(String category, String action, String label) {

    }

    public void closeDialog() {
        // Cancels the AlertDialog that onCreateDialog created and stored.
        dialog.cancel();
    }


    @Override
    public void onPlusOneClick(Intent intent) {
        // A null intent is ignored and no activity is started.
        if (intent != null) {
            startActivityForResult(intent, Constants.RC_PLUS_ONE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for RC_PLUS_ONE_REQUEST_CODE credits the share and closes the dialog.
        if (requestCode == Constants.RC_PLUS_ONE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Fragment fragment = getTargetFragment();
            // The share is credited only when the target fragment is a ShareFragment. With any
            // other target, or none, the dialog still closes.
            if (fragment instanceof ShareFragment) {
                ((ShareFragment)fragment).performShareAction(ShareFragment.ShareItemTypes.Plus_One_Android, -1);
            }
            // The Handler is tied to the calling thread's Looper and runs closeDialog 1300 ms
            // later, so the dialog stays visible briefly after the +1 succeeds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDialog();

                }
            }, 1300);
            sendEvent(null, "Plus one is done", null);
        }
    }


}
