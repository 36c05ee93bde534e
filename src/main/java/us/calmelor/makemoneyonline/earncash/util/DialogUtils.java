/*
 * Builds and shows AppCompat alert dialogs for the app's notices: update prompts, contact and
 * withdrawal messages, blocks on detected fraud apps, VPNs and emulators, root and permission
 * warnings, and the daily reward. Each popup method wraps its context in a weak reference, builds
 * its click listeners, and passes everything to show, which assembles the dialog from a title, a
 * message, an optional view and up to two buttons. show records the dialog it displays and its
 * Type in static fields. A repeat call for a type whose dialog is still on screen gets that dialog
 * back instead of a stacked copy. Buttons that close the app cast the context to an activity, so
 * these popups need an activity context.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

public class DialogUtils {

    /**
     * Created lazily by getInstance. The class keeps no per-instance state, so every instance
     * behaves alike and all tracking lives in the static fields below.
     */
    private static DialogUtils instance;

    /**
     * Weak, so tracking the last dialog never keeps it, or the activity it belongs to, from being
     * garbage-collected. Once the reference is cleared, isAnyDialogActive reports false.
     */
    private static WeakReference<AlertDialog> lastShownDialog;
    /**
     * Set together with lastShownDialog at the end of show, and read together with it by the
     * duplicate check there.
     */
    private static Type lastDialogType;

    /**
     * Keys for the duplicate check in show. Only the type is compared, not the title or message,
     * so two calls with the same type but different text still yield a single dialog while the
     * first one is showing.
     */
    public enum Type {
        UPDATE_DIALOG,
        CONTACT_US_DIALOG,
        BLOCKED_USER_DIALOG,
        FLEXIBLE_DIALOG,
        WITHDRAW_HAS_BEEN_RECEIVED_DIALOG,
        POST_PACKAGE_NAME_OPENED,
        EMULATOR_NOT_PERMITTED,
        FRAUD_APP_IS_DETECTED,
        VPN_IS_DETECTED,
        DEVICE_IS_ROOTED,
        EXTERNAL_STORAGE_PERMISSION_IS_NEEDED,
        PHONE_PERMISSION_IS_NEEDED,
        PLEASE_GRANT_PERMISSION_IS_NEEDED,
        DAILY_REWARD
    }

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }

        return instance;
    }

    /**
     * True only while the last tracked dialog is still referenced and on screen; a dismissed or
     * collected dialog counts as inactive. Dialogs shown before the last one are no longer
     * tracked, so they are not considered.
     */
    public static boolean isAnyDialogActive() {
        return lastShownDialog != null && lastShownDialog.get() != null && lastShownDialog.get().isShowing();
    }

    /**
     * Shows an dialog
     */
    public static AlertDialog show(Context activity, Type dialogType, String title, String message, View view,
                                   String positiveButton, DialogInterface.OnClickListener onPositiveButtonListener,
                                   String negativeButton, DialogInterface.OnClickListener onNegativeButtonListener,
                                   boolean isCancelableOnTouchOutside) {
        // Example: while a CONTACT_US_DIALOG is showing, a second showContactUsPopup returns the
        // existing dialog without building anything. A DAILY_REWARD call at that moment builds a
        // new dialog on top, and that dialog becomes the tracked one.
        if (isAnyDialogActive() && lastDialogType == dialogType) {
            return lastShownDialog.get();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        // A null view leaves the dialog with just its title, message and buttons;
        // showDailyRewardPopUp is the one caller here that passes a view.
        if (view != null) {
            builder.setView(view);
        }

        // A button is added when either its label or its listener is given, and a null label then
        // falls back to the platform's OK text. With both null, as the one-button popups pass for
        // the negative side, no button appears.
        if (positiveButton != null || onPositiveButtonListener != null) {
            String finalPositiveButton = positiveButton == null ?
                    activity.getString(android.R.string.ok) : positiveButton;

            builder.setPositiveButton(finalPositiveButton, onPositiveButtonListener);
        }

        // Same rule as the positive button, with the platform's Cancel text as the fallback label.
        if (negativeButton != null || onNegativeButtonListener != null) {
            String finalNegativeButton = negativeButton == null ? activity.getString(android.R.string.cancel) :
                    negativeButton;

            builder.setNegativeButton(finalNegativeButton, onNegativeButtonListener);
        }

        // setCancelable controls both the back key and touches outside the dialog, so false leaves
        // the buttons as the only way to close it.
        builder.setCancelable(isCancelableOnTouchOutside);

        AlertDialog dialog = builder.create();

        dialog.show();

        // Tracking is updated only after show() returns, so if building or showing throws, the
        // previous tracking stays as it was.
        lastShownDialog = new WeakReference<>(dialog);

        lastDialogType = dialogType;

        return dialog;
    }

    /**
     * Shows an update dialog
     */
    @SuppressWarnings("unused")
    public static AlertDialog showUpdateDialog(Context context, String title, String message,
                                               String storeLink) {
        // The listeners capture this weak reference rather than the context, so they can reach the
        // activity without keeping it alive. The immediate wContext.get() calls below still see
        // the context, because the parameter holds it strongly for the length of the call.
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Exit finishes the activity, which must then be a MainActivity, and ends the process with
        // status 0 whether or not the activity was still alive.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            if (wContext.get() != null) {
                ((MainActivity) wContext.get()).finish();
            }

            //noinspection CallToSystemExit
            System.exit(0);
        };

        // The update button gets a label but no listener here; its real click handling is attached
        // below, once the dialog exists.
        AlertDialog dialog = DialogUtils.getInstance().show(wContext.get(), Type.UPDATE_DIALOG, title, message,
                null, App.getAppContext().getString(R.string.update_btn_text), null,
                App.getAppContext().getString(R.string.exit_btn_text), negativeListener, false);

        // getButton only returns a button after the dialog has been shown. Replacing the button's
        // own click listener bypasses AlertDialog's dismiss-after-click, so this non-cancelable
        // dialog stays on screen after the store link opens. If show returned an update dialog
        // that was already visible, this rebinds that dialog's button to the new link.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (wContext.get() != null) {
                AppUtils.getInstance().openExternalLink(wContext.get(), Uri.parse(storeLink));
            }
        });

        return dialog;
    }

    /**
     * Shows any flexible popup
     */
    @SuppressWarnings({"unused", "SameParameterValue"})
    public static AlertDialog showFlexiblePopup(Context context, int type, String title, String message,
                                                String mainBtnText, String cancelBtnText, boolean isCancelable) {
        // Both button texts must be non-null. An empty text means no button: it becomes a null
        // label with a null listener, and show then adds neither.
        WeakReference<Context> wContext = new WeakReference<>(context);

        DialogInterface.OnClickListener positiveListener = !mainBtnText.isEmpty() ?
                (dialog, which) -> {
                } : null;

        DialogInterface.OnClickListener negativeListener = !cancelBtnText.isEmpty() ?
                (dialog, which) -> {
                } : null;

        // Example: mainBtnText "OK" and cancelBtnText "" give a single positive button labeled OK.
        // isCancelable goes straight to setCancelable.
        return DialogUtils.getInstance().show(wContext.get(), Type.FLEXIBLE_DIALOG, title, message, null,
                !mainBtnText.isEmpty() ? mainBtnText : null, positiveListener, !cancelBtnText.isEmpty() ?
                        cancelBtnText : null, negativeListener, isCancelable);
    }

    /**
     * Shows the contact us popup
     */
    public static AlertDialog showContactUsPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Opens an email to the support address using the resource subject and body, then cancels
        // the dialog. If the activity is gone, only the cancel happens.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if (wContext.get() != null) {
                AppUtils.getInstance().sendEmail(wContext.get(), App.getAppContext().getString(R.string.withdraw_contact_us),
                        App.getAppContext().getString(R.string.support_email),
                        App.getAppContext().getString(R.string.contact_us_email_subject_text),
                        App.getAppContext().getString(R.string.contact_us_email_body_text),
                        "", false);
            }

            dialog.cancel();
        };

        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.cancel();

        // The message puts the support address on its own line after the contact text; the dialog
        // can be closed with back or an outside touch.
        return DialogUtils.getInstance().show(wContext.get(), Type.CONTACT_US_DIALOG,
                App.getAppContext().getString(R.string.contact_us_withdraw_issue_text),
                App.getAppContext().getString(R.string.contact_us_dialog_text) + "\n" +
                        App.getAppContext().getString(R.string.support_email), null,
                App.getAppContext().getString(R.string.withdraw_contact_us), positiveListener,
                App.getAppContext().getString(R.string.cancel_btn_text), negativeListener, true);
    }

    /**
     * Shows the withdraw has been received popup
     */
    public static AlertDialog showWithdrawReceivedPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // The single got-it button only cancels. Null for both negative arguments leaves the
        // dialog with that one button, and it can also be closed with back or an outside touch.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> dialog.cancel();

        return DialogUtils.getInstance().show(wContext.get(), Type.WITHDRAW_HAS_BEEN_RECEIVED_DIALOG,
                App.getAppContext().getString(R.string.thanks_text),
                App.getAppContext().getString(R.string.withdraw_has_been_received_message), null,
                App.getAppContext().getString(R.string.got_it_btn_text), positiveListener,
                null, null, true);
    }

    /**
     * Shows the app opened successfully popup
     */
    @SuppressWarnings("unused")
    public static AlertDialog showPostPackageNameSuccessfullyOpenedPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        DialogInterface.OnClickListener positiveListener = (dialog, which) -> dialog.cancel();

        // Same shape as the withdrawal notice: one cancelable button that only closes the dialog.
        return DialogUtils.getInstance().show(wContext.get(), Type.POST_PACKAGE_NAME_OPENED,
                App.getAppContext().getString(R.string.thanks_text),
                App.getAppContext().getString(R.string.opened_app_successfully_dialog_text), null,
                App.getAppContext().getString(R.string.finish_btn_text), positiveListener,
                null, null, true);
    }

    /**
     * Shows the no fraud app allowed popup
     */
    public static AlertDialog showNoFraudAppAllowedPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Records the user's country and a non-fatal exception in Crashlytics. finishAffinity then
        // closes this activity and the ones below it in the task that share its affinity, so the
        // context must be an AppCompatActivity.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            String message = "User country: " + User.getInstance().getCountryCode();
            Crashlytics.log(message);

            message = "User saw the stop using fraud apps dialog";
            Exception exception = new Exception(message);
            Crashlytics.logException(exception);

            if (wContext.get() != null) {
                ((AppCompatActivity) wContext.get()).finishAffinity();
            }
        };

        // The format string receives the support address. The dialog is non-cancelable, so its one
        // button is the only way out, and that button ends the app's activities whenever they are
        // still alive.
        return DialogUtils.getInstance().show(wContext.get(), Type.FRAUD_APP_IS_DETECTED,
                App.getAppContext().getString(R.string.fraud_app_detected_title_text),
                String.format(App.getAppContext().getString(R.string.fraud_app_detected_dialog_text),
                        App.getAppContext().getString(R.string.support_email)), null,
                App.getAppContext().getString(R.string.i_understand_text), positiveListener,
                null, null, false);
    }

    /**
     * Shows the no VPN allowed popup
     */
    public static AlertDialog showNoVPNAllowedPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Contact path: emails support and closes the dialog, leaving the app running.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if (wContext.get() != null) {
                AppUtils.getInstance().sendEmail(wContext.get(), App.getAppContext().getString(R.string.withdraw_contact_us),
                        App.getAppContext().getString(R.string.support_email),
                        App.getAppContext().getString(R.string.report_a_problem),
                        App.getAppContext().getString(R.string.contact_us_email_body_text),
                        "", false);
            }

            dialog.cancel();
        };

        // Acknowledge path: logs the same way as the fraud popup, then closes the app's
        // activities.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            String message = "User country: " + User.getInstance().getCountryCode();
            Crashlytics.log(message);

            message = "User saw the stop using VPN";
            Exception exception = new Exception(message);
            Crashlytics.logException(exception);

            if (wContext.get() != null) {
                ((AppCompatActivity) wContext.get()).finishAffinity();
            }
        };

        return DialogUtils.getInstance().show(wContext.get(), Type.VPN_IS_DETECTED,
                App.getAppContext().getString(R.string.vpn_detected_title_text),
                String.format(App.getAppContext().getString(R.string.vpn_detected_dialog_text),
                        App.getAppContext().getString(R.string.support_email)), null,
                App.getAppContext().getString(R.string.withdraw_contact_us), positiveListener,
                App.getAppContext().getString(R.string.i_understand_text), negativeListener, false);
    }

    /**
     * Shows the no Emulator allowed popup
     */
    public static AlertDialog showNoEmulatorAllowedPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Contact path, as in the VPN popup: sends an email and closes the dialog, leaving the app
        // open.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if (wContext.get() != null) {
                AppUtils.getInstance().sendEmail(wContext.get(), App.getAppContext().getString(R.string.report_a_problem),
                        App.getAppContext().getString(R.string.support_email),
                        App.getAppContext().getString(R.string.contact_us_email_subject_text),
                        App.getAppContext().getString(R.string.contact_us_email_body_text),
                        "", false);
            }

            dialog.cancel();
        };

        // Close-app path: logs the country and a non-fatal exception, then ends the activities if
        // they are still alive.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            String message = "User country: " + User.getInstance().getCountryCode();
            Crashlytics.log(message);

            message = "User saw the stop using emulator dialog";
            Exception exception = new Exception(message);
            Crashlytics.logException(exception);

            if (wContext.get() != null) {
                ((AppCompatActivity) wContext.get()).finishAffinity();
            }
        };

        return DialogUtils.getInstance().show(wContext.get(), Type.EMULATOR_NOT_PERMITTED,
                App.getAppContext().getString(R.string.emulator_are_not_permitted_dialog_title_text),
                String.format(App.getAppContext().getString(R.string.emulator_are_not_permitted_fake_dialog_text),
                        App.getAppContext().getString(R.string.support_email)), null,
                App.getAppContext().getString(R.string.withdraw_contact_us), positiveListener,
                App.getAppContext().getString(R.string.close_app_btn_text), negativeListener, false);
    }

    /**
     * Shows device is rooted warning popup
     */
    @SuppressWarnings("UnusedReturnValue")
    public static AlertDialog showDeviceRootedWarningPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Only reports the warning to Crashlytics. The click then dismisses the dialog and the app
        // keeps running, unlike the fraud, VPN and emulator popups.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            String message = "showDeviceRootedWarningPopup(): user saw a device rooted warning";
            Exception exception = new Exception(message);
            Crashlytics.logException(exception);
        };

        return DialogUtils.getInstance().show(wContext.get(), Type.DEVICE_IS_ROOTED,
                App.getAppContext().getString(R.string.device_is_rooted_dialog_title_text),
                App.getAppContext().getString(R.string.device_is_rooted_dialog_text), null,
                App.getAppContext().getString(R.string.i_understand_text), positiveListener,
                null, null, false);
    }

    /**
     * Shows Grant Phone Permission popup
     */
    public static AlertDialog showGrantPhonePermissionPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Empty listener: the click only dismisses the dialog, and nothing in this popup requests
        // a permission.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        };

        return DialogUtils.getInstance().show(wContext.get(), Type.PHONE_PERMISSION_IS_NEEDED,
                App.getAppContext().getString(R.string.phone_permission_is_required_dialog_title_text),
                App.getAppContext().getString(R.string.phone_permission_is_required_dialog_text), null,
                App.getAppContext().getString(R.string.i_understand_text), positiveListener,
                null, null, false);
    }

    /**
     * Shows Grant External Storage Permission popup
     */
    public static AlertDialog showGrantExternalStoragePermissionPopup(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        };

        // Behaves like the phone permission popup, with the storage texts.
        return DialogUtils.getInstance().show(wContext.get(), Type.EXTERNAL_STORAGE_PERMISSION_IS_NEEDED,
                App.getAppContext().getString(R.string.external_storage_permission_is_required_dialog_title_text),
                App.getAppContext().getString(R.string.external_storage_permission_is_required_dialog_text), null,
                App.getAppContext().getString(R.string.i_understand_text), positiveListener,
                null, null, false);
    }

    /**
     * Shows Grant permission popup, which is needed from user to allow the app to perform some actions
     */
    public static AlertDialog showPleaseGrantPermissionPopup(Context context, String permissionName) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        };

        // Example: permissionName "Camera" yields part 1, a space, "Camera.", a blank line, then
        // part 2.
        return DialogUtils.getInstance().show(wContext.get(), Type.PLEASE_GRANT_PERMISSION_IS_NEEDED,
                App.getAppContext().getString(R.string.permission_is_required_dialog_title_text),
                App.getAppContext().getString(R.string.permission_is_required_dialog_part_1_text)
                        + " " + permissionName + ".\n\n" + App.getAppContext()
                        .getString(R.string.permission_is_required_dialog_part_2_text), null,
                App.getAppContext().getString(R.string.i_understand_text), positiveListener,
                null, null, false);
    }

    /**
     * Shows Daily Reward Pop Up
     */
    @SuppressWarnings("UnusedReturnValue")
    public static AlertDialog showDailyRewardPopUp(Context context) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        // Inflated with no parent, so the layout root's own layout parameters are not applied and
        // the dialog's container positions the view. This call needs a live context, which the
        // caller still holds at this point.
        View view = LayoutInflater.from(wContext.get()).inflate(R.layout.daily_reward_counter, null);

        // Refreshes the balance through User, passing the same activity both as the context and as
        // a MainActivity, then closes the dialog.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if (wContext.get() != null) {
                User.getInstance().getBalance(wContext.get(), (MainActivity) wContext.get());
            }

            dialog.cancel();
        };

        return DialogUtils.getInstance().show(wContext.get(), Type.DAILY_REWARD,
                App.getAppContext().getString(R.string.daily_reward_dialog_title_text),
                App.getAppContext().getString(R.string.daily_reward_dialog_text), view,
                App.getAppContext().getString(R.string.lets_continue_text), positiveListener,
                null, null, false);
    }

    /**
     * Shows a non-cancelable result dialog with the given text, or with the installed package list
     * when the text is null. It reuses the PLEASE_GRANT_PERMISSION_IS_NEEDED type, so while a
     * permission popup of that type is still showing, that dialog is returned instead.
     */
    public static AlertDialog demyDialog(Context context, String message) {
        WeakReference<Context> wContext = new WeakReference<>(context);

        DialogInterface.OnClickListener positiveListener = (dialog, which) -> dialog.cancel();

        // Without a message, list the installed packages instead
        if (message == null) {
            // Starts from an empty string so each package name can be appended. For packages a and
            // b the message becomes "a\nb\n", with a trailing newline; an empty list leaves an
            // empty message.
            message = "";

            for (String packageName : DeviceUtils.getInstalledPackages(App.getAppContext())) {
                message += packageName + "\n";
            }
        }

        // The single button uses the cancel text but is wired as the positive button, and its
        // listener cancels the dialog.
        return DialogUtils.getInstance().show(wContext.get(), Type.PLEASE_GRANT_PERMISSION_IS_NEEDED,
                "Result : ", message, null,
                App.getAppContext().getString(R.string.cancel_btn_text), positiveListener,
                null, null, false);

    }
}
