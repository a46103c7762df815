/*
 * Walks the app from its first screen by reading the showing screen's shadow in a loop. A new
 * permission request is answered before any started intent is looked at. A request to turn
 * Bluetooth on is answered in place, and any other started intent is built as the next showing
 * screen. The loop ends when the showing screen has started nothing more, and that screen is drawn
 * to a PNG.
 */
package com.talratra.bledevicelight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would, under Robolectric: launches WelcomeActivity and follows each
 * screen it opens, granting permissions and turning Bluetooth on when asked. Prints the screen
 * that ends up showing and writes a screenshot of it to target/screen.png. Run it with the
 * README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity showing = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getLastRequestedPermission keeps returning the same request, so the answered one is
        // remembered to avoid answering it again on every turn.
        ShadowActivity.PermissionsRequest answered = null;
        while (true) {
            ShadowActivity user = shadowOf(showing);
            ShadowActivity.PermissionsRequest request = user.getLastRequestedPermission();
            // Compares by identity: only a request object not yet answered counts as new.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // The zero-filled int array reads as PERMISSION_GRANTED for every permission,
                // matching the grant made just before.
                showing.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                // The loop goes back to the same screen, since answering may make it ask again or
                // start another screen.
                continue;
            }
            Intent next = user.getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The adapter is turned on before RESULT_OK is delivered, so the screen finds
            // Bluetooth on when it handles the result; the same screen stays showing.
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction())) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                user.receiveResult(next, Activity.RESULT_OK, null);
                continue;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // Builds the next screen with the started intent, so its extras reach it; the screen
            // that started it is not torn down.
            showing = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Runs pending main-looper work so the last screen is fully laid out and updated before it
        // is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Showing: " + showing.getClass().getSimpleName());

        View window = showing.getWindow().getDecorView();
        // With NATIVE graphics mode, drawing the decor view into this bitmap gives real pixels at
        // the window's size.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is resolved against the working directory, and FileOutputStream throws if
        // target does not exist; PNG is lossless, so the quality value of 100 has no effect.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
