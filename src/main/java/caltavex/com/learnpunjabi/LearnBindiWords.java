/*
 * Shows word lesson 12 as swipeable pages, pronouncing a page on a tap or during a slideshow that
 * advances every 8 seconds, and grants a middle and a completion reward once each. onCreate wires
 * the pager, audio player, reward helper, four floating menu buttons, a tap listener, banner and
 * interstitial ads, and a first-run swipe guide. SlideTask is scheduled on a java.util.Timer and
 * moves to the UI thread to show, pronounce and advance slideIndex until the lesson size is
 * reached. toggleSlideshow pauses, resumes or restarts that timer, and resetState, run after
 * onCreate and on every resume, returns to a stopped, unmuted state at slide 0. Slideshow and tap
 * settings are static and shared across instances of this class, while the reward flags are per
 * instance.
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

public class LearnBindiWords extends AppCompatActivity {

    PageAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Static, as are the other slideshow flags, so the value is shared by every instance of this
     * class and outlives recreation; resetState restores it on each resume.
     */
    static boolean readyToPlay = true;
    static boolean slideshowRunning;
    static boolean slideshowRestart;
    /**
     * Counts onCreate calls plus slideshows that reach their end.
     */
    static int sessionCount;
    InterstitialAd interstitialAd;
    LessonData lessonSizes;
    AudioPlayer audioPlayer;
    /**
     * Static and not touched by resetState, so the tap choice persists for the life of the
     * process.
     */
    static boolean tapToPronounce = true;
    AdView adView;
    static Timer slideshowTimer;
    /**
     * Next slide the timer will show; pausing keeps it, so Resume picks up at the same point.
     */
    static int slideIndex;
    IncentiveHelper rewardManager;
    /**
     * Per-instance flags, so each reward fires once per activity instance and again after
     * recreation.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    static boolean showSwipeGuide = true;

    /**
     * Timer tasks run off the main thread, so the body is posted with runOnUiThread before
     * touching views.
     */
    class SlideTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Equal to the lesson size once every slide was shown: with 5 slides, ticks at
                    // 0 to 32 s show pages 0 to 4, and the tick at 40 s ends the run.
                    if (slideIndex == lessonSizes.getLessonSize(12)) {
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        sessionCount += 1;
                        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
                        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab.setLabelText("Play Slideshow");
                        // Set so that the next Play starts from slide 0 rather than resuming past
                        // the end.
                        slideshowRestart = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_bindi_words, Toast.LENGTH_LONG).show();

                        FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                        // Opens the menu so the play and restart buttons are visible once the run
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
        // Resume always leaves audio unmuted. audioPlayer must be constructed before this is called.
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
     * Pauses when running; otherwise starts, from slide 0 when slideshowRestart is set, or else
     * from the saved slideIndex.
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
            if (slideshowTimer != null) {
                slideshowTimer.cancel();
                slideshowTimer.purge();
            }
        }
        // Cancelled java.util.Timer objects reject new tasks, so each start needs a fresh one;
        // delay 0 shows a slide at once, then one every 8000 ms.
        slideshowTimer = new Timer();
        slideshowTimer.scheduleAtFixedRate(new SlideTask(), 0, 8000);

        fab.setImageResource(R.drawable.ic_pause_black_18dp);
        fab.setLabelText("Pause Slideshow");
        slideshowRunning = true;
    }

    /**
     * Grants completion on the last page, otherwise the middle reward from page totalPages/2 on.
     * With 7 pages, 7/2 is 3, so pages 3 to 5 grant the middle reward and page 6 grants
     * completion. Reaching page 6 first grants only completion, since the branches are exclusive;
     * the middle reward then comes on a later call from page 3 or above.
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
            middleIncentivePending =false;
        }

    }

    @Override
    public void onBackPressed() {
        // Leaves through the normal back handling, then shows the interstitial only if its
        // asynchronous load has completed.
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The load is asynchronous; onBackPressed checks isLoaded before showing the ad.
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
     * Stored as the string "true" or "false", with a missing entry read as "true", so the overlay
     * appears only until this method first writes "false". LearnBihariWords shares the same key,
     * so only whichever of the two opens first shows it.
     */
    private void setupSwipeGuide() {
        SharedPreferences settings = getSharedPreferences(this.getResources().getString(R.string.shared_preference_filename), MODE_PRIVATE);
        Boolean bShowGuide = Boolean.valueOf(settings.getString(
                getResources().getString(R.string.pref_swipe_guide_learn_section),
                "true"));
        final String TAG = "GS";
        Log.e(TAG, "Value of bShowGuide: " + bShowGuide);
        final View topLayout = findViewById(R.id.top_layout);
        topLayout.setVisibility(View.INVISIBLE);

        if (bShowGuide) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(
                    getResources().getString(R.string.pref_swipe_guide_learn_section),
                    "false");
            // A synchronous write, so the flag is saved before the overlay can be dismissed.
            editor.commit();
            Log.e(TAG, "Value of bShowGuide after setting it to false is : " + Boolean.valueOf(settings.getString("GUIDE_SWIPE", "true")));

            topLayout.setVisibility(View.VISIBLE);
            // While the static showSwipeGuide is true, a touch sets the guide image and text and
            // clears it; any touch after that hides the overlay. Returning false leaves the event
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
        // The same lesson number 12 feeds the audio resources and the SlideTask end check, so
        // pages, audio and slideshow length all come from one lesson.
        pagerAdapter = new PageAdapter(this, pageData.getPages(12));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());

        rewardManager = new IncentiveHelper(getApplicationContext());

        lessonSizes = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), lessonSizes.getAudioResources(12));

        // Needs audioPlayer to exist, because resetState() unmutes it.
        resetState();

        sessionCount += 1;

        Toolbar mToolBar = (Toolbar) findViewById(R.id.action_bar);
        mToolBar.setTitle(getResources().getString(R.string.learn_bindi_words));
        setSupportActionBar(mToolBar);
        // Up navigation is routed through onSupportNavigateUp to onBackPressed, so it also gets
        // the interstitial.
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
                // Clearing slideshowRunning keeps toggleSlideshow out of its pause branch, so it
                // takes the restart path, cancels any live timer and starts at slide 0.
                slideshowRestart = true;
                slideshowRunning = false;
                toggleSlideshow();
                slideshowRestart = false;
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });


        final FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows what the next tap will do, so it is the opposite of the state
                // just set.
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
                    // Affects only taps on the pager. Slideshow audio is governed by the player's
                    // muted state.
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
            // Held on the listener between the ACTION_DOWN and ACTION_UP of one gesture.
            private float startX;
            private float startY;
            // Pixels, the same unit getX and getY return.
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

                        // Strict bounds on both axes: down at (300, 120) and up at (349, 80) is a
                        // tap, while up at (300, 170) is not, because 170 is not below 120 + 50.
                        if (((startX + threshold) > event.getX()) && ((startX - threshold) < event.getX()))
                            TouchWithinThreshold = true;

                        if (((startY + threshold) > event.getY()) && ((startY - threshold) < event.getY()))
                            TouchAtSamePosition = true;
                        if (TouchWithinThreshold && TouchAtSamePosition && tapToPronounce)
                            audioPlayer.play(currentViewed);
                        // Called on every lift, so manual swiping also triggers incentives. Posted,
                        // so that the pager has taken the release first.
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
                // Leaving the event unconsumed keeps swiping working in the ViewPager.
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
        // Runs after onCreate too; returning to the activity always stops the slideshow, rewinds
        // to slide 0 and unmutes.
        resetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No ticks fire while the activity is hidden; the slideshow flags are reset by resetState
        // when it resumes.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}
