package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's Like button: a plain View that shows nothing of its own. There is
 * no Facebook service to like through, so it starts nothing and reports no error; its settings are
 * accepted and dropped. A like result can still be delivered through the fragment's
 * onActivityResult. Only the enum constants that the app uses are declared.
 */
public class LikeView extends View {

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
    }

    public void setLikeViewStyle(Style likeViewStyle) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
    }

    public enum Style {
        BOX_COUNT
    }

    public enum AuxiliaryViewPosition {
        INLINE
    }

    public enum ObjectType {
        PAGE
    }

    public interface OnErrorListener {

        void onError(FacebookException e);
    }
}
