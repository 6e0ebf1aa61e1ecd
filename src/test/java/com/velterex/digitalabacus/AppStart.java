package com.velterex.digitalabacus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, run only by the README's start command; it is not a test.
 * Like a device's launcher, it starts the manifest's launcher activity, lets the main looper run
 * the app's own timers and starts what the app asks for. It prints the splash's progress lines
 * and the text of a dialog that shows, and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent that the manifest declares.
        Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Kept so its progress lines can still be printed after later activities start.
        Activity splash = activity;
        // Five simulated seconds. Each idles the main looper, then starts any activity asked for;
        // only the latest activity is checked for a next start.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            }
        }
        System.out.println("Splash screen:");
        print(splash.findViewById(R.id.lap_progress));
        // The screenshot takes the size of the showing activity's window.
        Bitmap screen = draw(activity.getWindow().getDecorView(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is drawn over the screenshot, centred.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
            draw(dialog.getWindow().getDecorView(), screen);
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        // Writing fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name; setup takes the activity through
        // create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // Prints visible, non-empty text only; containers are searched child by child.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Draws view into screen, centred, or into a new bitmap of its size.
     */
    private static Bitmap draw(View view, Bitmap screen) {
        if (screen == null) {
            screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(screen);
        // Centres a smaller view: a 900-wide dialog on a 1080-wide screen shifts 90 pixels right.
        canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
        view.draw(canvas);
        return screen;
    }
}
