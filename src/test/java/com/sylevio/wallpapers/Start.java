/*
 * Runs the app through Robolectric from the package manager's launch intent, so whichever activity
 * the manifest marks as launcher is the one built and set up. It reuses GalleryTest.waitFor for
 * the image loads, then reads the started intents of each laid-out row and draws the decor view
 * into a bitmap.
 */
package com.sylevio.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gwd.puppies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: launches the app as the launcher would, waits for the gallery's images,
 * prints the wallpapers that each shown row opens and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gwd.puppies");
        // Class.forName gives an unchecked class, hence the suppressed warning; the launch intent
        // is also passed to buildActivity so the activity gets the intent a launch would give it.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.content_list);
        // The last laid-out row's right image having a drawable is taken as the sign that the
        // shown rows are loaded.
        GalleryTest.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image2)).getDrawable() != null);
        // Walks laid-out children, not adapter positions, so only on-screen rows are printed; each
        // click's intent is taken off the queue at once so the next read gets the next one.
        for (int row = 0; row < list.getChildCount(); row++) {
            StringBuilder line = new StringBuilder("row " + row + ":");
            for (int id : new int[]{R.id.image1, R.id.image2}) {
                list.getChildAt(row).findViewById(id).performClick();
                line.append(' ').append(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_filename"));
            }
            System.out.println(line);
        }
        // A second of looper time lets pending frames settle before the capture.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must exist or
        // opening the stream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }
}
