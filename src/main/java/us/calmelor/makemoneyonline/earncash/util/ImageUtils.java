/*
 * Helpers for putting images into ImageViews: a Glide target that shows each loaded bitmap as a
 * circle, and a drawable setter that picks the resource call by API level.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageUtils {
    public static BitmapImageViewTarget getCircleImageView(Context context, ImageView imageView) {
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Wraps the bitmap Glide delivers in a rounded drawable. setCircular(true) sets
                // the corner radius to half the smaller side, which gives a circle.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        };
    }

    @SuppressWarnings("deprecation")
    public static void setImageViewDrawable(Context context, ImageView imageView, int drawable) {
        // From Lollipop on, ResourcesCompat with a null theme is used; older versions use the
        // deprecated call that takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), drawable, null));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(drawable));
        }
    }
}
