/*
 * Runs as a single JUnit test under AppTestRunner with native graphics, so the view tree draws
 * into a real bitmap. launch builds MainActivity through setup and visible and lets the main
 * looper and background replies run for a fixed time. It then walks the decor view for visible
 * text and renders it at a fixed size to a PNG.
 */
package us.calmelor.makemoneyonline.earncash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app under Robolectric, its host here: App is created from the manifest, MainActivity
 * (the launcher) is started, and the main looper runs until the first screen has loaded from the
 * backend stand-in, which must be running already (see README). Prints the texts that the screen
 * shows and writes target/screen.png. Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // 50 rounds of idle plus a 100 ms sleep give replies on other threads about 5 s to post
        // back to the main looper; no condition ends the loop early.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // EXACTLY specs force the decor view to 480x800, the same size as the bitmap below, so the
        // drawing fills it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Non-empty texts print with a two-space indent in depth-first tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
