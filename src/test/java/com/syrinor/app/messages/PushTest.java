/*
 * Checks, under Robolectric, which screen the app opens when it is entered from a push. Each of
 * the three card pages is expected to read its card URL from the server store's pushCards, open it
 * in WebCommuntityActivity with the header bar off, and finish. A card page whose type has no
 * entry only finishes. For a signed-in user, a push_tag extra given to WelcomeActivity leads to
 * MainActivity, which then starts the screen for that tag.
 */
package com.syrinor.app.messages;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.SharedPrefsUtils;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.view.main.MainActivity;
import com.syrinor.app.view.questionInteractive.QuestionInteractiveActivity;
import com.syrinor.app.view.traceInteractive.TraceInteractiveActivity;
import com.syrinor.app.view.umengToast.UmengHomeActivity;
import com.syrinor.app.view.umengToast.UmengMineActivity;
import com.syrinor.app.view.umengToast.UmengUserActivity;
import com.syrinor.app.view.visitMe.VisitMeActivity;
import com.syrinor.app.view.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a push opens: card pages (declared activities the push stand-in starts) and push tags. */
public class PushTest extends MessagesTestBase {

    @Test
    public void pushCardPagesOpenTheirUrlWithoutHeaderAndFinish() {
        // The two arrays run in parallel, so pages[i] is the card page for types[i].
        Class<?>[] pages = {UmengHomeActivity.class, UmengMineActivity.class, UmengUserActivity.class};
        String[] types = {"home", "mine", "user"};
        for (int i = 0; i < pages.length; i++) {
            // Each type gets its own file name, so the URL check proves the page used its own
            // entry: UmengMineActivity must open card-mine.html.
            String url = AppUrls.img + "card-" + types[i] + ".html";
            // Stored before the page is built, so the entry already exists when setup creates the
            // page.
            server.store.pushCards.put(types[i], url);
            // asSubclass is needed because the array holds Class<?>, while buildActivity takes an
            // Activity subclass.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
            Activity web = next(page);
            assertTrue(web instanceof WebCommuntityActivity);
            assertEquals(url, web.getIntent().getStringExtra("INTENT_EXTRA_URL"));
            // The default here is true, so this passes only if the page set the extra to false.
            assertFalse(web.getIntent().getBooleanExtra("SHOW_HEADER_BAR", true));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void aCardTypeTheServerDoesNotKnowJustFinishes() {
        // Only "home" is stored, so UmengMineActivity below finds no card for its type.
        server.store.pushCards.put("home", AppUrls.img + "card-home.html");
        Activity page = Robolectric.buildActivity(UmengMineActivity.class).setup().get();
        // The page finishes later rather than during setup, so this polls until it is finishing.
        waitFor("finish", page::isFinishing);
        // Nothing was started, so the page closed without opening the web screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pushTagsOpenTheirScreenOverMain() {
        // The saved account and password let WelcomeActivity go on to MainActivity instead of
        // stopping at sign-in.
        chatUser("13900000001", "小红");
        SharedPrefsUtils.setUserAccParam("13900000001");
        SharedPrefsUtils.setUserPwdParam("secret1");
        String[] tags = {"visit_me", "question", "trace"};
        Class<?>[] screens = {VisitMeActivity.class, QuestionInteractiveActivity.class, TraceInteractiveActivity.class};
        for (int i = 0; i < tags.length; i++) {
            // Only the tag changes between runs. Each run builds a fresh WelcomeActivity with that
            // intent.
            Intent push = new Intent().putExtra("push_tag", tags[i]);
            Activity main = next(Robolectric.buildActivity(WelcomeActivity.class, push).setup().get());
            assertTrue(main instanceof MainActivity);
            // getNextStartedActivity returns an Intent, not an Activity, so the component class
            // name is compared.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
