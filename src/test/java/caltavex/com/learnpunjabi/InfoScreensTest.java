/*
 * Drives the About, Academy and interstitial screens and the application object under Robolectric,
 * and checks each against what a user or the platform would see. Every test starts its screen
 * through the shared start helper, which runs the whole launch lifecycle before any view is read.
 * The application test reads log entries written while the application was created for this test,
 * then calls initTracker twice on that same instance.
 */
package caltavex.com.learnpunjabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * The Robolectric application is the app's own application class, which the last test casts it
     * to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible, so layouts are inflated and
        // click listeners are set before the caller looks up views.
        return Robolectric.buildActivity(screen, new Intent(context, screen)).setup().get();
    }

    /** About: the title, the text parsed from HTML, and links that respond to a tap. */
    @Test
    public void aboutShowsTitleAndClickableLinks() {
        AboutAppActivity about = start(AboutAppActivity.class);
        Toolbar toolbar = about.findViewById(R.id.action_bar);
        assertEquals(context.getString(R.string.about_learn_punjabi), toolbar.getTitle().toString());

        TextView quote = about.findViewById(R.id.quote);
        String text = quote.getText().toString();
        assertTrue(text.contains("Feedback"));
        // The HTML source must have been parsed into spans, so no raw anchor or break tags may
        // survive in the displayed text.
        assertFalse(text.contains("<a ") || text.contains("<br"));
        // Without LinkMovementMethod the URL spans are drawn but ignore taps, so this check is
        // what proves the links respond.
        assertTrue(quote.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) quote.getText();
        URLSpan[] links = spanned.getSpans(0, spanned.length(), URLSpan.class);
        // The mail link is expected last of the five, so reordering the links in the HTML breaks
        // the next check.
        assertEquals(5, links.length);
        assertTrue(links[links.length - 1].getURL().startsWith("mailto:"));
    }

    /** Academy: each button opens its own page with ACTION_VIEW. */
    @Test
    public void academyButtonsOpenTheirOwnPages() {
        LearnPunjabiAcademy academy = start(LearnPunjabiAcademy.class);
        academy.findViewById(R.id.punjabi_charm_academy_button).performClick();
        // Each getNextStartedActivity call pops one intent in start order, so reading right after
        // each click pairs the intent with its button.
        Intent first = shadowOf(academy).getNextStartedActivity();
        academy.findViewById(R.id.book_class_button).performClick();
        Intent second = shadowOf(academy).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals(Uri.parse("https://lessons.example/app/academy"), first.getData());
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals(Uri.parse("https://lessons.example/app/book-class"), second.getData());
    }

    /** Interstitial screen: opening it requests an ad. */
    @Test
    public void interstitialScreenRequestsAnAd() throws Exception {
        AdMobInterstetialActivity screen = start(AdMobInterstetialActivity.class);
        // The ad field is private, so reflection reads it, and renaming the field fails this test
        // with NoSuchFieldException.
        Field field = AdMobInterstetialActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        assertTrue(((InterstitialAd) field.get(screen)).isLoading());
    }

    /** Application: installs MultiDex at start; initTracker makes one tracker and keeps it. */
    @Test
    public void applicationInstallsMultiDexAndKeepsOneTracker() {
        boolean installed = false;
        // The MultiDex log was written before the test body ran, so every entry under that tag is
        // scanned for the install message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MultiDex")) {
            installed |= item.msg.equals("Installing application");
        }
        assertTrue(installed);

        GoogleAnalyticsApplicationClass app = (GoogleAnalyticsApplicationClass) context;
        app.initTracker();
        Tracker tracker = app.tracker;
        assertNotNull(tracker);
        // A second call must keep the stored tracker, which assertSame checks by identity rather
        // than equality.
        app.initTracker();
        assertSame(tracker, app.tracker);
    }
}
