/*
 * Exercises the progress content provider through the content resolver, and through two screens
 * that use it: a word lesson that credits incentives and the pie chart that reads them back. The
 * provider serves the whole table on the progress URI, and single matches on that URI with one
 * appended segment, which may be a date, a month, or 0 for everything. Each test sees an empty
 * table, which is why the first insert is expected to get id 1.
 */
package caltavex.com.learnpunjabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import caltavex.com.learnpunjabi.Data.ProgressContract;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private static final Uri PROGRESS = ProgressContract.ProgressUris.progressUri;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Sets only date and month, and returns the row URI the provider hands back.
     */
    private Uri insert(long date, String month) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("month", month);
        return resolver.insert(PROGRESS, values);
    }

    /** Rows the provider returns for the URI, with the given column of the first row (-1 if none). */
    private int[] rows(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            // The count is read before moveToFirst, and an empty cursor gives -1 for the value, so
            // callers read [0] for the row count and [1] for the first row's value.
            return new int[] {c.getCount(), c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(column)) : -1};
        }
    }

    private static void tap(ViewPager pager, int page) {
        // Jumping straight to the page without animation, then tapping at 20,20, plays that page's
        // clip and lets the lesson credit its incentive.
        pager.setCurrentItem(page, false);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Incentives: a word lesson credits learn_words, nothing on the first page, once at the middle, once at the end. */
    @Test
    public void wordLessonCreditsLearnWordsAtMiddleAndLastPage() {
        // Lesson 3 is the Kanna words lesson in LessonData order, and its clips must be registered
        // before any tap can play them.
        for (int clip : new LessonData().getAudioResources(3)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + context.getPackageName() + "/" + clip), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        LearnKannaWords lesson = Robolectric.buildActivity(LearnKannaWords.class,
                new Intent(context, LearnKannaWords.class)).setup().get();
        ViewPager pager = lesson.findViewById(R.id.viewpager);
        int pages = pager.getAdapter().getCount();

        // Page 0 earns nothing, so no progress row exists yet.
        tap(pager, 0);
        assertEquals(0, rows(PROGRESS, "learn_words")[0]);
        // With 20 pages, for example, this is page 10, which creates the row and sets learn_words
        // to 1.
        tap(pager, pages / 2);
        assertEquals(1, rows(PROGRESS, "learn_words")[1]);
        // Two taps on the last page must credit only once, leaving learn_words at 2 in a single
        // row.
        tap(pager, pages - 1);
        tap(pager, pages - 1);
        assertEquals(2, rows(PROGRESS, "learn_words")[1]);
        assertEquals(1, rows(PROGRESS, "learn_words")[0]);
        // The credits go to the words column alone, and the letters column stays at zero.
        assertEquals(0, rows(PROGRESS, "learn_letters")[1]);
    }

    /** Chart: once the loader delivers, one slice per non-zero section, each with its own label and share. */
    @Test
    public void chartLabelsEachNonZeroSectionWithItsShare() throws Exception {
        // Letters 0, numbers 1, words 3 make a total of 4, so numbers take 1/4 = 25 and words 3/4
        // = 75, and the zero section gets no slice.
        ContentValues values = new ContentValues();
        values.put("learn_letters", 0);
        values.put("learn_numbers", 1);
        values.put("learn_words", 3);
        resolver.insert(PROGRESS, values);

        PieChartActivity activity = Robolectric.buildActivity(PieChartActivity.class,
                new Intent(context, PieChartActivity.class)).setup().get();
        PieChart chart = activity.findViewById(R.id.chart1);
        // The loader delivers asynchronously, so the test polls the looper for up to ten seconds
        // until the chart has data.
        for (int i = 0; i < 1000 && chart.getData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PieData data = chart.getData();
        Map<String, Float> slices = new HashMap<>();
        // Slices are keyed by their label, so the check does not depend on slice order.
        for (Entry e : data.getDataSet().getYVals()) {
            slices.put(data.getXVals().get(e.getXIndex()), e.getVal());
        }
        Map<String, Float> expected = new HashMap<>();
        expected.put(context.getString(R.string.learn_numbers), 25f);
        expected.put(context.getString(R.string.learn_words), 75f);
        assertEquals(expected, slices);
        // Exactly two values and two labels confirm that no empty slice or label was made for
        // letters.
        assertEquals(2, data.getDataSet().getYVals().size());
        assertEquals(2, data.getXVals().size());
    }

    /** Provider: inserts, queries all, by date, by month and date 0 (all), updates and deletes. */
    @Test
    public void providerInsertsQueriesUpdatesAndDeletes() {
        // The first insert into an empty table gets id 1, returned as the table URI with that id
        // appended.
        assertEquals(ContentUris.withAppendedId(PROGRESS, 1), insert(20261215, "2026-12"));
        insert(20270105, "2027-01");

        assertEquals(2, rows(PROGRESS, "date")[0]);
        // The segment 0 means no filter and returns both rows.
        assertEquals(2, rows(Uri.withAppendedPath(PROGRESS, "0"), "date")[0]);
        // A month segment filters to the one row of that month.
        assertEquals(20270105, rows(Uri.withAppendedPath(PROGRESS, "2027-01"), "date")[1]);
        assertEquals(1, rows(Uri.withAppendedPath(PROGRESS, "2027-01"), "date")[0]);
        // A numeric segment other than 0 is matched against the date column.
        Uri byDate = Uri.withAppendedPath(PROGRESS, "20261215");
        assertEquals(1, rows(byDate, "date")[0]);
        assertEquals(20261215, rows(byDate, "date")[1]);

        ContentValues values = new ContentValues();
        values.put("learn_color", 5);
        // Update and delete on the table URI take a normal selection and return the number of rows
        // changed.
        assertEquals(1, resolver.update(PROGRESS, values, "month = ?", new String[] {"2026-12"}));
        assertEquals(5, rows(byDate, "learn_color")[1]);
        assertEquals(1, resolver.delete(PROGRESS, "date = ?", new String[] {"20261215"}));
        assertEquals(0, rows(byDate, "date")[0]);
        // A null selection deletes every remaining row, here the single one left.
        assertEquals(1, resolver.delete(PROGRESS, null, null));
        assertEquals(0, rows(PROGRESS, "date")[0]);
    }

    /** Provider: getType tells a list from an item, and unknown URIs or writes to a date/month URI throw. */
    @Test
    public void providerTypesAndUnknownUris() {
        Uri byDate = Uri.withAppendedPath(PROGRESS, "20261215");
        Uri byMonth = Uri.withAppendedPath(PROGRESS, "2026-12");
        Uri unknown = Uri.parse("content://caltavex.com.learnpunjabi.app/lessons");
        // The whole table is a dir type, and a single date or month is an item type, both under
        // the provider's authority and the progress path.
        assertEquals("vnd.android.cursor.dir/caltavex.com.learnpunjabi.app/progress", resolver.getType(PROGRESS));
        assertEquals("vnd.android.cursor.item/caltavex.com.learnpunjabi.app/progress", resolver.getType(byDate));
        assertEquals("vnd.android.cursor.item/caltavex.com.learnpunjabi.app/progress", resolver.getType(byMonth));

        // Any path other than progress is rejected for every operation.
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(unknown));
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        // Date and month URIs are read-only, so insert, update and delete on them must throw.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(byDate, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(byMonth, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(byDate, null, null));
    }
}
