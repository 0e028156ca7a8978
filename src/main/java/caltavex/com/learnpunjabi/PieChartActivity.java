/*
 * Shows the learner's progress across six sections as a pie chart. onCreate configures the chart
 * and starts a loader on the progress content URI. When a cursor arrives, readCursor takes six
 * counts from its first row and turns each into a whole-number share of their total, and
 * updateChart builds one slice per non-zero share, labelled with its section title. A back press,
 * from the system or the toolbar's up arrow, finishes the activity and shows an interstitial ad if
 * one has loaded.
 */
package caltavex.com.learnpunjabi;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.SeekBar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import caltavex.com.learnpunjabi.Data.ProgressContract;

import java.util.ArrayList;

public class PieChartActivity extends AppCompatActivity implements  SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private PieChart pieChart;
    InterstitialAd interstitialAd;
    /**
     * Cursor column positions for the six section counts, 1 to 6; column 0 is not read.
     */
    int learnLettersColumn = 1;
    int drawLettersColumn = 2;
    int learnNumbersColumn = 3;
    int drawNumbersColumn = 4;
    int learnWordsColumn = 5;
    int learnColorColumn = 6;
    int learnLettersCount;
    int drawLettersCount;
    int learnNumbersCount;
    int drawNumbersCount;
    int learnWordsCount;
    int learnColorCount;
    /**
     * Sum of the six counts; toPercent divides by it and returns 0 while it is zero.
     */
    int totalCount;
    /**
     * Truncated integer shares from 0 to 100; because of truncation they can sum to less than 100.
     */
    int learnLettersPercent;
    int drawLettersPercent;
    int learnNumbersPercent;
    int drawNumbersPercent;
    int learnWordsPercent;
    int learnColorPercent;
    // Custom Font for the pie chart
    private Typeface typeface;
    // Section Titles for to be used in Graph Legends
    static final int[] sectionTitles = { R.string.learn_letters,
    R.string.draw_letters, R.string.learn_numbers, R.string.draw_numbers,
    R.string.learn_words, R.string.learn_color};

    /**
     * Builds the two-line centre label from hardcoded offsets: 13 is the length of "Learn Punjabi"
     * and 16 that of "Progress Tracker", the last 16 characters, which are italic and holo blue.
     * Changing the text means recounting every offset.
     */
    private SpannableString buildCenterText() {
        SpannableString s = new SpannableString("Learn Punjabi\n Progress Tracker");

        s.setSpan(new RelativeSizeSpan(1.7f), 0, 13, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 13, s.length() - 13, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 13, s.length() - 13, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 12, s.length() - 16, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 16, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 16, s.length(), 0);
        return s;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Return to the previous activity
        onBackPressed();
        return true;
    }
    /**
     * Multiplies before dividing so integer division keeps precision; 7 of a total of 30 gives
     * 700/30 = 23. totalCount must already hold the sum, as readCursor ensures.
     */
    private int toPercent(int value) {
        if (totalCount == 0) return 0;
        else {
            return (value * 100 / totalCount);
        }
    }
    /**
     * Starts loading the full-screen ad that onBackPressed shows.
     */
    private void loadInterstitialAd() {
        Log.e("GSTAG:", "Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Rebuilds the chart from the six percent fields. Zero sections are skipped both here and in
     * the label list below, in the same order, so the n-th entry's x index n matches the n-th
     * label; shares 50, 0, 50, 0, 0, 0 give entries at x 0 and 1 labelled with the first and third
     * section titles.
     */
    private void updateChart() {
        int section = 0;
        ArrayList<Entry> yVals1= new ArrayList<Entry>();
        if(learnLettersPercent != 0) yVals1.add(new Entry(learnLettersPercent, section++));
        if(drawLettersPercent != 0) yVals1.add(new Entry(drawLettersPercent, section++));
        if(learnNumbersPercent != 0) yVals1.add(new Entry(learnNumbersPercent, section++));
        if(drawNumbersPercent != 0) yVals1.add(new Entry(drawNumbersPercent, section++));
        if(learnWordsPercent != 0) yVals1.add(new Entry(learnWordsPercent, section++));
        if(learnColorPercent != 0) yVals1.add(new Entry(learnColorPercent, section++));
        ArrayList<String> xVals = new ArrayList<String>();

        // Each slice is labelled with the title of the section it came from, skipping zero sections.
        int[] percents = {learnLettersPercent, drawLettersPercent, learnNumbersPercent, drawNumbersPercent, learnWordsPercent, learnColorPercent};
        for (int i = 0; i < sectionTitles.length; i++) if (percents[i] != 0) xVals.add(getResources().getString(sectionTitles[i]));

        PieDataSet pDataSet = new PieDataSet(yVals1, "Learning Progress");
        pDataSet.setSliceSpace(3f);
        pDataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Slices take colors in list order, so the order of the palettes here decides each slice's
        // color.
        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.COLORFUL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS){
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());

        pDataSet.setColors(colors);

        PieData data = new PieData(xVals, pDataSet);
        // With setUsePercentValues(true) set in onCreate, the chart shows each slice as a share of
        // the entries' sum, and this formatter appends the percent sign.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(typeface);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        // Redraws with the new data after any previous highlight is removed.
        pieChart.invalidate();

    }
    /**
     * The activity finishes through super first; the interstitial appears only if it has finished
     * loading.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(interstitialAd.isLoaded()){
            interstitialAd.show();        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_piechart);

        // Set up the action bar with back arrow
        Toolbar actionBar = (Toolbar) findViewById(R.id.action_bar);
        actionBar.setTitle(getResources().getString(R.string.progress_tracker_title));
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Log.e("GSTAG:", "Build Flavor Free");
        // Init interstitial and load the Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        loadInterstitialAd();

        //Chart init stuff
        getLoaderManager().initLoader(0, null, this);

        // Starts at zero so toPercent returns 0 until readCursor sums the loaded counts.
        totalCount = 0;
        pieChart = (PieChart) findViewById(R.id.chart1);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // Used for slice value labels in updateChart; the centre text gets its own copy loaded
        // from the same asset.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        pieChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
        pieChart.setCenterText(buildCenterText());

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Radii are percentages of the chart radius, so the semi-transparent ring shows between 58
        // and 61.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(this);

        // Animates the slices in over 1400 ms.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateChart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only logs the selected slice's value and x index; selection changes nothing else.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }
    /**
     * Reads only the first row; a null or empty cursor leaves every count and percent unchanged.
     * The total is summed before any toPercent call: counts 3, 1, 0, 0, 6, 0 give a total of 10
     * and shares 30, 10, 0, 0, 60, 0.
     */
    public void readCursor(Cursor cursor) {
        if (cursor != null  && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            // Load the column content into different class members
            learnLettersCount = cursor.getInt(learnLettersColumn);
            drawLettersCount = cursor.getInt(drawLettersColumn);
            learnNumbersCount = cursor.getInt(learnNumbersColumn);
            drawNumbersCount = cursor.getInt(drawNumbersColumn);
            learnWordsCount = cursor.getInt(learnWordsColumn);
            learnColorCount = cursor.getInt(learnColorColumn);
            totalCount = learnLettersCount + drawLettersCount + learnNumbersCount + drawNumbersCount + learnWordsCount + learnColorCount;
            learnLettersPercent = toPercent(learnLettersCount);
            drawLettersPercent = toPercent(drawLettersCount);
            learnNumbersPercent = toPercent(learnNumbersCount);
            drawNumbersPercent = toPercent(drawNumbersCount);
            learnWordsPercent = toPercent(learnWordsCount);
            learnColorPercent = toPercent(learnColorCount);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the progress URI with no projection, selection or sort; readCursor then reads
        // the counts by column position 1 to 6.
        return new CursorLoader(getApplicationContext(), ProgressContract.ProgressUris.progressUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Runs each time the loader delivers a cursor, refreshing the fields before the chart is
        // rebuilt.
        readCursor(data);
        updateChart();
    }

    /**
     * Nothing to release here: readCursor copies the values out and keeps no reference to the
     * cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
