/*
 * Checks where the app starts. Without saved credentials the welcome screen leads to the entry
 * page. With them it leads to the main screen, whose bottom tabs each show their own fragment.
 * assertShown counts only visible fragments of the four tab classes, so other fragments do not
 * affect it.
 */
package com.syrinor.app.view;

import android.app.Activity;

import com.syrinor.app.AppTestBase;
import com.syrinor.app.R;
import com.syrinor.app.view.firstlogin.FirstLoginActivity;
import com.syrinor.app.view.home.HomeFragment;
import com.syrinor.app.view.me.MeFragment;
import com.syrinor.app.view.message.MessageFragment;
import com.syrinor.app.view.square.SquareFragment;
import com.syrinor.app.view.welcome.WelcomeActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void noSavedAccountOpensTheEntryPage() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(next(welcome) instanceof FirstLoginActivity);
    }

    @Test
    public void savedAccountOpensMainWithItsFourTabs() {
        newUser("13800000001", "secret1", "小明", "1");
        Activity main = startLoggedIn("13800000001", "secret1");
        assertShown(main, HomeFragment.class);
        // Home is shown first, so only the other three tabs are clicked, each paired by index with
        // the fragment it should show.
        int[] tabs = {R.id.ln_gc, R.id.ln_xx, R.id.ln_me};
        Class<?>[] fragments = {SquareFragment.class, MessageFragment.class, MeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor("tab", () -> true);
            assertShown(main, fragments[i]);
        }
    }

    /** Of the four tab fragments, only the given one is visible. */
    private static void assertShown(Activity main, Class<?> type) {
        List<Class<?>> tabs = Arrays.asList(HomeFragment.class, SquareFragment.class, MessageFragment.class, MeFragment.class);
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && tabs.contains(f.getClass())) shown.add(f.getClass());
        }
        // Exactly one tab fragment may be visible, and it must be the given one.
        assertEquals(Collections.singletonList(type), shown);
    }
}
