/*
 * Runs the app as a launch would, in Robolectric with native graphics. It starts the login server,
 * lets SplashActivity choose, then opens the chosen screen itself with the recorded intent and
 * lets pending work settle. It then lists the shown texts and renders the window to a PNG.
 */
package com.pribebex.h5appshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.LoginServer;
import com.pribebex.h5appshell.activity.SplashActivity;
import com.pribebex.h5appshell.model.SetingsModel;

import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in Robolectric from the launcher, with the login server
 * stand-in up, prints the screen that shows and its visible texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port is taken from serverURL, so the app's requests reach this server.
        LoginServer server = new LoginServer(URI.create(SetingsModel.serverURL).getPort());
        try {
            Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // SplashActivity only records the start; the test builds the next screen from that
            // intent so its extras carry over.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The pause gives replies from background threads time to arrive, and idle then runs
            // whatever they posted to the main looper.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes
            // drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            // Stopping in finally frees the port even when an earlier step fails.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Buttons are TextViews too, so their labels are listed. Hidden views are skipped, while
        // groups are always walked.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
