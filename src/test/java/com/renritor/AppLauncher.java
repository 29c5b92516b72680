package com.renritor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renritor.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity against the server stand-in, prints the action bar title and
 * the tabs, and writes target/start.png. Not part of the default test run (see README).
 */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    /**
     * Run on its own. The qualifiers fix the screen at 360×640 dp, and NATIVE graphics make draw()
     * paint real pixels.
     */
    @Test
    public void start() throws Exception {
        // Null open_tab, so the activity opens on its default tab.
        MainActivity activity = startMain(null);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            System.out.println("Tab: " + activity.tabLayout.getTabAt(i).getText());
        }
        System.out.println("Screenshot: " + screenshot(activity.getWindow().getDecorView(), "start"));
    }

    /** Writes a PNG of the view under target/ and returns its path. */
    static String screenshot(View view, String name) throws Exception {
        // Runs posted main-thread work first, so the picture shows the screen after loading.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The view must already have a size, since createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory. target/ must exist, or the stream fails to open.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
