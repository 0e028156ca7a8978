/*
 * Runs a color lesson as a swipeable pager whose pages each have their own audio, plus an optional
 * timed slideshow. The slideshow uses a java.util.Timer whose ticks hop onto the UI thread to move
 * the pager, play the matching audio and advance slideIndex. The floating menu buttons start or
 * pause, restart, mute, and switch tap-to-pronounce, and a tap on the pager plays the current
 * page's audio. Slideshow ticks and pager releases both feed checkIncentives, which awards a
 * middle and a complete incentive at most once each per activity instance. Slideshow state lives
 * in static fields shared by every instance of this class in the process, and onCreate and
 * onResume rewind it through resetSlideshow.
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

public class LearnColors extends AppCompatActivity {

    /**
     * Static, so there is one timer for the class. A cancelled Timer cannot be rescheduled, so
     * toggleSlideshow creates a fresh one on each start.
     */
    static Timer slideshowTimer;
    /**
     * Next page to show, also passed as the audio index to audioPlayer.play. It equals the lesson
     * size once the last page has played.
     */
    static int slideIndex;
    static boolean ready = true;
    /**
     * Set when the slideshow ends, so the next start begins at page 0 rather than past the end.
     */
    static boolean resetRequested = false;
    /**
     * Static and not touched by resetSlideshow, so the fab4 choice carries over to later instances
     * of this activity in the same process.
     */
    static boolean tapToPronounce = true;
    static boolean slideshowRunning;
    static int launchCount = 0;
    AdView bannerAd;
    AudioPlayer audioPlayer;
    LessonData pageRange;
    static boolean firstSwipe =true;
    ViewPager viewPager;
    PageAdapter pagerAdapter ;
    IncentiveHelper incentiveHelper ;
    /**
     * Instance fields, unlike the static slideshow state, so each new instance of the activity can
     * award both incentives again.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    InterstitialAd interstitialAd;

    /**
     * Awards at most one incentive per call, and the complete one wins. With 10 pages, index 9
     * gives the complete incentive and indexes 5 to 8 give the middle one. Jumping straight to
     * index 9 awards only the complete incentive on that call. A later call on index 9 then awards
     * the middle one, because 9 >= 10/2.
     */
    private void checkIncentives() {
        int currentPageIndex = viewPager.getCurrentItem();
        int pageRangeSize = viewPager.getAdapter().getCount();
        if (currentPageIndex==pageRangeSize-1 && completeIncentivePending) {
            //Complete section
            incentiveHelper.addCompleteIncentive(R.string.learn_color);
            completeIncentivePending = false;
        }
        else if (currentPageIndex>=pageRangeSize/2 && middleIncentivePending) {
            incentiveHelper.addMiddleIncentive(R.string.learn_color);
            middleIncentivePending=false;
        }
    }

    /**
     * One slideshow tick. Timer runs it on its own thread, so all view work is posted to the UI
     * thread. With N pages, ticks 1 to N show pages 0 to N-1 and tick N+1 stops the timer. At 5000
     * ms with no initial delay, 10 pages finish showing at 45 s and stop at 50 s.
     */
    class ColorSlideshowTask extends TimerTask {
        public void run() {
            LearnColors.this.runOnUiThread(new Runnable() {

                public void run() {
                    // The section number must match the one given to getPages and
                    // getAudioResources in onCreate. slideIndex is used both as the page index and
                    // as the audio index.
                    if (slideIndex == pageRange.getLessonSize(15)) {
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        // Makes the next fab1 press restart at page 0 instead of resuming with
                        // slideIndex already past the last page.
                        resetRequested = true;
                        launchCount++;
                        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
                        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab1.setLabelText("Play Slideshow");
                        Toast.makeText(getApplicationContext(), R.string.end_learn_color, Toast.LENGTH_LONG).show();
                        ((FloatingActionMenu) findViewById(R.id.fab)).open(true);
                    } else {
                        viewPager.setCurrentItem(slideIndex);
                        audioPlayer.play(slideIndex);
                        slideIndex++;
                        // Incentives are checked after each automatic page change as well as after
                        // touch releases.
                        checkIncentives();
                    }
                }
            });
        }
    }

    /**
     * Puts the slideshow back at page 0 with audio on. A timer still running (paused, not
     * stopped) is cancelled, and the buttons show the state again.
     */
    void resetSlideshow() {
        // Null on the first call from onCreate, before any slideshow has started.
        if(slideshowTimer!= null){
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        ready = true;
        resetRequested = false;
        // Needs audioPlayer to exist, which is why onCreate builds it first. The fab3 label and
        // icon below are set to match this unmuted state.
        audioPlayer.unmute();
        slideIndex = 0;
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab1.setLabelText("Play Slideshow");
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
        fab3.setLabelText("Mute Audio Pronunciation");
    }

    /**
     * Pauses if running, otherwise starts. Pausing keeps slideIndex, so a later start resumes at
     * the next unshown page. With resetRequested set, that start begins from page 0.
     */
    void toggleSlideshow() {
        Log.e("GS", "In manage Slide Show");
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        // Pause cancels the timer but keeps slideIndex, so the next start shows the page after the
        // one last shown.
        if (slideshowRunning) {
            Log.e("GS","Slide Show is still ON");
            slideshowTimer.cancel();
            slideshowTimer.purge();
            fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab1.setLabelText("Resume Slideshow");
            LearnColors.slideshowRunning = false;
        } else {
            Log.e("GS", "ResetSlideshow is " + resetRequested);
            if (resetRequested == true) {
                slideIndex = 0;
                resetRequested = false;
            // Reached only with resetRequested set. When fab2 forces this branch during a running
            // slideshow, this cancels the old timer so two timers never tick the same pages.
            if (slideshowTimer != null) {
                slideshowTimer.cancel();
                slideshowTimer.purge();
            }
            }
            slideshowTimer = new Timer();
            // A delay of 0 shows the slideIndex page at once, then one page every 5 seconds.
            slideshowTimer.scheduleAtFixedRate(new LearnColors.ColorSlideshowTask(), 0, 5000);
            fab1.setImageResource(R.drawable.ic_pause_black_18dp);
            fab1.setLabelText("Pause Slideshow");
            slideshowRunning = true;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves exactly like Back, including the interstitial.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lesson activities here use this layout, which supplies viewpager, fab1 to fab4,
        // adView and top_layout.
        setContentView(R.layout.activity_learn_letters);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DataProvider dataProvider = new DataProvider();
        pagerAdapter = new PageAdapter(this,dataProvider.getPages(15));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());
        incentiveHelper = new IncentiveHelper(getApplicationContext());

        pageRange = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), pageRange.getAudioResources(15));
        // Must come after the AudioPlayer is created, because resetSlideshow unmutes it. onResume
        // runs it again right after onCreate.
        resetSlideshow();
        launchCount++;

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new InterstitialAd(this);
        // The unit id has to be set before requestInterstitialAd loads the ad.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSlideshow();
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);

            }
        });

        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart. Forcing slideshowRunning to false sends toggleSlideshow to its start
                // branch even mid-slideshow, and resetRequested makes that branch rewind to page 0
                // and cancel the old timer.
                resetRequested = true;
                slideshowRunning = false;
                toggleSlideshow();
                resetRequested=false;
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });
        final FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Label and icon follow the player's mute state, and resetSlideshow puts both back
                // to unmuted together.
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

        final FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

            // Largest movement, in pixels on each axis, for a release to still count as a tap. For
            // example, down at (100, 200) and up at (140, 230) plays audio. Up at (150, 200) does
            // not, because 100 + 50 > 150 is false.
            private int touchSlop = 50;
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
                        // The page shown at release is pronounced, using the same index scheme as
                        // the slideshow.
                        int upViewPagerItemIndex = viewPager.getCurrentItem();
                        boolean sameX = (downX + touchSlop > event.getX()) && (downX - touchSlop < event.getX());
                        boolean sameY = (downY + touchSlop > event.getY()) && (downY - touchSlop < event.getY());
                        if (sameX && sameY && tapToPronounce) {
                            audioPlayer.play(upViewPagerItemIndex);
                        }
                        // Runs on every release, tap or swipe, so swiping onto the middle or last
                        // page also awards incentives: posted, so that the pager has taken the
                        // release and moved to that page first.
                        viewPager.post(new Runnable() {
                            public void run() {
                                checkIncentives();
                            }
                        });
                        break;
                    }
                }
                // Not consuming the event leaves the ViewPager free to handle swipes.
                return false;
            }
        });
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        showSwipeGuide();
    }

    private void showSwipeGuide() {
        // The flag is a string preference that defaults to "true". LearnDulankarWords reads and
        // writes the same key, so seeing the guide in either screen turns it off in both.
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        Boolean swipe_guide = Boolean.valueOf(prefs.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));
        final View top_layout = findViewById(R.id.top_layout);
        top_layout.setVisibility(View.INVISIBLE);
        if (swipe_guide) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Written before the guide is shown, with a synchronous commit, so the guide appears
            // only once even if the user leaves straight away.
            prefsEditor.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
            prefsEditor.commit();

            top_layout.setVisibility(View.VISIBLE);
            top_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ImageView) findViewById(R.id.guide_image)).setImageResource(R.drawable.swipe_guide_learn_section);
                    ((TextView) findViewById(R.id.guide_textview)).setText(R.string.swipe_learn_section_instruction);

                    // The first touch swaps in the swipe-guide image and text, and the next touch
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

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen rewinds to page 0, paused and unmuted, which also clears the
        // slideshowRunning that onStop left set.
        resetSlideshow();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the ticks while the screen is hidden. slideshowRunning and slideIndex keep their
        // values until onResume resets them.
        if(slideshowTimer!= null){
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }

    }

    /**
     * Called once from onCreate. onBackPressed shows the ad only if this load has finished.
     */
    private void requestInterstitialAd() {
        Log.e("GSTAG:","Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

}
