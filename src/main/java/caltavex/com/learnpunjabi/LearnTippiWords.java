/*
 * Shows the lesson-13 pages in a ViewPager, paged by hand or by an automatic slideshow that moves
 * one page every 8 seconds and plays that page's audio. toggleSlideshow starts or pauses a Timer
 * whose SlideshowTask hops to the UI thread, shows slideshowIndex, plays its audio and advances
 * the index. resetSlideshow, run from onCreate and onResume, cancels any timer and returns the
 * static slideshow flags and the floating buttons to their starting state. Both slideshow ticks
 * and finger lifts on the pager call checkIncentives, which grants a middle and a complete
 * incentive at most once each per activity instance. The slideshow flags are static, so every
 * instance of this activity in the process shares them.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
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

public class LearnTippiWords extends AppCompatActivity {
    // Data members
    boolean completeIncentivePending = true;
    /**
     * Cleared by checkIncentives after its award so the middle incentive is granted at most once
     * per activity instance; completeIncentivePending above works the same way for the last page.
     */
    boolean middleIncentivePending = true;
    AudioPlayer audioPlayer;
    PageAdapter pagerAdapter;
    IncentiveHelper incentiveNotifier;
    InterstitialAd interstitialAd;
    /**
     * True while a timer is scheduled and advancing pages; toggleSlideshow reads it to choose
     * between pausing and starting.
     */
    static boolean slideshowRunning;
    static boolean slideshowReady = true;
    static Timer slideshowTimer;
    /**
     * Set when the slideshow reaches the end or the restart button is pressed, so the next start
     * rewinds slideshowIndex to 0 instead of resuming.
     */
    static boolean restartRequested = false;
    /**
     * Toggled by the fab4 button; while false, a tap on the pager plays no audio.
     */
    static boolean tapToPronounce = true;
    /**
     * Next page the slideshow will show, from 0 up to the lesson size; reaching the size ends the
     * run.
     */
    static int slideshowIndex;
    static int sessionCount;
    /**
     * Read by the guide overlay's touch listener: the first touch clears it and a touch after that
     * hides the overlay.
     */
    static boolean showSwipeGuide = true;
    LessonData lessonData;
    // AD Data Members
    AdView bannerAd;
    ViewPager viewPager;

    // TimerTask to implement slide show
    class SlideshowTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The run ends once slideshowIndex equals the lesson size: the timer is
                    // cancelled, the play button returns to its start state, restartRequested
                    // makes the next press begin at page 0, and the menu opens to offer the
                    // choices. Example: with 10 pages, the ticks at 0 to 72 seconds show pages 0
                    // to 9 and the tick at 80 seconds ends the run.
                    if (slideshowIndex == lessonData.getLessonSize(13)) {
                        //  End of the Material, Stop the Timer
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        sessionCount++;
                        // Let us also change the text on the FAB
                        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
                        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab1.setLabelText("Play Slideshow");
                        restartRequested = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_tippi_words, Toast.LENGTH_LONG).show();
                        FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.fab);
                        fab.open(true);
                    } else {
                        // The index is used before it is incremented, so the first tick after a
                        // start or rewind shows page 0 at once.
                        viewPager.setCurrentItem(slideshowIndex);
                        // Play Audio Corresponding to the listitem
                        audioPlayer.play(slideshowIndex);
                        slideshowIndex++;
                        checkIncentives();
                    }
                }
            });
        }
    }

    /**
     * Awards from the pager's current page: the last page earns the complete incentive, and any
     * page at or past the halfway point earns the middle one. The branches exclude each other, so
     * one call grants at most one award. With 10 pages, page 5 (10/2) earns the middle award and
     * page 9 the complete one; if the user jumps straight to page 9, the middle award stays
     * pending and comes on a later call at page 5 or beyond.
     */
    private void checkIncentives() {
        int index = viewPager.getCurrentItem();
        int pageCount = viewPager.getAdapter().getCount();
        if (index == pageCount - 1 && completeIncentivePending) {
            incentiveNotifier.addCompleteIncentive(R.string.learn_words);
            completeIncentivePending = false;
        } else if (index >= pageCount / 2 && middleIncentivePending) {
            incentiveNotifier.addMiddleIncentive(R.string.learn_words);
            middleIncentivePending = false;
        }

    }

    /**
     * Starts loading the full-screen ad that onBackPressed shows; the request carries a
     * test-device entry.
     */
    private void loadInterstitialAd() {
        Log.e("GSTAG:", "Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);

    }
    /**
     * Shows the guide overlay only while the stored preference, a string defaulting to "true",
     * reads true. It is written back as "false" before the overlay appears, so later visits start
     * with the overlay hidden.
     */
    private void displaySwipeGuide() {
        SharedPreferences sharedPref = getSharedPreferences(
                getResources().getString(R.string.shared_preference_filename), Context.MODE_PRIVATE);
        Boolean bShowGuide = Boolean.valueOf(sharedPref.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));
        Log.e("GS", "Value of bShowGuide: " + bShowGuide);
        final View tLayout = findViewById(R.id.top_layout);
        tLayout.setVisibility(View.INVISIBLE);
        if (bShowGuide) {
            //Show the Guide
            // Update the value in the sharedpreferences
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
            editor.commit();
            Log.e("GS", "Value of bShowGuide after setting it to false is : " + Boolean.valueOf(sharedPref.getString("GUIDE_SWIPE", "true")));
            tLayout.setVisibility(View.VISIBLE);
            // The first touch swaps in the swipe image and instruction text and clears
            // showSwipeGuide; a touch after that hides the overlay. Returning false leaves the
            // event unconsumed.
            tLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView imageView = (ImageView) findViewById(R.id.guide_image);
                    imageView.setImageResource(R.drawable.swipe_guide_learn_section);
                    TextView textView = (TextView) findViewById(R.id.guide_textview);
                    textView.setText(R.string.swipe_learn_section_instruction);
                    if(!showSwipeGuide) {
                        tLayout.setVisibility(View.INVISIBLE);
                    }
                    showSwipeGuide = false;
                    return false;
                }
            });
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Return to the previous activity
        onBackPressed();
        return true;
    }

    /**
     * Returns the slideshow to a fresh start: flags cleared, index 0, audio unmuted and the play
     * and mute buttons restored. It runs from onResume as well as onCreate, so coming back to the
     * activity starts over instead of resuming.
     */
    void resetSlideshow() {
        // A timer still running (paused, not stopped) is cancelled, and the buttons show the
        // state again.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        slideshowReady = true;
        restartRequested = false;
        // Unmuting here keeps the player in step with the mute button's label, which is set to its
        // unmuted text just below.
        audioPlayer.unmute();
        slideshowIndex = 0;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab.setLabelText("Play Slideshow");
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
        fab3.setLabelText("Mute Audio Pronunciation");
    }
    /**
     * Pauses or starts, chosen by slideshowRunning. Pausing cancels the timer; because a cancelled
     * java.util.Timer cannot be scheduled again, each start creates a new one.
     */
    void toggleSlideshow() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        if (slideshowRunning) {
            // Stop the Slideshow
            slideshowTimer.cancel();
            slideshowTimer.purge();
            fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab.setLabelText("Resume Slideshow");
            slideshowRunning = false;
        } else {
            // A restart rewinds to the first page, once, and cancels any running timer. A plain
            // pause keeps slideshowIndex, so a resume continues where it stopped.
            if (restartRequested) {
                slideshowIndex = 0;
                restartRequested = false;
                if(slideshowTimer != null) {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }
            }
            slideshowTimer = new Timer();
            // Fixed-rate scheduling with zero delay shows a page at once and then another every
            // 8000 ms.
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 0L, 8000);//8 Seconds
            fab.setImageResource(R.drawable.ic_pause_black_18dp);
            fab.setLabelText("Pause Slideshow");
            slideshowRunning = true;
        }
    }

    /**
     * The activity finishes through super first; the interstitial appears only if it has finished
     * loading, otherwise nothing is shown.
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

        // The learn-letters layout supplies the pager, toolbar, floating buttons, guide overlay
        // and banner used below.
        setContentView(R.layout.activity_learn_letters);

        // Locate the viewpager
        viewPager = (ViewPager) findViewById(R.id.viewpager);


        DataProvider dataProvider = new DataProvider();
        // Set the adapter
        pagerAdapter = new PageAdapter(this, dataProvider.getPages(13));

        viewPager.setAdapter(pagerAdapter);
        // Set the full screen page transformer
        viewPager.setPageTransformer(true, new PageTransformer());

        // Initialize Various objects for incentive generation, audio pronounciation
        incentiveNotifier = new IncentiveHelper(getApplicationContext());
        lessonData = new LessonData();
        // The player must exist before resetSlideshow below, which unmutes it; lesson 13 matches
        // the pages and the slideshow's end check.
        audioPlayer = new AudioPlayer(getApplicationContext(), lessonData.getAudioResources(13));

        // Reset the slideshow state
        resetSlideshow();
        sessionCount++;

        // Set up the action bar with back arrow
        Toolbar actionBar = (Toolbar) findViewById(R.id.action_bar);
        actionBar.setTitle(getResources().getString(R.string.learn_tippi_words));
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Log.e("GSTAG:", "Build Flavor Free");
        // Init interstitial and load the Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        loadInterstitialAd();
        // Play / pause slideshow button
        ((FloatingActionButton) findViewById(R.id.fab1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSlideshow();
                final FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.fab);
                fab.close(true);
            }
        });

        ((FloatingActionButton) findViewById(R.id.fab2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing slideshowRunning false makes toggleSlideshow take the start branch, and
                // restartRequested makes it rewind to page 0 and cancel any running timer, so a
                // press during a run starts over instead of pausing.
                restartRequested = true;
                slideshowRunning = false;
                toggleSlideshow();
                restartRequested = false;
                final FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.fab);
                fab.close(true);
            }
        });
        final FloatingActionButton muteButton = (FloatingActionButton) findViewById(R.id.fab3);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label and icon follow the player's actual state, so they stay right after
                // resetSlideshow unmutes it.
                if (audioPlayer.isMuted()) {
                    audioPlayer.unmute();
                    muteButton.setLabelText("Mute Audio Pronunciation");
                    muteButton.setImageResource(R.drawable.ic_volume_up_black_18dp);
                } else {
                    audioPlayer.mute();
                    muteButton.setLabelText("Unmute Audio Pronunciation");
                    muteButton.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }
                final FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.fab);
                fab.close(true);
            }
        });
        final FloatingActionButton tapPronounceButton = (FloatingActionButton) findViewById(R.id.fab4);
        tapPronounceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapToPronounce) {
                    tapPronounceButton.setLabelText("Enable Tap Screen To Pronunce");
                    tapPronounceButton.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapToPronounce = false;
                } else {
                    tapPronounceButton.setLabelText("Disable Tap Screen To Pronunce");
                    tapPronounceButton.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }
                final FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.fab);
                fab.close(true);
            }
        });
        // Tapping a page pronounces it
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Allow some slop in touch to be consider as click
            private int touchSlop = 50;
            // Position of the last ACTION_DOWN, compared with the lift position to tell a tap from
            // a swipe.
            private float m_DownX;
            private float m_DownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        m_DownX = event.getX();
                        m_DownY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Current Page
                        int currentPage = viewPager.getCurrentItem();
                        // Check if this is a click
                        final boolean bXClose = (m_DownX + touchSlop > event.getX()) && (m_DownX - touchSlop < event.getX());
                        // A lift counts as a tap only when it lies strictly within 50 pixels of
                        // the down point on both axes; down at x=100 and up at x=149 is a tap,
                        // while up at x=150 is not.
                        final boolean bYClose = (m_DownY + touchSlop > event.getY()) && (m_DownY - touchSlop < event.getY());
                        if (bXClose && bYClose && tapToPronounce) {
                            // Plays the page that is current when the finger lifts.
                            audioPlayer.play(currentPage);
                        }

                        // Runs on every lift, swipes included, so paging by hand also earns
                        // incentives: posted, so that the pager has taken the release and moved
                        // to that page first.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                checkIncentives();
                            }
                        });
                    }
                }
                // Returning false lets the pager go on handling the event, so swiping still works
                // alongside tap detection.
                return false;
            }
        });
        // Set the Ad to Banner AdView
        bannerAd = (AdView) findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        bannerAd.loadAd(adRequest);

        // Runs after every view is set up, since it looks up the overlay and its image and text
        // views.
        displaySwipeGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting over on every resume also clears flags that onStop left as they were.
        resetSlideshow();
    }
    // When the activity goes to background
    @Override
    protected void onStop() {
        // Only the timer is cancelled here; slideshowRunning and the buttons keep their values
        // until resetSlideshow runs in onResume.
        super.onStop();
        // If slideshowTimer is running, stop it
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}
