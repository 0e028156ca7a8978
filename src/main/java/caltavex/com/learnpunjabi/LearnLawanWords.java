/*
 * Presents a lesson as swipeable ViewPager pages, each paired with an audio clip, and adds a timed
 * slideshow, tap-to-pronounce, progress rewards, and banner and interstitial ads. onCreate builds
 * the pager and AudioPlayer from the same lesson argument, then wires the floating buttons and a
 * pager touch listener. Play and replay go through toggleSlideshow, which schedules a
 * SlideshowTask on a java.util.Timer; each tick is moved onto the UI thread to turn the page, play
 * its clip and call awardIncentives. Slideshow position, timer and flags are static, so all
 * instances share them. resetState runs in onCreate and on every onResume to return them to a
 * stopped state.
 */
package caltavex.com.learnpunjabi;

import android.content.SharedPreferences;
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

public class LearnLawanWords extends android.support.v7.app.AppCompatActivity
{

    PageAdapter pagerAdapter;
    ViewPager pager;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Each reward is given at most once per activity instance. awardIncentives clears the flag
     * after adding the reward, and these fields are not static, so a new instance starts with both
     * pending.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    IncentiveHelper incentiveManager;
    /**
     * Index of the next page the slideshow will show. SlideshowTask advances it after each page
     * and ends the run when it equals the lesson size.
     */
    static int slideshowIndex;
    /**
     * Static, so one timer is shared by every instance. A cancelled Timer cannot take new tasks,
     * so toggleSlideshow creates a new one on every start or resume.
     */
    static Timer slideshowTimer;
    LessonData lessonData;
    AdView bannerAd;
    AudioPlayer audioPlayer;
    /**
     * Checked by the pager touch listener on each tap. Being static, a toggle carries over to
     * later instances of this activity while the process lives.
     */
    static boolean tapPronounceEnabled = true;
    /**
     * slideshowPlaying chooses between the pause and resume branches of toggleSlideshow.
     * replayRequested makes the next resume restart from index 0.
     */
    static boolean slideshowPlaying, slideshowReady = true, replayRequested;
    /**
     * Only ever set to false here, so the guide's two-step behaviour (first touch swaps the
     * picture, later touch hides it) happens once per process.
     */
    static boolean swipeGuideFirstTouch = true;
    /**
     * Incremented once in onCreate and again each time a slideshow run reaches its end.
     */
    static int sessionCount;

    /**
     * A visit to the last page gives the complete reward; otherwise any page at or past the
     * midpoint gives the middle one. With 10 pages, index 5 earns the middle reward and index 9
     * the complete one. Because of the else, jumping straight to the last page gives only the
     * complete reward in that call, and the middle one can still follow on a later call.
     */
    private void awardIncentives()
    {

        final int currentPageIndex = pager.getCurrentItem();
        final int totalPages = pager.getAdapter().getCount();

        if ((currentPageIndex == totalPages - 1) && completeIncentivePending) {
            incentiveManager.addCompleteIncentive(R.string.learn_words);
            completeIncentivePending = false;
        }
        else if ((currentPageIndex >= totalPages / 2) && middleIncentivePending) {
            incentiveManager.addMiddleIncentive(R.string.learn_words);
            middleIncentivePending = false;
        }
    }

    /**
     * Loading is asynchronous, and onBackPressed shows the ad only if this load has finished by
     * then.
     */
    private void requestInterstitialAd()
    {Log.e("GSTAG:","Request Intersteial Ad");
        com.google.android.gms.ads.AdRequest interstitialAdRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(interstitialAdRequest);
    }

    /**
     * The flag is stored as a string and parsed with Boolean.valueOf. It defaults to "true" when
     * absent, so the guide shows on the first visit. "false" is committed at once, so the guide
     * never appears again. LearnLetters reads and writes the same key, so seeing the guide in
     * either section marks it seen in both.
     */
    private void showSwipeGuide()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        Boolean showSwipeGuide = Boolean.valueOf(prefs.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));
        final View topLayout = findViewById(R.id.top_layout);
        // Hidden first, so the overlay is visible only when the flag says to show it.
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
     * Sends the toolbar Up arrow through onBackPressed, so Up also shows a loaded interstitial.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Must run after audioPlayer is built, since it unmutes it. The fields it clears are static,
     * so every instance of this activity shares them while the process lives. A timer still
     * running (paused, not stopped) is cancelled, and the buttons show the state again.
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
     * With an 8-second period and no initial delay, the first page shows at once. For a lesson
     * size of 5, pages appear at 0, 8, 16, 24 and 32 s, and the end branch runs at 40 s. Pausing
     * keeps slideshowIndex, so a resume carries on from the next unseen page.
     */
    void toggleSlideshow()
    {
        final int pauseInterval = 8 * 1000;
        final FloatingActionButton pausePlayFAB = (FloatingActionButton) findViewById(R.id.fab1);

        if (slideshowPlaying) { //Pause
            // slideshowPlaying becomes true only after a timer has been created below, so
            // slideshowTimer is not null in this branch.
            slideshowTimer.cancel();
            slideshowTimer.purge();
            pausePlayFAB.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            pausePlayFAB.setLabelText("Resume Slideshow");
            slideshowPlaying = false;
        } else { //Resume
            // On replay the old timer is cancelled and the index is reset, once. A plain resume
            // keeps slideshowIndex, so playback continues from the next unseen item.
            if (replayRequested) {
                slideshowIndex = 0;
                replayRequested = false;
                if (slideshowTimer != null) {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }
            }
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

        // super runs first, so the interstitial is shown while the activity is already being left.
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        // Uses the same layout as LearnLetters, so both find the same view ids.
        setContentView(R.layout.activity_learn_letters);
        pager = (ViewPager) findViewById(R.id.viewpager);
        DataProvider data = new DataProvider();
        // This 8 must match the 8 given to getAudioResources and to getLessonSize in SlideshowTask,
        // so that page i and audio clip i are the same item.
        pagerAdapter = new PageAdapter(this, data.getPages(8));
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new PageTransformer());

        incentiveManager = new IncentiveHelper(getApplicationContext());
        lessonData = new LessonData();
        // Must be built before resetState, which unmutes it.
        audioPlayer = new AudioPlayer(getApplicationContext(), lessonData.getAudioResources(8));


        // resetState needs audioPlayer and the FABs from setContentView. onResume runs it again
        // right after creation.
        resetState();
        sessionCount++;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_lawan_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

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
                // Forcing slideshowPlaying to false sends toggleSlideshow into its resume branch
                // even mid-run. There replayRequested cancels the running timer and restarts from
                // index 0. toggleSlideshow already clears the flag, so the line after it only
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
                // The label and icon name the action the next press will take, so a muted player
                // shows "Unmute".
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
                // This follows the same pattern as the audio button: the label describes what the
                // next press will do.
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
            // Position of the last ACTION_DOWN, compared with the release to tell a tap from a
            // swipe.
            private float downX, downY;
            // A fixed value in raw pixels, not scaled by screen density.
            private int touchSlop = 50;

            // Click on screen and listen the text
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
                        // The bounds are strict: a release less than 50 px from the press on both
                        // axes counts as a tap. For a press at x=100, a release at x=149 matches
                        // and one at x=150 does not.
                        if ((downX + touchSlop > event.getX() && (downX - touchSlop < event.getX()))) {
                            xAxisMatched = true;

                        }
                        if ((downY + touchSlop > event.getY() && (downY - touchSlop < event.getY()))) {
                            yAxisMatched = true;
                        }
                        clickActionComplete = (xAxisMatched && yAxisMatched);
                        if (clickActionComplete) {
                            if (tapPronounceEnabled) {
                                // Plays the clip whose index equals the current page, relying on
                                // the pages and clips being built from the same lesson argument.
                                audioPlayer.play(currentPage);
                            }
                        }
                        // Runs on every release, tap or swipe, so swiping to later pages also
                        // earns incentives: posted, so that the pager has taken the release and
                        // moved to that page first.
                        pager.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                awardIncentives();
                            }
                        });
                }
                // Returning false leaves the events for the ViewPager itself, so swipes still
                // change pages.
                return false;
            }
        });
        bannerAd = (AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // Called last, after every control is wired, so the overlay's visibility is the final
        // layout change in onCreate.
        showSwipeGuide();

    }

    /**
     * A TimerTask runs on the Timer's own thread, so all view and audio work is posted to the UI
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
                    // When the index reaches the lesson size, the run ends. The timer is cancelled
                    // and the button is reset to "Play". replayRequested is set so the next Play
                    // restarts from index 0, and the menu is opened to offer that choice.
                    if (slideshowIndex == lessonData.getLessonSize(8)) {

                        slideshowTimer.cancel();
                        sessionCount++;
                        FloatingActionButton pausePlayFAB = (FloatingActionButton) findViewById(R.id.fab1);
                        pausePlayFAB.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        pausePlayFAB.setLabelText("Play Slideshow");
                        slideshowPlaying = false;
                        replayRequested = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_lawan_words, Toast.LENGTH_LONG).show();
                        FloatingActionMenu menuFAB = (FloatingActionMenu) findViewById(R.id.fab);
                        menuFAB.open(true);
                    } else {
                        // The page turns before its clip plays, and the index advances only
                        // afterwards, so page i and clip i match. awardIncentives then reads the
                        // page just shown.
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
     * Each return to the foreground stops the slideshow, resets the index to 0 and unmutes audio.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        resetState();
    }


    /**
     * Stops page turns and clips while the screen is hidden. slideshowPlaying stays as it was
     * until resetState clears it in onResume.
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
