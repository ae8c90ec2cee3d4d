/*
 * Runs the app by hand. start() starts StubServer on port 0 and sets its base address as
 * app.server before SignIn builds the avatar URL. It then builds MainActivity, idles the main
 * looper so queued work finishes, and prints every visible, non-empty text view. The server is
 * stopped in finally even when a step throws.
 */
package com.jalvazo.yuanxingjiankang;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (its name keeps it out of `mvn test`):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the replacement server, signs the seeded user in, launches MainActivity and prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        StubServer server = StubServer.start(0);
        try {
            // Must come before SignIn, which reads this property for the avatar address.
            System.setProperty("app.server", server.base());
            SignIn.signIn(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("server " + server.base() + ", screen " + activity.getClass().getSimpleName() + ":");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth first. A view that is not VISIBLE is skipped together with all of its children.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
