package com.wellalor.yst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.wellalor.yst.main.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the back-end stand-in, launches
 * the launcher Activity under Robolectric, lets each screen hand on, and prints every screen
 * reached with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens.startBackEnd();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (screen != null) {
            System.out.println("SCREEN " + screen.getClass().getName() + "\n" + Screens.texts(screen));
            // Four seconds lets timed hand-ons fire before the next screen is looked for. The
            // splash waits three.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next;
            // Skips started intents that name no component, since no screen class can be built
            // from them.
            do {
                next = shadowOf(screen).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
            // The walk ends at the first screen that starts nothing.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
