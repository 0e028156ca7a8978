/*
 * Drives the Draw Numbers screen under Robolectric and checks what its buttons, dialogs, drawing
 * surface, audio and pager do. Each test builds its own activity, clicks views by id, and advances
 * the main looper so posted work and scroll animations finish before the asserts. Pages are found
 * through the same fabric_view tag that the drawable pager adapter gives each surface.
 */
package caltavex.com.learnpunjabi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.agsw.FabricView.FabricView;
import com.thebluealliance.spectrum.SpectrumDialog;
import com.thebluealliance.spectrum.internal.ColorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawNumbersTest {

    /**
     * Searches the pager for the surface tagged with the fabric_view string plus i. It finds only
     * pages the pager currently holds; a position the pager has dropped gives null.
     */
    private static FabricView page(DrawNumbers a, int i) {
        return (FabricView) a.findViewById(R.id.viewpager).findViewWithTag(a.getString(R.string.fabric_view) + i);
    }

    private static void click(DrawNumbers a, int id) {
        a.findViewById(id).performClick();
        // Five seconds of looper time covers the slowed 1000 ms page scroll and any dialog work,
        // so the screen is settled after each click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Walks the view tree depth first, adds every ColorItem to found and returns that same list,
     * so the swatches come out in tree order.
     */
    private static List<ColorItem> swatches(View v, List<ColorItem> found) {
        if (v instanceof ColorItem) found.add((ColorItem) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) swatches(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Paging: next/previous move one page, 5x slower, hide at the ends, and next toasts on the last. */
    @Test
    public void buttonsPageThroughTheNumerals() throws Exception {
        DrawNumbers a = Robolectric.buildActivity(DrawNumbers.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        View next = a.findViewById(R.id.next), previous = a.findViewById(R.id.previous);
        assertEquals(View.INVISIBLE, previous.getVisibility());
        next.performClick();
        // mScroller is private inside ViewPager, so it is read through reflection to get the
        // duration the screen's scroller was given.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        // ViewPager gives a one-page move from rest 200 ms; the pager's factor of 5 makes it 1000.
        assertEquals(1000, ((Scroller) field.get(pager)).getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 1; i < 10; i++) {
            assertEquals(i, pager.getCurrentItem());
            assertEquals(View.VISIBLE, previous.getVisibility());
            if (i < 9) click(a, R.id.next);
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        // On the last page next is hidden, but performClick still runs its handler. That handler
        // keeps the pager at 9 and shows the end toast.
        click(a, R.id.next);
        assertEquals(9, pager.getCurrentItem());
        assertEquals(a.getString(R.string.end_draw_numbers), ShadowToast.getTextOfLatestToast());
        for (int i = 8; i >= 0; i--) {
            click(a, R.id.previous);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(View.VISIBLE, next.getVisibility());
        }
        assertEquals(View.INVISIBLE, previous.getVisibility());
    }

    /** Colour picker and brush dialog: the chosen colour and size apply to the current page and carry to the next. */
    @Test
    public void chosenColourAndBrushApplyToPageAndCarryToNext() {
        DrawNumbers a = Robolectric.buildActivity(DrawNumbers.class, new Intent()).setup().get();
        click(a, R.id.fab1);
        // test_dialog is the tag the screen shows the colour picker under.
        SpectrumDialog picker = (SpectrumDialog) a.getSupportFragmentManager().findFragmentByTag("test_dialog");
        List<ColorItem> palette = swatches(picker.getDialog().getWindow().getDecorView(), new ArrayList<>());
        assertEquals(10, palette.size());
        palette.get(3).performClick(); // #1565C0 in R.array.demo_colors
        // Running the posted work lets the picker's choice reach the page, and the picker close,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        int blue = 0xFF1565C0;
        assertEquals(blue, page(a, 0).getColor());
        assertFalse(picker.isAdded());

        // Each button is paired with the size it must set: large 35, extra large 45, small 15,
        // medium 25. Medium comes last, so the size carried to page 1 is 25.
        int[] buttons = {R.id.brush_large, R.id.brush_extra_large, R.id.brush_small, R.id.brush_medium};
        float[] sizes = {35, 45, 15, 25};
        for (int i = 0; i < buttons.length; i++) {
            click(a, R.id.fab2);
            BrushChooserDialog dialog = (BrushChooserDialog) a.getSupportFragmentManager().findFragmentByTag("My Brush Chooser");
            dialog.getView().findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sizes[i], page(a, 0).getSize(), 0);
            assertFalse(dialog.isAdded());
        }

        click(a, R.id.next);
        assertEquals(blue, page(a, 1).getColor());
        assertEquals(25, page(a, 1).getSize(), 0);
    }

    /** On the current page a stroke draws, fab3 wipes it and redraws the numeral, fab4 plays the numeral's clip. */
    @Test
    public void strokeDrawsFab3ReloadsAndFab4PlaysTheClip() {
        DrawNumbers a = Robolectric.buildActivity(DrawNumbers.class, new Intent()).setup().get();
        int[] clips = new LessonData().getAudioResources(1);
        for (int clip : clips) {
            // Each clip's resource URI is given a 100 ms duration and no preparation delay, so the
            // shadow player accepts it as a data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + clip),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the last one is the player the
        // fab4 click made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Moving to page 1 makes clip index 1 the one expected below.
        click(a, R.id.next);

        FabricView f = page(a, 1);
        Bitmap blank = f.getCanvasBitmap();
        // The stroke runs from (200, 300) to (300, 400), so (250, 350) lies midway along it and
        // must change colour.
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 400, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 300, 400, 0));
        assertNotEquals(blank.getPixel(250, 350), f.getCanvasBitmap().getPixel(250, 350));
        click(a, R.id.fab3);
        Bitmap reloaded = f.getCanvasBitmap();
        assertEquals(blank.getPixel(250, 350), reloaded.getPixel(250, 350));
        // The stroke pixel is back to its blank value, yet the whole bitmap differs from the blank
        // one, so fab3 does more than erase.
        assertFalse(blank.sameAs(reloaded));

        // This uses performClick without idling, so the 100 ms clip is still playing when it is
        // checked.
        a.findViewById(R.id.fab4).performClick();
        MediaPlayer played = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + clips[1]),
                shadowOf(played).getDataSource());
        assertTrue(played.isPlaying());
    }

    /** With paging enabled, a swipe to the left moves the pager to the next page. */
    @Test
    public void swipeTurnsThePageWhenPagingEnabled() {
        DrawNumbers a = Robolectric.buildActivity(DrawNumbers.class, new Intent()).setup().get();
        NonSwipableViewPager pager = (NonSwipableViewPager) a.findViewById(R.id.viewpager);
        pager.setPagingEnabled(true);
        // The drag starts 10 px inside the right edge and moves left in ten equal steps to x = 0.
        // With a 480 px wide pager it starts at 470 and moves 47 px per step.
        int x = pager.getWidth() - 10, y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Idling lets the settle scroll after the release finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
    }

    /** Two Draw Numbers screens open at once: each one's next button pages its own pager. */
    @Test
    public void eachScreenPagesItsOwnPager() {
        DrawNumbers first = Robolectric.buildActivity(DrawNumbers.class, new Intent()).setup().get();
        DrawNumbers second = Robolectric.buildActivity(DrawNumbers.class, new Intent()).setup().get();
        // Paging the first screen must leave the second at page 0, so the two screens share no
        // pager state.
        click(first, R.id.next);
        assertEquals(1, ((ViewPager) first.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, ((ViewPager) second.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
