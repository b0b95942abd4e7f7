/*
 * Runs the app as on a device with native graphics. It installs five apps, one of them a system
 * app, marks onboarding seen and starts MainActivity. It then prints the title, the rows and the
 * counter, draws the whole window into a bitmap and writes it as a PNG. It asserts nothing.
 */
package com.ixvoro.uninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would (README): a few apps on the simulated device, the app from its
 * manifest; prints what the main screen shows and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {
    @Test
    public void startsAndShowsTheMainScreen() throws Exception {
        long now = System.currentTimeMillis();
        install("com.example.notes", "Notes", 3_500_000, now - 86_400_000L * 30, -1, false);
        install("com.example.chess", "Chess", 12_000_000, now - 86_400_000L * 2, 0, false);
        install("com.example.news", "Daily News", 800_000, now - 86_400_000L * 10, 4, false);
        install("com.example.shopper", "Shopper", 5_200_000, now - 86_400_000L, -1, false);
        // The only app installed with the last argument true, the system flag; the printed rows
        // show whether it is listed.
        install("com.android.settings", "Settings", 20_000_000, now - 86_400_000L * 400, -1, true);
        markOnboardingSeen();
        MainActivity activity = start();
        // Waits 300 ms of real time before idling, so work on other threads can post to the main
        // looper first.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (String row : shownRows(activity)) {
            System.out.println("Row: " + row);
        }
        System.out.println("Counter: " + activity.counterFab.getCount());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image matches the simulated
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
