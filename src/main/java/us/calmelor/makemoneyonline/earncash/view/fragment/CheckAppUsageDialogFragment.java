/*
 * Builds a dialog that tells the user an offer is being checked. newInstance puts the offer name
 * into the arguments. onCreateDialog inflates the layout, binds its views with ButterKnife,
 * formats the text with that name and starts the image's animation if it can animate.
 * onDestroyView releases the binding.
 */
package us.calmelor.makemoneyonline.earncash.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;

/**
 * Shown by MainActivity while an app-usage offer from a push is being credited. MainActivity
 * dismisses it when the App_Usage action answers.
 */
public class CheckAppUsageDialogFragment extends DialogFragment {

    public static final String TAG = CheckAppUsageDialogFragment.class.getSimpleName();
    private static final String KEY_OFFER_NAME = "offer_name";

    @BindView(R.id.animated_image)
    ImageView animatedImg;
    @BindView(R.id.content_text)
    TextView contentText;

    private Unbinder unbinder;

    /**
     * The name goes in the arguments, not a field, so the framework hands it back when it
     * re-creates the fragment.
     */
    public static CheckAppUsageDialogFragment newInstance(String offerName) {
        CheckAppUsageDialogFragment fragment = new CheckAppUsageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_OFFER_NAME, offerName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because the AlertDialog takes the view through setView, not through a
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_check_app_usage, null);
        unbinder = ButterKnife.bind(this, view);

        // A push without "offer_name" leaves the name empty.
        contentText.setText(String.format(getString(R.string.check_app_usage_text),
                StringUtils.defaultString(getArguments().getString(KEY_OFFER_NAME))));

        // Only an Animatable drawable can be started; a static image is left as it is.
        if (animatedImg.getDrawable() instanceof Animatable) {
            ((Animatable) animatedImg.getDrawable()).start();
        }

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound once; onCreateDialog binds again when the dialog is built anew.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
