/*
 * Runs the app once under Robolectric with native graphics against the stub weather server and
 * dumps the first screen it reaches. The device position comes from the lat and lon system
 * properties, which default to 48.8566 and 2.3522. The onboarded property decides whether the
 * first-run flow is skipped. After launch, the decor view is walked depth-first to print its
 * texts, then drawn into a bitmap and written as a PNG. The server is stopped in finally even when
 * launch or drawing throws.
 */
package com.solronex.daddyapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronex.daddyapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import weatherstub.WeatherStubServer;

/**
 * The start command (build/start.sh), not a test: starts the replacement server, launches the app
 * as Android would, prints the texts of the first screen MainActivity shows and saves a PNG of it
 * as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        WeatherStubServer server = WeatherStubServer.start();
        try {
            AppHost.setDevicePosition(Double.parseDouble(System.getProperty("lat", "48.8566")),
                    Double.parseDouble(System.getProperty("lon", "2.3522")));
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; when the property is absent, the app starts at its first-run screen.
            if (Boolean.getBoolean("onboarded")) {
                AppHost.finishOnboarding();
            }
            MainActivity main = new AppHost().launch();
            View root = main.getWindow().getDecorView();
            System.out.println("Screen: " + main.getClass().getSimpleName() + " / "
                    + main.getSupportFragmentManager().findFragmentById(cc.liteweather.theweather.R.id.main_container));
            printTexts(root);
            // Relies on launch having laid out the decor view, because Bitmap.createBitmap throws
            // on a width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screen.png");
            // The result of mkdirs is ignored, since it returns false when target already exists.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view cuts off its whole subtree, so hidden screens print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
