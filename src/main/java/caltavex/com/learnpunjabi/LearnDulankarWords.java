/*
 * Presents the Dulankar word lesson as a pager of pages with per-page audio. An optional slideshow
 * advances one page every 8 seconds on a Timer whose ticks run on the UI thread. The floating
 * buttons toggle or restart the slideshow, mute audio, and switch whether a tap on the pager
 * pronounces the current page. Automatic page changes and pager releases both call
 * checkIncentives, which awards a middle and a complete incentive once each per instance.
 * Slideshow position, timer and flags are static and shared across instances, so onCreate and
 * onResume rewind them with resetSlideshow.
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

public class LearnDulankarWords extends AppCompatActivity {
    AdView bannerAd;
    AudioPlayer audioPlayer;
    LessonData pageRange;
    /**
     * One Timer for the class. Since a cancelled Timer cannot be reused, each start in
     * toggleSlideshow makes a new one.
     */
    static Timer slideshowTimer;
    static boolean ready = true;
    static boolean resetRequested = false;
    static boolean tapToPronounce = true;
    /**
     * Index of the next page to show, also used as the index into the audio list.
     */
    static int slideIndex;
    static boolean firstSwipe = true;
    ViewPager viewPager;
    PageAdapter pagerAdapter;
    IncentiveHelper incentiveHelper;
    /**
     * Per-instance flags, so each fresh activity instance can earn both incentives again, unlike
     * the static slideshow fields.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    static int launchCount = 0;
    static boolean slideshowRunning;
    InterstitialAd interstitialAd;

    /**
     * At most one award per call, with the complete one checked first. With 7 pages, index 6 earns
     * the complete incentive and indexes 3 to 5 earn the middle one, since 7/2 is 3. Landing on
     * index 6 first awards only the complete one. The middle one follows on the next call there.
     */
    private void checkIncentives() {
        int currentPageIndex = viewPager.getCurrentItem();
        int PageRangeSize = viewPager.getAdapter().getCount();
        if (currentPageIndex == PageRangeSize - 1 && completeIncentivePending) {
            incentiveHelper.addCompleteIncentive(R.string.learn_words);
            completeIncentivePending = false;
        } else if (currentPageIndex >= PageRangeSize / 2 && middleIncentivePending) {
            incentiveHelper.addMiddleIncentive(R.string.learn_words);
            middleIncentivePending = false;
        }
    }

    /**
     * Routes toolbar Up through onBackPressed, so it gets the same interstitial handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The unit id must already be set. onBackPressed shows the ad only once this load has
     * completed.
     */
    private void requestInterstitialAd() {
        Log.e("GSTAG:", "Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as LearnColors, providing the pager, fab1 to fab4, adView and
        // top_layout.
        setContentView(R.layout.activity_learn_letters);
        viewPager = findViewById(R.id.viewpager);
        DataProvider dataProvider = new DataProvider();
        // Section 7 must also be passed to getAudioResources and getLessonSize, because slideIndex
        // indexes both pages and audio.
        pagerAdapter = new PageAdapter(this, dataProvider.getPages(7));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());
        incentiveHelper = new IncentiveHelper(getApplicationContext());
        pageRange = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), pageRange.getAudioResources(7));
        // Placed after the AudioPlayer is built, because resetSlideshow calls unmute on it.
        // onResume repeats the reset straight after.
        resetSlideshow();
        launchCount++;

        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

        Toolbar toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_dulankar_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab1 = findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSlideshow();
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });
        FloatingActionButton fab2 = findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces the start branch of toggleSlideshow even while playing. resetRequested
                // makes it go back to page 0 and cancel the running timer.
                resetRequested = true;
                slideshowRunning = false;
                toggleSlideshow();
                resetRequested = false;
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });

        final FloatingActionButton fab3 = findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's mute state decides the label and icon. resetSlideshow returns both
                // to the unmuted look.
                if (audioPlayer.isMuted()) {
                    audioPlayer.unmute();
                    fab3.setLabelText("Mute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
                } else {
                    audioPlayer.mute();
                    fab3.setLabelText("Unmute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });

        final FloatingActionButton fab4 = findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Static and left alone by resetSlideshow, so this setting survives into later
                // instances in the same process.
                if (tapToPronounce) {
                    fab4.setLabelText("Enable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapToPronounce = false;
                } else {
                    fab4.setLabelText("Disable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });
        // A touch that ends close to where it started counts as a tap and pronounces the current page
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Pixel tolerance per axis for a tap. With down at (300, 100), up at (260, 140) plays
            // audio, while up at (250, 100) does not, because 300 - 50 < 250 is false.
            int touchSlop = 50;
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Pronounces whichever page the pager shows at release, matching the
                        // slideshow's page-to-audio indexing.
                        int upViewPagerItemIndex = viewPager.getCurrentItem();
                        boolean sameX = (downX + touchSlop > event.getX()) && (downX - touchSlop < event.getX());
                        boolean sameY = (downY + touchSlop > event.getY()) && (downY - touchSlop < event.getY());
                        if (sameX && sameY && tapToPronounce) {
                            audioPlayer.play(upViewPagerItemIndex);
                        }
                        // Checked on every release, so reaching the middle or last page by swiping
                        // also earns incentives: posted, so that the pager has taken the release
                        // and moved to that page first.
                        viewPager.post(new Runnable() {
                            public void run() {
                                checkIncentives();
                            }
                        });
                        break;
                    }
                }
                // Returning false keeps the event flowing to the ViewPager, so swiping still
                // works.
                return false;
            }
        });
        bannerAd =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        showSwipeGuide();
    }

    private void showSwipeGuide() {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        // A string preference defaulting to "true", shared by key with LearnColors, so the guide
        // is shown once across both screens.
        Boolean swipe_guide = Boolean.valueOf(prefs.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));
        final View top_layout = findViewById(R.id.top_layout);
        top_layout.setVisibility(View.INVISIBLE);
        if (swipe_guide) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Saved synchronously before the overlay appears, so the guide is not shown again even
            // if the screen is left at once.
            prefsEditor.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
            prefsEditor.commit();

            top_layout.setVisibility(View.VISIBLE);
            top_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ImageView) findViewById(R.id.guide_image)).setImageResource(R.drawable.swipe_guide_learn_section);
                    ((TextView) findViewById(R.id.guide_textview)).setText(R.string.swipe_learn_section_instruction);

                    // The first touch shows the swipe-guide image and text, and a later touch
                    // hides the overlay.
                    if (!firstSwipe) {
                        top_layout.setVisibility(View.INVISIBLE);
                    }
                    firstSwipe = false;
                    return false;
                }
            });
        }
    }

    /**
     * Timer thread callback that hands every step to the UI thread. With 7 pages at 8000 ms and no
     * initial delay, pages 0 to 6 appear at 0 to 48 s, and the tick at 56 s stops the slideshow.
     */
    class WordSlideshowTask extends TimerTask {
        public void run() {
            LearnDulankarWords.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (slideIndex == pageRange.getLessonSize(7)) {
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        launchCount++;
                        FloatingActionButton fab1 = findViewById(R.id.fab1);
                        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab1.setLabelText("Play Slideshow");
                        // Lets the next fab1 press start again from page 0 instead of resuming
                        // past the last page.
                        resetRequested = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_dulankar_words, Toast.LENGTH_LONG).show();
                        ((FloatingActionMenu) findViewById(R.id.fab)).open(true);
                    } else {
                        viewPager.setCurrentItem(slideIndex);
                        audioPlayer.play(slideIndex);
                        slideIndex++;
                        // Lets pages reached by the slideshow earn incentives, as releases do.
                        checkIncentives();
                    }
                }
            });
        }
    }

    /**
     * Rewinds to page 0 and unmutes. A timer still running (paused, not stopped) is cancelled, and
     * the buttons show the state again.
     */
    void resetSlideshow() {
        // The timer is still null on the first call from onCreate.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        ready = true;
        resetRequested = false;
        // audioPlayer must already exist here. The fab3 label and icon below match the unmuted
        // state.
        audioPlayer.unmute();
        slideIndex = 0;
        FloatingActionButton fab1 = findViewById(R.id.fab1);
        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab1.setLabelText("Play Slideshow");
        FloatingActionButton fab3 = findViewById(R.id.fab3);
        fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
        fab3.setLabelText("Mute Audio Pronunciation");
    }

    /**
     * Pausing keeps slideIndex, so the next start resumes where it stopped. resetRequested makes
     * that start, and only that one, restart from page 0 instead.
     */
    void toggleSlideshow() {
        FloatingActionButton fab1 = findViewById(R.id.fab1);
        // Pause keeps slideIndex, so the next start picks up at the page after the last one shown.
        if (slideshowRunning) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
            fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab1.setLabelText("Resume Slideshow");
            slideshowRunning = false;
        } else {
            if (resetRequested == true) {
                slideIndex = 0;
                resetRequested = false;
                // Only on reset: when fab2 restarts a running slideshow, this stops the old timer
                // so only one keeps ticking.
                if (slideshowTimer != null) {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }
            }
            slideshowTimer = new Timer();
            // The first tick comes immediately, then every 8 seconds.
            slideshowTimer.scheduleAtFixedRate(new LearnDulankarWords.WordSlideshowTask(), 0, 8000);
            fab1.setImageResource(R.drawable.ic_pause_black_18dp);
            fab1.setLabelText("Pause Slideshow");
            slideshowRunning = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always leaves the slideshow at page 0, paused and unmuted.
        resetSlideshow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Halts ticks while hidden. The flags stay as they are until onResume's reset.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}
