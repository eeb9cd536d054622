package com.syrinor.app;

import android.app.Activity;

import com.syrinor.app.view.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's launch command. Starts the manifest's launcher activity against the
 * backend named by -Dsyrinor.server and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity screen = AppTestBase.next(welcome);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppTestBase.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
