/*
 * Teaches a lesson as ViewPager pages, each with an audio clip, plus a timed slideshow,
 * tap-to-pronounce, progress rewards, and banner and interstitial ads. onCreate creates the pager,
 * AudioPlayer and interstitial, then attaches listeners to four floating buttons and to the pager.
 * toggleSlideshow starts or pauses a java.util.Timer running SlideshowTask, whose ticks run on the
 * UI thread to show the next page, play its clip and check rewards. The slideshow index, timer and
 * flags are static fields shared across instances. resetState clears them on creation and on every
 * onResume, after the audio player and layout exist.
 */
package caltavex.com.learnpunjabi;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class LearnLetters extends android.support.v7.app.AppCompatActivity
{

    PageAdapter pagerAdapter;
    ViewPager pager;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Instance fields, so each new activity can award each reward once. awardIncentives sets them
     * to false once the reward is added.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    IncentiveHelper incentiveManager;
    /**
     * Next page the slideshow will display. It goes up by one per tick, and reaching the lesson
     * size ends the run.
     */
    static int slideshowIndex;
    /**
     * One Timer for all instances, since it is static. Because a cancelled Timer rejects new
     * tasks, toggleSlideshow makes a fresh one each time playback starts.
     */
    static Timer slideshowTimer;
    LessonData lessonData;
    AdView bannerAd;
    AudioPlayer audioPlayer;
    /**
     * Static, so the tap-to-pronounce choice persists across instances of this activity during the
     * process lifetime.
     */
    static boolean tapPronounceEnabled = true;
    /**
     * Never set back to true in this class, so the swap-then-hide sequence of the swipe guide runs
     * once per process.
     */
    static boolean swipeGuideFirstTouch = true;
    /**
     * slideshowPlaying selects the pause or resume branch. replayRequested sends the next resume
     * back to index 0.
     */
    static boolean slideshowPlaying, slideshowReady = true, replayRequested;
    /**
     * Incremented in onCreate and whenever a slideshow run finishes.
     */
    static int sessionCount;

    /**
     * The last page triggers the complete reward. Failing that, a page at or beyond the midpoint
     * triggers the middle one. For 7 pages, totalPages / 2 is 3, so index 3 earns the middle
     * reward and index 6 the complete one. The else-if means a jump to the last page gives only
     * the complete reward in that call.
     */
    private void awardIncentives()
    {

        final int currentPageIndex = pager.getCurrentItem();
        final int totalPages = pager.getAdapter().getCount();

// If complete slide show viewed and if incentive not shown already then show
        Log.e("GSTAG:", "Add Incentives");
        if ((currentPageIndex == totalPages - 1) && completeIncentivePending) {
            incentiveManager.addCompleteIncentive(R.string.learn_letters);
            completeIncentivePending = false;
        }
        else if ((currentPageIndex >= totalPages / 2) && middleIncentivePending) {
            incentiveManager.addMiddleIncentive(R.string.learn_letters);
            middleIncentivePending = false;
        }
    }

    /**
     * The ad loads in the background, and onBackPressed checks isLoaded, so the ad is skipped if
     * the load has not completed.
     */
    private void requestInterstitialAd()
    {
        Log.e("GSTAG:", "Request Intersteial Ad");
        com.google.android.gms.ads.AdRequest interstitialAdRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(interstitialAdRequest);
    }

    /**
     * The flag defaults to the string "true" when unset, so the guide shows on first entry. It is
     * then committed as "false", so it shows only once. LearnLawanWords uses the same key, so
     * either section marks the guide seen for both.
     */
    private void showSwipeGuide()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        Boolean showSwipeGuide = Boolean.valueOf(prefs.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));
        final View topLayout = findViewById(R.id.top_layout);
        // Starts hidden, so the overlay appears only when the stored flag asks for it.
        topLayout.setVisibility(View.INVISIBLE);

        if (showSwipeGuide) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");            //not first time anymore
            editor.commit();
            topLayout.setVisibility(View.VISIBLE);
            topLayout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    ImageView guideImage = (ImageView) findViewById(R.id.guide_image);
                    guideImage.setImageResource(R.drawable.swipe_guide_learn_section);
                    TextView guideText = (TextView) findViewById(R.id.guide_textview);
                    guideText.setText(R.string.swipe_learn_section_instruction);
                    if (swipeGuideFirstTouch == false) {
                        topLayout.setVisibility(View.INVISIBLE);
                    }
                    swipeGuideFirstTouch = false;
                    return false;
                }
            });
        }
    }

    /**
     * The toolbar Up arrow behaves exactly like Back, including the interstitial check.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * audioPlayer must already exist because it gets unmuted here. These static fields are shared
     * by all instances of this activity. A timer still running (paused, not stopped) is cancelled,
     * and the buttons show the state again.
     */
    void resetState()
    {
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowPlaying = false;
        slideshowReady = true;
        replayRequested = false;
        audioPlayer.unmute();
        slideshowIndex = 0;
        FloatingActionButton pausePlayFAB = (FloatingActionButton) findViewById(R.id.fab1);
        pausePlayFAB.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        pausePlayFAB.setLabelText("Play Slideshow");
        FloatingActionButton audioFAB = (FloatingActionButton) findViewById(R.id.fab3);
        audioFAB.setImageResource(R.drawable.ic_volume_up_black_18dp);
        audioFAB.setLabelText("Mute Audio Pronunciation");
    }

    /**
     * The 3-second period with zero delay shows the first page immediately. For a lesson size of
     * 4, pages appear at 0, 3, 6 and 9 s, and the end branch runs at 12 s. Pausing leaves
     * slideshowIndex untouched, so resuming continues from the next page.
     */
    void toggleSlideshow()
    {
        final int pauseInterval = 3 * 1000;
        final FloatingActionButton pausePlayFAB = (FloatingActionButton) findViewById(R.id.fab1);

        if (slideshowPlaying) { //Pause
            // slideshowPlaying is set true only after a timer is created further down, so
            // slideshowTimer is non-null here.
            slideshowTimer.cancel();
            slideshowTimer.purge();
            pausePlayFAB.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            pausePlayFAB.setLabelText("Resume Slideshow");
            slideshowPlaying = false;
        } else { //Resume
            // Replay cancels the running timer and goes back to index 0, once. An ordinary resume
            // keeps slideshowIndex and continues where it stopped.
            if (replayRequested) {
                slideshowIndex = 0;
                replayRequested = false;
                if (slideshowTimer != null) {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }
            }
            // Required because a cancelled Timer cannot be reused.
            slideshowTimer = new Timer();
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 0, pauseInterval);
            pausePlayFAB.setImageResource(R.drawable.ic_pause_black_18dp);
            pausePlayFAB.setLabelText("Pause Slideshow");
            slideshowPlaying = true;
        }
    }

    @Override
    public void onBackPressed()
    {

        // The activity is handed back to super first, and the interstitial then shows over the
        // departing screen.
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        // The layout is shared with LearnLawanWords, so the view ids are the same in both.
        setContentView(R.layout.activity_learn_letters);
        pager = (ViewPager) findViewById(R.id.viewpager);
        DataProvider data = new DataProvider();
        // This 0 must match the 0 given to getAudioResources and getLessonSize, so that page i and
        // audio clip i stay the same item.
        pagerAdapter = new PageAdapter(this, data.getPages(0));
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new PageTransformer());

        incentiveManager = new IncentiveHelper(getApplicationContext());
        lessonData = new LessonData();
        // The application context is passed, and the player must exist before resetState unmutes
        // it.
        audioPlayer = new AudioPlayer(getApplicationContext(), lessonData.getAudioResources(0));

        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        // Loaded during creation so it has time to be ready when the user leaves.
        requestInterstitialAd();

        // Needs the layout's FABs and audioPlayer, both set up above. onResume calls it again
        // right after creation.
        resetState();
        sessionCount++;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_letters));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton sliderPlayPauseFAB = (FloatingActionButton) findViewById(R.id.fab1);
        sliderPlayPauseFAB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSlideshow();

                FloatingActionMenu menuFAB = (FloatingActionMenu) findViewById(R.id.fab);
                menuFAB.close(true);
            }
        });

        FloatingActionButton replayFAB = (FloatingActionButton) findViewById(R.id.fab2);
        replayFAB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing slideshowPlaying makes toggleSlideshow take the resume path even during
                // a run. replayRequested then cancels the current timer and starts over at index
                // 0. toggleSlideshow has already reset the flag, so the line after the call only
                // restates false.
                replayRequested = true;
                slideshowPlaying = false;
                toggleSlideshow();
                replayRequested = false;

                FloatingActionMenu menuFAB = (FloatingActionMenu) findViewById(R.id.fab);
                menuFAB.close(true);
            }
        });

        final FloatingActionButton audioFAB = (FloatingActionButton) findViewById(R.id.fab3);
        audioFAB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label shows what the next press will do: while muted, it offers "Unmute".
                if (audioPlayer.isMuted()) { //unmute audio
                    audioPlayer.unmute();
                    audioFAB.setLabelText("Mute Audio Pronunciation");
                    audioFAB.setImageResource(R.drawable.ic_volume_up_black_18dp);
                } else {        //mute audio
                    audioPlayer.mute();
                    audioFAB.setLabelText("Unmute Audio Pronunciation");
                    audioFAB.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }

                FloatingActionMenu menuFAB = (FloatingActionMenu) findViewById(R.id.fab);
                menuFAB.close(true);
            }
        });

        final FloatingActionButton tapPronounceFAB = (FloatingActionButton) findViewById(R.id.fab4);
        tapPronounceFAB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // As with the audio button, the label and icon describe the next press, not the
                // current state.
                if (tapPronounceEnabled) {

                    tapPronounceFAB.setLabelText("Enable Tap Screen To Pronunce");
                    tapPronounceFAB.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapPronounceEnabled = false;
                } else {


                    tapPronounceFAB.setLabelText("Disable Tap Screen To Pronunce");
                    tapPronounceFAB.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapPronounceEnabled = true;
                }
                FloatingActionMenu menuFAB = (FloatingActionMenu) findViewById(R.id.fab);
                menuFAB.close(true);
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener()
        {
            // Coordinates of the press, kept to compare against the release point.
            private float downX, downY;
            // Measured in raw pixels without density scaling.
            private int touchSlop = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int currentPage = pager.getCurrentItem();
                        boolean clickActionComplete = false, xAxisMatched = false, yAxisMatched = false;
                        // A release counts as a tap only if it is strictly within 50 px of the
                        // press on both axes. For a press at y=200, a release at y=151 qualifies
                        // and one at y=150 does not.
                        if ((downX + touchSlop > event.getX() && (downX - touchSlop < event.getX()))) {
                            xAxisMatched = true;

                        }
                        if ((downY + touchSlop > event.getY() && (downY - touchSlop < event.getY()))) {
                            yAxisMatched = true;
                        }
                        clickActionComplete = (xAxisMatched && yAxisMatched);
                        if (clickActionComplete) {
                            if (tapPronounceEnabled) {
                                // Page index and clip index line up only because the pager and the
                                // player were built from the same lesson argument.
                                audioPlayer.play(currentPage);
                            }
                        }
                        // Checked on every release, including swipes, so paging through by hand
                        // also earns incentives: posted, so that it runs once the pager has
                        // taken the release and moved to the page that the swipe leads to.
                        pager.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                awardIncentives();
                            }
                        });
                }
                // Not consuming the event lets the ViewPager process it too, so swiping keeps
                // working.
                return false;
            }
        });
        bannerAd = (AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // Runs last in onCreate, so the guide overlay is shown or hidden after all other setup.
        showSwipeGuide();
    }

    /**
     * Runs on the Timer's background thread, so each tick hands its view and audio work to the UI
     * thread.
     */
    class SlideshowTask extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Reaching the lesson size stops the run. The timer is cancelled and the
                    // button is relabelled "Play". replayRequested is set so the next Play starts
                    // from index 0, and the menu is opened.
                    if (slideshowIndex == lessonData.getLessonSize(0)) {


                        slideshowTimer.cancel();
                        sessionCount++;
                        FloatingActionButton pausePlayFAB = (FloatingActionButton) findViewById(R.id.fab1);
                        pausePlayFAB.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        pausePlayFAB.setLabelText("Play Slideshow");
                        slideshowPlaying = false;
                        replayRequested = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_letters, Toast.LENGTH_LONG).show();
                        FloatingActionMenu menuFAB = (FloatingActionMenu) findViewById(R.id.fab);
                        menuFAB.open(true);
                    } else {
                        // The page is shown before its clip plays, and the index advances after,
                        // keeping page i and clip i together. awardIncentives then sees the page
                        // just displayed.
                        pager.setCurrentItem(slideshowIndex);
                        audioPlayer.play(slideshowIndex);
                        slideshowIndex++;
                        awardIncentives();
                    }
                }
            });
        }

    }

    /**
     * Coming back to the foreground stops the slideshow, rewinds to index 0 and unmutes audio.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        resetState();
    }


    /**
     * Cancels the timer so no page turns or clips happen while the screen is not visible. The
     * playing flag is cleared later by resetState in onResume.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}
