/*
 * Shows lesson 2 as swipeable pages in a ViewPager, pronounces a page through AudioPlayer on a
 * tap, and can run a timed slideshow through the same pages. Play starts a Timer whose
 * SlideshowTask hops to the UI thread every 8 seconds to show the page at slideIndex, play its
 * audio and step the index, until the index reaches the lesson size and the show stops. The
 * slideshow flags, timer, index and tap setting are static, so every instance of this activity
 * shares them, and resetState returns them to a stopped state on create and on resume. After each
 * touch release and each slideshow step, showIncentive grants a middle and a complete reward
 * through IncentiveHelper, each at most once per instance. A floating menu holds play or pause,
 * restart, mute and tap-to-pronounce; a banner ad loads on create, and an interstitial loaded on
 * create is shown on back if ready.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class LearnMuktaWords extends android.support.v7.app.AppCompatActivity {

    /**
     * Static, so it outlives the instance: once any guide in this class has been touched, each
     * later touch on a guide hides it at once.
     */
    static boolean guideFirstTouch = true;
    LessonData pageSource;
    AudioPlayer audioPlayer;
    ViewPager viewPager;
    PageAdapter pagerAdapter;
    /**
     * Shared by all instances; true only while a timer is ticking, and it decides whether the play
     * button pauses or starts.
     */
    static boolean slideshowRunning;
    /**
     * Replaced on each start; cancel is called on pause, restart, end, reset and stop, and a
     * cancelled Timer cannot be scheduled again.
     */
    static Timer slideshowTimer;
    static boolean readyToStart = true;
    /**
     * Set when a slideshow reaches its end or by the restart button, so the next start rewinds
     * slideIndex to 0.
     */
    static boolean restartRequested = false;
    /**
     * Raised once per onCreate and once per slideshow that runs to the end; shared by all
     * instances.
     */
    static int sessionCount = 0;
    /**
     * Static, so a choice made with the tap button carries into later instances.
     */
    static boolean tapToPronounce = true;
    /**
     * Index of the page the next slideshow tick will show; it equals the lesson size once the last
     * page has been shown.
     */
    static int slideIndex = 0;
    /**
     * Per instance, so each new activity may grant each reward again.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    static AdView adView;
    InterstitialAd interstitialAd;

    IncentiveHelper rewardManager;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Grants at most one reward per call, judged by the page now shown. With 10 pages, count / 2
     * is 5: landing on page 5 to 8 grants the middle reward once, and page 9 grants the complete
     * reward. Since the branches are else-if, reaching page 9 first grants only the complete
     * reward, and the next check there, with complete spent, grants the middle reward because 9 is
     * not below 5.
     */
    private void showIncentive() {
        int position = viewPager.getCurrentItem();
        String message = "";
        int count = viewPager.getAdapter().getCount();

        if (position == (count - 1) && (completeIncentivePending)) {
            message = "Complete Incentive added. Page Index :" + position;
            rewardManager.addCompleteIncentive(R.string.learn_words);
            completeIncentivePending = false;
        } else if (position >= count / 2 && middleIncentivePending) {
            message = "Middle Incentive added. Page Index :" + position;
            rewardManager.addMiddleIncentive(R.string.learn_words);
            middleIncentivePending = false;
        }
        Log.e("GS:", message);
    }

    private void showGuide() {
        // The flag is stored as a string; Boolean.valueOf gives true only for "true", ignoring
        // case, and a missing key counts as "true", so a first run shows the guide.
        SharedPreferences pref = this.getSharedPreferences((getResources().getString(R.string.shared_preference_filename)), Context.MODE_PRIVATE);
        Boolean bShowGuide = Boolean.valueOf(pref.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));

        Log.e("GS", "Value of bShowGuide: " + bShowGuide);
        final View guideLayout = findViewById(R.id.top_layout);

        // Hidden first, so the guide stays out of sight whenever the preference says it was
        // already shown.
        guideLayout.setVisibility(View.INVISIBLE);
        if (!bShowGuide) return;
        // Set to "false" and committed before the guide appears, so it shows on the first launch
        // only, even if the user leaves without touching it.
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
        edit.commit();
        bShowGuide = Boolean.valueOf(pref.getString("GUIDE_SWIPE", "true"));
        Log.e("GS", "Value of bShowGuide after setting it to false is : " + bShowGuide);
        guideLayout.setVisibility(View.VISIBLE);
        // Each touch fills in the image and text; the first touch only does that, and a later one
        // hides the layout. Returning false leaves the touch unconsumed.
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView image = (ImageView) findViewById(R.id.guide_image);
                image.setImageResource(R.drawable.swipe_guide_learn_section);
                TextView textView = (TextView) findViewById(R.id.guide_textview);
                textView.setText(R.string.swipe_learn_section_instruction);

                // The guide is hidden on the second touch
                if (!guideFirstTouch) {
                    guideLayout.setVisibility(View.INVISIBLE);
                }
                guideFirstTouch = false;
                return false;
            }
        });

    }

    /**
     * Loaded once from onCreate; onBackPressed shows the ad only if this load has finished by
     * then.
     */
    private void requestInterstitialAd() {

        Log.e("GSTAG:", "Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Must run only after audioPlayer is set, because it unmutes it. With index 0 and
     * restartRequested false, the next play starts at the first page. A timer still running
     * (paused, not stopped) is cancelled, and the buttons show the state again.
     */
    void resetState() {
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        readyToStart = true;
        restartRequested = false;
        audioPlayer.unmute();
        slideIndex = 0;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab.setLabelText("Play Slideshow");
        FloatingActionButton muteFab = (FloatingActionButton) findViewById(R.id.fab3);
        muteFab.setImageResource(R.drawable.ic_volume_up_black_18dp);
        muteFab.setLabelText("Mute Audio Pronunciation");
    }

    /**
     * Handler for the play button: a running show is paused, keeping slideIndex so the next start
     * resumes on the same page; otherwise a new timer is started.
     */
    void toggleSlideshow() {

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);

        if (slideshowRunning) {
            //pause slideshow
            slideshowTimer.cancel();
            slideshowTimer.purge();
            fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab.setLabelText("Resume Slideshow");
            slideshowRunning = false;
            return;
        }

        // A restart rewinds to page 0, once, and cancels any live timer, so two timers never
        // tick at once.
        if (restartRequested) {
            slideIndex = 0;
            restartRequested = false;
            if (slideshowTimer != null) {
                slideshowTimer.cancel();
                slideshowTimer.purge();
            }
        }
        // A fresh Timer on each start, because a cancelled Timer rejects new tasks.
        slideshowTimer = new Timer();
        long delayTime = 0;
        // With no delay the first page shows at once, then one page every 8000 ms; fixed rate
        // keeps later ticks on that 8 s grid even when one runs late.
        long period = 8000;
        slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), delayTime, period);
        fab.setImageResource(R.drawable.ic_pause_black_18dp);
        fab.setLabelText("Pause Slideshow");
        slideshowRunning = true;

    }

    /**
     * The ad, if loaded, is shown after super has handled back; if loading has not finished, back
     * just leaves.
     */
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
        setContentView(R.layout.activity_learn_letters);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DataProvider data = new DataProvider();
        // Lesson 2 is used here, for the audio, and in SlideshowTask's size check; keeping the
        // three matched keeps pages, sounds and the slideshow's end lined up.
        pagerAdapter = new PageAdapter(this, data.getPages(2));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());
        rewardManager = new IncentiveHelper(getApplicationContext());

        pageSource = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), pageSource.getAudioResources(2));
        // Called after audioPlayer exists, as resetState needs, and clears static slideshow state
        // left by an earlier instance.
        resetState();

        LearnMuktaWords.sessionCount++;

        //setup the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_mukta_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

        //Setup the control buttons
        final FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSlideshow();

                FloatingActionMenu fabmenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabmenu.close(true);
            }
        });

        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing slideshowRunning false makes toggleSlideshow take the start path rather
                // than pause, and restartRequested true makes it rewind to page 0 and cancel any
                // live timer first.
                restartRequested = true;
                slideshowRunning = false;
                toggleSlideshow();
                restartRequested = false;
                FloatingActionMenu fabmenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabmenu.close(true);
            }
        });

        final FloatingActionButton muteFab = (FloatingActionButton) findViewById(R.id.fab3);
        muteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Mute state lives in audioPlayer; the label and icon are set to offer the
                // opposite action.
                if (audioPlayer.isMuted()) {
                    //Unmute
                    audioPlayer.unmute();
                    muteFab.setLabelText("Mute Audio Pronunciation");
                    muteFab.setImageResource(R.drawable.ic_volume_up_black_18dp);

                } else {
                    //mute
                    audioPlayer.mute();
                    muteFab.setLabelText("Unmute Audio Pronunciation");
                    muteFab.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }
                FloatingActionMenu fabmenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabmenu.close(true);
            }
        });

        final FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);

        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag changes here; the pager's touch listener reads it on each release.
                if (tapToPronounce) {
                    //disable tap to pronounce
                    fab4.setLabelText("Enable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapToPronounce = false;
                } else {
                    //enable tap to pronounce
                    fab4.setLabelText("Disable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }
                FloatingActionMenu fabmenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabmenu.close(true);
            }
        });


        // Tells taps from swipes and plays the current page on a tap; returning false lets the
        // pager still handle the touch and swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            // Half-width, in pixels, of the box around the press point inside which a release
            // counts as a tap.
            private int touchSlop = 50;
            private float downX;
            private float downY;

            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                // Read before the pager acts on this event, so a tap pronounces the page that was
                // shown when it was made.
                int currentPageIndex = viewPager.getCurrentItem();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if (action == MotionEvent.ACTION_UP) {
                    // A release close to the press point counts as a tap
                    boolean inX = downX + touchSlop > event.getX() && downX - touchSlop < event.getX();
                    boolean inY = downY + touchSlop > event.getY() && downY - touchSlop < event.getY();
                    // Example: a press at (100, 200) and a release at (140, 230) are 40 and 30
                    // apart, both under 50, so the current page plays; a release at (160, 200) is
                    // 60 away in x and plays nothing.
                    if (inX && inY && tapToPronounce) {
                        audioPlayer.play(currentPageIndex);
                    }
                    // Checked on every release, swipe or tap, since a swipe may have moved to a
                    // later page: posted, so that the pager has taken the release first.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            showIncentive();
                        }
                    });
                }
                return false;
            }
        });

        // The banner ad is requested once, on create.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        showGuide();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // resetState cancels a timer that onStop has not, so the flags and index match it. The
        // next play starts from the first page.
        resetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ticks while the activity is hidden; the static flags stay as they were until
        // onResume calls resetState.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }


    /**
     * Runs on the Timer's thread, so each tick moves its work to the UI thread, where the pager,
     * the buttons and slideIndex are handled. Example with a lesson of 3 pages: ticks at 0, 8 and
     * 16 s show pages 0, 1 and 2, and the tick at 24 s finds slideIndex 3 and ends the show.
     */
    class SlideshowTask extends TimerTask {
        @Override
        public void run() {
            // Post a code to be run in the main UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The end is reached only on a tick after the last page has played, so the
                    // last page stays on screen for a full period.
                    if (slideIndex == pageSource.getLessonSize(2)) {
                        slideshowTimer.cancel();
                        LearnMuktaWords.sessionCount += 1;
                        LearnMuktaWords.slideshowRunning = false;
                        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
                        fab.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab.setLabelText("Play Slideshow");
                        // Makes the next press of play rewind to page 0 instead of finding
                        // slideIndex at the end again.
                        restartRequested = true;
                        Toast.makeText(getApplicationContext(), R.string.end_learn_mukta_words, Toast.LENGTH_LONG).show();

                        FloatingActionMenu fabmenu = (FloatingActionMenu) findViewById(R.id.fab);
                        // Opens the menu so the play and restart buttons are in reach once the
                        // show ends.
                        fabmenu.open(true);

                    } else {
                        // showIncentive runs after setCurrentItem, so it judges the page just
                        // shown.
                        viewPager.setCurrentItem(slideIndex);
                        audioPlayer.play(slideIndex);
                        slideIndex += 1;
                        showIncentive();
                    }

                }
            });
        }

    }


}
