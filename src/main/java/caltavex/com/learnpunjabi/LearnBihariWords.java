/*
 * Shows word lesson 5 as swipeable pages with per-page audio pronunciation, an optional timed
 * slideshow, and two one-time rewards for reaching the middle and the last page. onCreate builds
 * the pager, audio player and reward helper, wires four floating menu buttons and a tap listener
 * on the pager, then loads a banner and an interstitial ad and, on first run, a swipe guide
 * overlay. The slideshow is a java.util.Timer whose SlideTask hops to the UI thread every 8
 * seconds to show, pronounce and advance slideIndex. toggleSlideshow pauses, resumes or restarts
 * it, and resetState on every resume returns to a stopped, unmuted state at slide 0. Slideshow and
 * tap settings live in static fields shared by all instances of this class in the process, while
 * the reward flags belong to each instance.
 */
package caltavex.com.learnpunjabi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class LearnBihariWords extends AppCompatActivity {

    PageAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Static, like the other slideshow flags here, so the value survives activity recreation and
     * is shared by every instance of this class; resetState sets it back on each resume.
     */
    static boolean readyToPlay = true;
    static boolean slideshowRunning;
    static boolean slideshowRestart;
    /**
     * Incremented once per onCreate and once per slideshow that runs to its end.
     */
    static int sessionCount;
    InterstitialAd interstitialAd;
    LessonData lessonSizes;
    AudioPlayer audioPlayer;
    /**
     * Static and never reset by resetState, so the tap-to-pronounce choice lasts as long as the
     * process.
     */
    static boolean tapToPronounce = true;
    AdView adView;
    static Timer slideshowTimer;
    /**
     * Index of the next slide to show; a paused slideshow keeps it, so resuming continues from
     * that slide.
     */
    static int slideIndex;
    IncentiveHelper rewardManager;
    /**
     * Instance fields, so each reward is granted at most once per activity instance, and a
     * recreated activity can grant them again.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    static boolean showSwipeGuide = true;


    /**
     * Runs on the Timer's background thread; runOnUiThread is needed because each tick changes
     * views.
     */
    class SlideTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reaching the lesson size means every slide was shown: with 3 slides, the
                    // ticks at 0, 8 and 16 s show pages 0 to 2, and the tick at 24 s ends the run.
                    if (slideIndex == lessonSizes.getLessonSize(5)) {
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        sessionCount += 1;
                        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
                        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab.setLabelText("Play Slideshow");
                        // Marks the run as finished, so the next Play starts again at slide 0
                        // instead of resuming.
                        slideshowRestart = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_bihari_words, Toast.LENGTH_LONG).show();

                        FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                        // Opens the menu so the play and restart buttons are in view once the run
                        // ends.
                        fam.open(true);
                    } else {
                        viewPager.setCurrentItem(slideIndex);
                        audioPlayer.play(slideIndex);
                        slideIndex += 1;
                        checkIncentive();
                    }
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    void resetState() {
        // A timer still running (paused, not stopped) is cancelled, and the buttons show the
        // state again.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        readyToPlay = true;
        slideshowRestart = false;
        // Audio is unmuted whenever the activity is created or resumed. This requires
        // audioPlayer to exist already.
        audioPlayer.unmute();
        slideIndex = 0;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab.setLabelText("Play Slideshow");
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
        fab3.setLabelText("Mute Audio Pronunciation");
    }

    /**
     * Pauses when running; otherwise starts, at slide 0 if slideshowRestart is set, else from the
     * saved slideIndex.
     */
    void toggleSlideshow() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        //If slideshow is currently running, stop it with normal state i.e not as restart.
        if (slideshowRunning) {
            slideshowTimer.cancel();
            slideshowTimer.purge();

            fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab.setLabelText("Resume Slideshow");
            slideshowRunning = false;
            return;
        }
        //Slideshow is not running, check for the restart a fresh
        if (slideshowRestart) {
            slideIndex = 0;
            slideshowRestart = false;
            if(slideshowTimer != null) {
                slideshowTimer.cancel();
                slideshowTimer.purge();
            }
        }
        // A cancelled java.util.Timer cannot be scheduled again, so every start creates a new one;
        // delay 0 shows the first slide at once, then one every 8000 ms.
        slideshowTimer = new Timer();
        slideshowTimer.scheduleAtFixedRate(new SlideTask(), 0, 8000);

        fab.setImageResource(R.drawable.ic_pause_black_18dp);
        fab.setLabelText("Pause Slideshow");
        slideshowRunning = true;
    }



    /**
     * Grants the completion reward on the last page, otherwise the middle reward from page
     * totalPages/2 onward. With 10 pages, pages 5 to 8 grant the middle reward and page 9 grants
     * completion. Because of the else, landing on the last page first grants only completion, and
     * the middle reward waits for a later call on page 5 or above.
     */
    private void checkIncentive() {
        int pageIndex = viewPager.getCurrentItem();
        int totalPages = viewPager.getAdapter().getCount();
        if (pageIndex == totalPages - 1 && completeIncentivePending)
            {
                rewardManager.addCompleteIncentive(R.string.learn_words);
                completeIncentivePending = false;
            }
        else if(pageIndex >= totalPages/2 && middleIncentivePending) {
                rewardManager.addMiddleIncentive(R.string.learn_words);
                middleIncentivePending = false;
            }

    }

    @Override
    public void onBackPressed() {
        // Back navigation runs first; the interstitial appears only if its asynchronous load has
        // already finished.
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Starts an asynchronous load; onBackPressed checks isLoaded before showing the ad.
     */
    private void requestInterstitialAd() {
        String TAG = "GSTAG:";
        Log.e(TAG, "Request Intersteial Ad");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }


    /**
     * The guide flag is stored as the string "true" or "false", and a missing value counts as
     * "true", so the overlay shows only until the first run writes "false". LearnBindiWords reads
     * and writes the same key, so only the first of the two opened shows it.
     */
    private void setupSwipeGuide() {
        SharedPreferences settings = getSharedPreferences(this.getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        Boolean bShowGuide = Boolean.valueOf(settings.getString(
                getResources().getString(R.string.pref_swipe_guide_learn_section),
                "true"));
        final View topLayout = findViewById(R.id.top_layout);
        topLayout.setVisibility(View.INVISIBLE);

        if (bShowGuide) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(
                    getResources().getString(R.string.pref_swipe_guide_learn_section),
                    "false");
            // commit writes synchronously, so the flag is stored before the overlay can be
            // touched.
            editor.commit();

            topLayout.setVisibility(View.VISIBLE);
            // While the static showSwipeGuide is true, a touch only sets the guide image and text
            // and clears it; the next touch hides the overlay. Returning false leaves the event
            // unconsumed by this listener.
            topLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ImageView)findViewById(R.id.guide_image)).setImageResource(R.drawable.swipe_guide_learn_section);
                    (
                            (TextView)findViewById(R.id.guide_textview)).setText(R.string.swipe_learn_section_instruction
                    );
                    if(!showSwipeGuide) {
                        topLayout.setVisibility(View.INVISIBLE);
                    }
                    showSwipeGuide=false;
                    return false;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_letters);

        //Entire View Pager Setup
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DataProvider pageData = new DataProvider();
        // Lesson number 5 is also passed to the audio resources and to the end check in SlideTask,
        // so pages, audio and slideshow length all come from one lesson.
        pagerAdapter = new PageAdapter(this, pageData.getPages(5));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());

        rewardManager = new IncentiveHelper(getApplicationContext());

        lessonSizes = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), lessonSizes.getAudioResources(5));

        // Must come after audioPlayer is built, because resetState() calls unmute() on it.
        resetState();

        sessionCount += 1;

        Toolbar mToolBar = (Toolbar) findViewById(R.id.action_bar);
        mToolBar.setTitle(getResources().getString(R.string.learn_bihari_words));
        setSupportActionBar(mToolBar);
        // The up arrow goes through onSupportNavigateUp to onBackPressed, so it also shows the
        // interstitial.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        String TAG="GSTAG:";
        Log.e(TAG, "Build Flavor Free");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

        //Floating Action Button #1, sort of the main start
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSlideshow();
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });

        //Floating Action Button #2, restart
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing running to false makes toggleSlideshow skip its pause branch and take
                // the restart path, which cancels any live timer and starts from slide 0.
                slideshowRestart = true;
                slideshowRunning = false;
                toggleSlideshow();
                slideshowRestart = false;
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });

        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels name the action the next tap performs, so they read as the opposite of
                // the new state.
                if (audioPlayer.isMuted()) {
                    audioPlayer.unmute();
                    fab3.setLabelText("Mute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
                } else {
                    audioPlayer.mute();
                    fab3.setLabelText("Unmute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });
        final FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapToPronounce) {
                    fab4.setLabelText("Enable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    // Only gates the tap handler below. The slideshow still plays audio when the
                    // player is not muted.
                    tapToPronounce = false;
                } else {
                    fab4.setLabelText("Disable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });


        // A tap that ends within the threshold of where it started pronounces the current page
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Kept on the listener object between the ACTION_DOWN and ACTION_UP of one gesture.
            private float startX;
            private float startY;
            // Pixels, the same unit as the event coordinates.
            private int threshold = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean TouchWithinThreshold = false;
                boolean TouchAtSamePosition = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        int currentViewed = viewPager.getCurrentItem();

                        // Both comparisons are strict, so the finger must move less than 50 px on
                        // each axis: down at (100, 200) and up at (140, 230) is a tap, but up at
                        // (150, 200) is not.
                        if (((startX + threshold) > event.getX()) && ((startX - threshold) < event.getX()))
                            TouchWithinThreshold = true;

                        if (((startY + threshold) > event.getY()) && ((startY - threshold) < event.getY()))
                            TouchAtSamePosition = true;
                        if (TouchWithinThreshold && TouchAtSamePosition && tapToPronounce)
                            audioPlayer.play(currentViewed);
                        // Runs on every finger lift, swipe or tap, so manual paging also earns
                        // incentives: posted, so that
                        // the pager has taken the release first.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                checkIncentive();
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Leaving the event unconsumed lets the ViewPager still page on swipes.
                return false;
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        setupSwipeGuide();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; each return to the activity stops the slideshow, rewinds
        // to slide 0 and unmutes.
        resetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops ticks while the activity is hidden; the flags are put back by resetState in the
        // following onResume.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}
