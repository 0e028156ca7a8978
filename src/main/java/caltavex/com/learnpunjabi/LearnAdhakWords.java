/*
 * Presents the pages of lesson 14 in a pager, either by swiping and tapping or as a timed
 * slideshow with audio. Slideshow state lives in static fields, so it is shared by every instance
 * of this activity in the process. toggleSlideshow starts a Timer whose SlideshowTask, on the UI
 * thread, shows slide slideIndex, plays its clip and advances until the lesson size is reached.
 * resetState, called from onCreate and onResume, cancels any timer and puts the flags and button
 * labels back to their defaults, and onStop cancels the timer. Incentives are granted at most once
 * per instance at the halfway and last pages, and a swipe guide is shown on the first visit only.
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

public class LearnAdhakWords extends AppCompatActivity {

    /**
     * Period in milliseconds between slides; the first slide is shown at once because the timer's
     * initial delay is 0.
     */
    private static final int DEFAULT_DELAY = 8000; //slide show delay
    ViewPager viewPager;

    AdView adView;
    PageAdapter pagerAdapter;
    InterstitialAd interstitialAd; //for interstetial ad

    /**
     * True only between starting a timer in toggleSlideshow and pausing, finishing or resetting
     * it.
     */
    static boolean slideshowPlaying; //to hold state of slideshow
    static boolean autoAdvance = true; //flag to indicate if auto advance of slideshow is in progress above
    /**
     * Set when the slideshow reaches its end or by the restart button; it makes the next start
     * begin again at slide 0.
     */
    static boolean restartSlideshow; //flag to indicate if slideshow has to start all over again.
    /**
     * Static and not touched by resetState, so the choice carries over to later visits while the
     * process lives.
     */
    static boolean tapToPronounce = true; //flag to indicate whether tap to pronounciation is enabled or disabled.Enabled by default
    /**
     * Raised on each onCreate and each time a slideshow runs to its end.
     */
    static int sessionCount; //holds the number of times user viewed this lesson
    AudioPlayer audioPlayer; //play pronunciation associated with each title in view pager
    LessonData letterSource; //pronunciation source
    /**
     * Static so that onStop, resetState and the restart path can cancel whichever timer is
     * running.
     */
    static Timer slideshowTimer; //declare global so we can cancel if user performs any action.
    IncentiveHelper incentiveHelper;
    /**
     * Index of the next slide to show; pausing keeps it so a resume continues from there.
     */
    static int slideIndex; //holds the index value of the slide show
    /**
     * These two flags are per instance, so each incentive is granted at most once per activity
     * instance.
     */
    boolean completeIncentiveDue = true;
    boolean middleIncentiveDue = true;
    /**
     * The last-page check runs first: with 20 pages, index 19 grants the complete incentive, while
     * indexes 10 to 18 (20 / 2 = 10) grant the middle one. Jumping straight to the last page
     * grants only the complete incentive on that call.
     */
    private void checkIncentives() {


        int index = viewPager.getCurrentItem();
        int collectionSize = viewPager.getAdapter().getCount();


        if (index == collectionSize - 1 && completeIncentiveDue) {

            incentiveHelper.addCompleteIncentive(R.string.learn_words);
            completeIncentiveDue = false;
        } else if (index >= collectionSize / 2 && middleIncentiveDue) {

            incentiveHelper.addMiddleIncentive(R.string.learn_words);
            middleIncentiveDue = false;
        }

    }

    /**
     * Static, so after the first touch on the overlay it stays false, and later touches hide the
     * overlay straight away.
     */
    static boolean showSwipeGuide = true;

    private void requestInterstitialAd() {

        Log.e("GSTAG:", "Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);

    }


    /**
     * The flag is stored as the string "true" or "false" and defaults to "true" when missing. It
     * is written as "false" before the guide is shown, so the guide never appears again even if
     * the user leaves at once; commit writes synchronously.
     */
    private void showSwipeGuideOnce() {

        SharedPreferences savedPreferences = getSharedPreferences(getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        Boolean swipeGuideFlag = Boolean.valueOf(savedPreferences.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true")); //Retrieve value for swipe guide flag from SharedPreferences
        final View topLayout = findViewById(R.id.top_layout); // The top layout for displaying Swipe Guides as a pop up
        topLayout.setVisibility(View.INVISIBLE);

        if (swipeGuideFlag) {
            //if the swipe guide flag is true, display the swipe guide once

            //Save value in savedPreferences as false, so swipp guide doesnt show up again.
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
            editor.commit();

            topLayout.setVisibility(View.VISIBLE);
            topLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView imageView = (ImageView) findViewById(R.id.guide_image);
                    imageView.setImageResource(R.drawable.swipe_guide_learn_section);

                    //Change the description
                    TextView guideTextView = (TextView) findViewById(R.id.guide_textview);
                    guideTextView.setText(R.string.swipe_learn_section_instruction);

                    if (!showSwipeGuide)
                        topLayout.setVisibility(View.INVISIBLE);
                    showSwipeGuide = false;
                    return false;
                }
            });


        }
    }




    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed so the interstitial check runs for it too.
        this.onBackPressed();
        return true;
    }


    //resets all state var values so we can play slideshow again.
    //A timer still running (paused, not stopped) is cancelled, and the buttons show the state again.
    void resetState() {

        // Covers a timer that was paused but never ended; cancel and purge are safe to call on a
        // timer that is already cancelled.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowPlaying = false;
        autoAdvance = true;
        restartSlideshow = false;
        // resetState calls unmute, so audioPlayer must exist before the first call; a mute chosen
        // earlier does not survive a resume.
        audioPlayer.unmute();
        slideIndex = 0;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab.setLabelText("Play Slideshow");
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
        fab3.setLabelText("Mute Audio Pronunciation");
    }


    /*
    This method handles playing or stopping slide show.
     */
    void toggleSlideshow() {


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);//Cast to FAB button so we can change icon when toggled


        if (slideshowPlaying) {
            //slideshow in progress.
            //PAUSE IT
            slideshowTimer.cancel();
            slideshowTimer.purge();
            fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab.setLabelText("Resume Slideshow");

            slideshowPlaying = false;

        } else {

            // A restart begins again at slide 0 and cancels any timer still held, before the new
            // timer is created below.
            if (restartSlideshow) {

                slideIndex = 0;
                restartSlideshow = false;
                if (slideshowTimer != null) {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();

                }

            }

            slideshowTimer = new java.util.Timer();
            // scheduleAtFixedRate with delay 0 shows the first slide at once and then one slide
            // every 8000 ms.
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 0, DEFAULT_DELAY);


            fab.setImageResource(R.drawable.ic_pause_black_18dp);
            fab.setLabelText("Pause Slideshow");

            slideshowPlaying = true;
        }

    }

    /**
     * The Timer runs this task on its own background thread, so all view work is posted to the UI
     * thread.
     */
    class SlideshowTask extends TimerTask {


        @Override
        public void run() {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Ends when slideIndex equals the lesson size, which assumes it matches the
                    // pager's page count. With 12 slides, ticks show indexes 0 to 11 and the 13th
                    // tick stops. The restart flag makes the next play begin at 0, and the menu is
                    // opened to offer it.
                    if (slideIndex == (letterSource.getLessonSize(14))) {
                        slideshowTimer.cancel();
                        slideshowPlaying = false;
                        sessionCount++;
                        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);//Cast to FAB button so we can change icon when toggled

                        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab.setLabelText("Play Slideshow");

                        LearnAdhakWords.restartSlideshow = true;

                        Toast.makeText(getApplicationContext(), R.string.end_learn_addak_words, Toast.LENGTH_LONG).show();
                        FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);
                        menu.open(true);
                    } else {
                        viewPager.setCurrentItem(slideIndex);
                        // Audio is played with the same index as the page, so the clip list must
                        // follow the page order.
                        audioPlayer.play(slideIndex);
                        slideIndex++;
                        // Checked after the page change so the incentive uses the new position.
                        checkIncentives();
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //Display an interstetial ad if availale

        if (interstitialAd.isLoaded()) {
            // Shown only when a load has finished; no listener reloads it, so there is one load
            // per activity creation.
            interstitialAd.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_letters);

        viewPager = (ViewPager) findViewById(R.id.viewpager);


        DataProvider letterProvider = new DataProvider();

        // Page content and audio both use lesson 14, which keeps page positions and clip positions
        // aligned.
        pagerAdapter = new PageAdapter(this, letterProvider.getPages(14));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());

        incentiveHelper = new IncentiveHelper(getApplicationContext());
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_addak_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        letterSource = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), letterSource.getAudioResources(14));

        // Runs after audioPlayer is created, since resetState calls unmute, and clears static
        // state left by an earlier instance.
        resetState(); //Reset the internal state variables

        sessionCount++; // increment the session counter.
//********************************* INTERSTETIAL AD *****************************************
        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));

        requestInterstitialAd();
        //*************************************************************************************************

//********************** FLOATING ACTION BUTTONS ********************
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                toggleSlideshow();
                FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);

                menu.close(true);
            }
        });


        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting restartSlideshow and clearing slideshowPlaying sends toggleSlideshow
                // down its start branch with a reset to slide 0, cancelling any running timer
                // first.
                LearnAdhakWords.restartSlideshow = true;
                LearnAdhakWords.slideshowPlaying = false;
                toggleSlideshow();
                LearnAdhakWords.restartSlideshow = false;
                FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);

                menu.close(true);
            }
        });

        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label and icon always describe the action the next press will take.
                if (audioPlayer.isMuted()) {
                    audioPlayer.unmute();
                    fab3.setLabelText("Mute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
                } else {
                    audioPlayer.mute();
                    fab3.setLabelText("Unmute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }

                FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);

                menu.close(true);
            }
        });

        FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);

                // The label and icon are updated here only, so they describe the action of the
                // next press.
                if (tapToPronounce) {
                    //tap to pronounce is enabled
                    //disable it
                    fab4.setLabelText("Enable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapToPronounce = false;
                } else {
                    //tap to pronounce is disabled
                    //enable it.

                    fab4.setLabelText("Disable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }


                menu.close(true);
            }
        });
//****************** View Pager ********************************
        final ViewPager.OnTouchListener viewPagerTouchListener = new ViewPager.OnTouchListener() {
            private float touchStartX;
            private float touchStartY;
            // Maximum movement, in pixels on each axis, for a touch to count as a tap.
            private int touchSlop = 50;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchStartX = motionEvent.getX();
                        touchStartY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int currentPos = viewPager.getCurrentItem();

                        // Both checks are strict. A touch from (200, 300) released at (240, 330)
                        // moves 40 and 30, under 50, so it counts as a tap; a release at (260,
                        // 300) moves 60 horizontally and does not.
                        boolean touchHoldHorizontal = touchStartX + touchSlop > motionEvent.getX() && touchStartX - touchSlop < motionEvent.getX();
                        boolean touchHoldVertical = touchStartY + touchSlop > motionEvent.getY() && touchStartY - touchSlop < motionEvent.getY();
                        if (touchHoldHorizontal && touchHoldVertical && tapToPronounce) {
                            audioPlayer.play(currentPos);
                        }
                        // Incentives are checked on every touch-up, swipes included: posted, so
                        // that the pager has taken the release and moved to that page first.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                checkIncentives();
                            }
                        });
                        break;

                }

                // Returning false lets the pager still handle the gesture as a swipe.
                return false;
            }
        };

        viewPager.setOnTouchListener(viewPagerTouchListener);
        //*****************************************************************
//********************************* AD BANNER *****************************************
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        //*************************************************************************************************


//********************************* PRESENT SWIPE GUIDE ONCE ******************************************
        showSwipeGuideOnce();
//**********************************************************************************************************


    }


    /**
     * Runs every time the screen returns, so the slideshow stops and starts over at slide 0.
     */
    @Override
    protected void onResume() {
        // onResume also runs after onCreate on first launch, so resetState runs twice then; on a
        // return it stops the slideshow and rewinds it to slide 0.
        super.onResume();
        resetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is cancelled so it stops firing while the screen is hidden; slideshowPlaying
        // is cleared later by resetState in onResume.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }

}
