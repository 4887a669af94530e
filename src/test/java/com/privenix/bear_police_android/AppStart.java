/*
 * Resolves the app's launcher activity from the package manager and builds it under Robolectric,
 * with native graphics on a 360x640 dp screen. It then walks the decor view, printing every
 * visible non-empty text, and draws that view into an ARGB bitmap saved as a PNG under target. The
 * base class supplies the server started before the test and waitUntil, which drains the main
 * looper.
 */
package com.privenix.bear_police_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. Launches the app as Android's launcher would, through the
 * manifest's MAIN/LAUNCHER entry, prints the texts its first screen shows and saves a screenshot of it.
 * Not a test: Surefire runs it only when named (-Dtest=AppStart).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + server.baseUrl());
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so a change of launcher
        // activity is picked up here without edits; the package manager returns null when no
        // activity carries that entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        // The condition is already true, so this idles the main looper exactly once, letting work
        // the first screen posted during setup run before the texts are read.
        waitUntil(() -> true);
        System.out.println("First screen: " + first.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view has its laid-out size after setup; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops here instead of
        // printing hidden texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
