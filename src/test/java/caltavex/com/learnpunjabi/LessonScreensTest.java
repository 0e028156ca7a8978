/*
 * Walks every lesson screen from the main list and checks paging, incentive credits, slideshow
 * ticks, tap pronunciation, muting and timer shutdown, plus the one-time swipe guide. A create
 * listener on ShadowMediaPlayer collects every player the app builds into players, and the helpers
 * judge behaviour by whether that list grew and by what its newest entry plays. Clips must be
 * registered with addMediaInfo before a screen plays them, or the shadow player rejects the data
 * source. The slideshow timer sits in a static field found by reflection: startSlideshow lets the
 * real first tick run and then cancels it, and later ticks come from building the screen's own
 * TimerTask.
 */
package caltavex.com.learnpunjabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import caltavex.com.learnpunjabi.Data.ProgressContract;

@RunWith(RobolectricTestRunner.class)
public class LessonScreensTest {

    /**
     * End-of-lesson toast strings in main-list order, so index i here, list position i and
     * LessonData lesson i must all name the same lesson.
     */
    private static final int[] END = {R.string.end_learn_letters, R.string.end_learn_numbers,
            R.string.end_learn_mukta_words, R.string.end_learn_kanna_words, R.string.end_learn_sihari_words,
            R.string.end_learn_bihari_words, R.string.end_learn_onkar_words, R.string.end_learn_dulankar_words,
            R.string.end_learn_lawan_words, R.string.end_learn_dulawan_words, R.string.end_learn_hora_words,
            R.string.end_learn_kannora_words, R.string.end_learn_bindi_words, R.string.end_learn_tippi_words,
            R.string.end_learn_addak_words, R.string.end_learn_color};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared across every lesson in the big test, so counts are always taken as differences from a
     * size read beforehand.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Lessons: each screen pages its lesson, credits a swipe, runs, restarts, pauses and resumes the slideshow,
     *  pronounces a tap and mutes, and stops its timer when it comes back from a pause. */
    @Test
    public void everyLessonPagesPlaysSlideshowAndPronounces() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Lessons are opened by clicking the main list, so the test follows the intent a user's
        // tap sends instead of naming screen classes.
        for (int lesson = 0; lesson < END.length; lesson++) {
            int[] clips = new LessonData().getAudioResources(lesson);
            // Duration 100 ms with no preparation delay; registering every clip up front lets both
            // ticks and taps play without the shadow rejecting a source.
            for (int clip : clips) ShadowMediaPlayer.addMediaInfo(source(clip), new ShadowMediaPlayer.MediaInfo(100, 0));
            list.performItemClick(null, lesson, lesson);
            Intent next = shadowOf(main).getNextStartedActivity();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            Activity screen = controller.get();
            Class<?> type = screen.getClass();
            // Static fields keep their values between tests in the same JVM, so any static boolean
            // whose name contains "tap" is forced on so that taps pronounce again.
            for (Field f : type.getDeclaredFields()) // a tap-to-pronounce flag left off by another test
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class
                        && f.getName().toLowerCase().contains("tap")) { f.setAccessible(true); f.setBoolean(null, true); }
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
            int n = pager.getAdapter().getCount();
            String name = type.getSimpleName();
            // There is one page per audio clip, so a mismatch means the pager and the audio list
            // have drifted apart.
            assertEquals(name, clips.length, n);
            // Page 0 is laid out after setup, so its three text views are compared with the
            // provider's first row in order gurmukhi, roman, english.
            String[] first = new DataProvider().getPages(lesson)[0];
            View page = pager.getChildAt(0);
            assertEquals(name, first[0], ((TextView) page.findViewById(R.id.page_gurmukhi)).getText().toString());
            assertEquals(name, first[1], ((TextView) page.findViewById(R.id.page_roman)).getText().toString());
            assertEquals(name, first[2], ((TextView) page.findViewById(R.id.page_english)).getText().toString());

            // A swipe onto the middle page earns the middle incentive on that release.
            pager.setCurrentItem(n / 2 - 1, false);
            // Example: with 36 pages the pager starts at 17, the swipe settles on 18, which is n /
            // 2, and the credited total must rise by exactly one.
            int credited = credits();
            swipe(pager);
            assertEquals(name, n / 2, pager.getCurrentItem());
            assertEquals(name + " swipe", credited + 1, credits());

            FloatingActionButton play = (FloatingActionButton) screen.findViewById(R.id.fab1);
            // Only the real timer's first tick is allowed to run; after that, ticks are run by
            // hand so the test never waits on the timer period.
            startSlideshow(screen, clips, 0);
            Constructor<?> tick = null;
            // The screen's TimerTask is an inner class whose first constructor takes the enclosing
            // activity, hence newInstance(screen).
            for (Class<?> c : type.getDeclaredClasses()) if (TimerTask.class.isAssignableFrom(c)) tick = c.getDeclaredConstructors()[0];
            tick.setAccessible(true);
            TimerTask task = (TimerTask) tick.newInstance(screen);
            // Each manual tick must move one page on and play that page's clip, checked for pages
            // 1 through n - 1.
            for (int p = 1; p < n; p++) {
                task.run();
                idle();
                assertEquals(name, p, pager.getCurrentItem());
                assertHeard(clips[p], name);
            }
            // One more tick past the last page ends the slideshow, showing the lesson's end toast
            // and resetting the button label.
            task.run();
            idle();
            assertEquals(name, screen.getString(END[lesson]), ShadowToast.getTextOfLatestToast());
            assertEquals(name, "Play Slideshow", play.getLabelText());

            // A tap on the last page must create exactly one player, for the last clip.
            assertEquals(name + " tap", 1, tap(pager));
            assertHeard(clips[n - 1], name);
            // After the slideshow has ended, Play starts again from page 0.
            startSlideshow(screen, clips, 0);
            play.performClick();
            startSlideshow(screen, clips, 1); // pause, then resume: goes on from the next page

            // fab3 mutes, so the tap after it must create no player at all.
            screen.findViewById(R.id.fab3).performClick();
            idle();
            assertEquals(name + " muted", 0, tap(pager));

            // Paused but not stopped while playing: resuming stops the old timer with the flag.
            play.performClick();
            // The first of these two clicks pauses the resumed slideshow and this one plays it
            // again, so a fresh timer is stored in the static field read next.
            play.performClick();
            Timer running = timer(type);
            // Pausing without stopping and then resuming is the path where the screen must cancel
            // the timer it still holds.
            controller.pause().resume();
            try {
                // Timer cannot be asked whether it is cancelled, but scheduling on a cancelled
                // Timer throws IllegalStateException, which is how the test detects it.
                running.schedule(new TimerTask() { public void run() { } }, 0);
                fail(name + " timer left running after resume");
            } catch (IllegalStateException cancelled) {
            }
            // Tearing the screen down keeps its timer and players from leaking into the next
            // lesson of the loop.
            controller.pause().stop().destroy();
        }
    }

    /** Swipe guide: the overlay shows on the first lesson opened and on no later one (shared key). */
    @Test
    public void swipeGuideShowsOnlyOnce() {
        // LearnLetters twice and then LearnColors: the second open checks that a repeat stays
        // hidden, the third that another lesson shares the same seen-key.
        Class<?>[] opened = {LearnLetters.class, LearnLetters.class, LearnColors.class};
        for (int i = 0; i < opened.length; i++) {
            Activity screen = Robolectric.buildActivity(opened[i].asSubclass(Activity.class),
                    new Intent(context, opened[i])).setup().get();
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, screen.findViewById(R.id.top_layout).getVisibility());
        }
    }

    /** Clicks Play as the user does; the real timer's first tick must show and pronounce the page, then the timer is stopped. */
    private void startSlideshow(Activity screen, int[] clips, int page) throws Exception {
        String name = screen.getClass().getSimpleName();
        int before = players.size();
        screen.findViewById(R.id.fab1).performClick();
        // The first tick runs on the Timer thread and posts to the main looper, so the loop sleeps
        // and drains the looper until a player appears, giving up after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; players.size() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(name + " Play did not start the slideshow", players.size() > before);
        // Cancelling right after the first tick stops the background timer from turning pages
        // while the test drives the ticks itself.
        timer(screen.getClass()).cancel();
        assertEquals(name, page, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertHeard(clips[page], name);
    }

    /**
     * Returns the value of the first Timer-typed field, read as a static, or null when the class
     * declares none.
     */
    private static Timer timer(Class<?> type) throws Exception {
        for (Field f : type.getDeclaredFields())
            if (f.getType() == Timer.class) { f.setAccessible(true); return (Timer) f.get(null); }
        return null;
    }

    /** Drags the pager one page on, as a finger does. */
    private static void swipe(ViewPager pager) {
        // The moves step x from 200 to 50 in 50-pixel steps 50 ms apart, so the 200-pixel leftward
        // drag reads as a swipe to the next page.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
        for (int x = 200; x >= 50; x -= 50)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 100, 0));
        // Idling lets the settle scroll finish, so getCurrentItem reports the new page.
        idle();
    }

    /** Incentives credited so far, over every section. */
    private int credits() {
        int sum = 0;
        // Only the first progress row is summed, and an empty table counts as 0.
        try (Cursor c = context.getContentResolver().query(ProgressContract.ProgressUris.progressUri, null, null, null, null)) {
            if (c.moveToFirst())
                for (String column : new String[] {"learn_letters", "learn_numbers", "learn_words", "learn_color"})
                    sum += c.getInt(c.getColumnIndexOrThrow(column));
        }
        return sum;
    }

    /** Taps the pager and returns how many clips that created. */
    private int tap(ViewPager pager) {
        int before = players.size();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as a tap, not a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        return players.size() - before;
    }

    private void assertHeard(int clip, String name) {
        // Only the newest player is checked, and it may be started or already completed, since a
        // 100 ms clip can finish while the looper idles.
        ShadowMediaPlayer last = shadowOf(players.get(players.size() - 1));
        assertEquals(name, source(clip), last.getDataSource());
        assertTrue(name, last.getState() == ShadowMediaPlayer.State.STARTED
                || last.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    private DataSource source(int clip) {
        // This is the same key addMediaInfo registers under, so registration and assertions match
        // the source the app sets.
        return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + clip);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted from timer threads and
        // touch handling.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
