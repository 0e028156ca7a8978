/*
 * Shows the words of lesson 9 as swipeable pages with their recorded pronunciation, plus a timed
 * slideshow, mute and tap-to-pronounce switches in a floating menu, banner and interstitial ads,
 * and a guide overlay shown once. onCreate builds the pager and the AudioPlayer from the same
 * lesson number, so a pager position doubles as an audio index. The slideshow state lives in
 * static fields shared by toggleSlideshow, SlideshowTask and resetState. resetState runs from
 * onCreate and again on every onResume, and onStop cancels the timer. Slideshow ticks, taps and
 * swipes all end in showIncentive.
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
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class LearnDulawanWords extends android.support.v7.app.AppCompatActivity {
    PageAdapter pagerAdapter;
    ViewPager viewPager;
    IncentiveHelper incentiveManager;
    /**
     * Each flag lets showIncentive award its incentive once per activity instance; being
     * non-static, both start over as true when the activity is created again.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;
    AudioPlayer audioPlayer;
    /**
     * Static, so the choice carries over to later instances of this activity; resetState leaves it
     * alone.
     */
    static boolean tapToPronounce = true;

    LessonData wordProvider;

    /**
     * Index of the next word the timer will show; SlideshowTask shows it and then advances it, so
     * a resumed slideshow continues with the word after the last one shown.
     */
    static int slideIndex = 0;
    static boolean restartOnPlay = true;
    /**
     * These static fields outlive the activity instance: slideshowRunning and slideshowEnded
     * choose the branch toggleSlideshow takes, and slideshowTimer is the single timer that
     * resetState, toggleSlideshow and onStop cancel.
     */
    static boolean slideshowRunning = false;
    static int visitCount = 0;
    static boolean slideshowEnded = false;
    static Timer slideshowTimer;
    static boolean guideActive = true;

    com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Awards at most one incentive per call, judged by the visible page. With 10 pages, position 9
     * gives the complete incentive and positions 5 to 8 give the middle one; integer division
     * makes the halfway mark position 3 for 7 pages. Because of the else, a first call on the last
     * page gives only the complete incentive, and a later call on that same page then gives the
     * middle one.
     */
    private void showIncentive() {
        int position = viewPager.getCurrentItem();
        int totalPages = viewPager.getAdapter().getCount();
        if (position == totalPages - 1 && completeIncentivePending) {
            incentiveManager.addCompleteIncentive(R.string.learn_words);
            completeIncentivePending = false;
        } else if (position >= totalPages / 2 && middleIncentivePending) {
            incentiveManager.addMiddleIncentive(R.string.learn_words);
            middleIncentivePending = false;
        }
    }
    /**
     * Requested only from onCreate, so onBackPressed shows an ad only if this one load has
     * finished by then.
     */
    private void requestInterstitial(){
        Log.e("GSTAG:","Request Intersteial Ad");
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Boolean.valueOf is true only for the text "true" in any case, and a missing key defaults to
     * "true", so the guide appears on first use. The key is written as "false" before the overlay
     * shows, and commit writes synchronously, so the guide does not come back even if the activity
     * closes at once. Both learn-word activities use this key, so only the first one opened shows
     * it.
     */
    private void showSwipeGuide(){
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.shared_preference_filename),Context.MODE_PRIVATE);
        Boolean freshStart = Boolean.valueOf(sharedPreferences.getString(getResources().getString(R.string.pref_swipe_guide_learn_section),"true"));
        final View layout = findViewById(R.id.top_layout);
        layout.setVisibility(View.INVISIBLE);
        if(freshStart){
            //Set Fresh Start to false
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getResources().getString(R.string.pref_swipe_guide_learn_section),"false");
            editor.commit();
            //Show swipe_guide_learn_section
            layout.setVisibility(View.VISIBLE);
            // The first touch swaps in the swipe image and its instruction and clears guideActive,
            // so the next touch hides the overlay; returning false leaves the event unconsumed by
            // this listener.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView guideImageView = (ImageView) findViewById(R.id.guide_image);
                    guideImageView.setImageResource(R.drawable.swipe_guide_learn_section);
                    TextView textView = (TextView) findViewById(R.id.guide_textview);
                    textView.setText(R.string.swipe_learn_section_instruction);
                    if(!guideActive){
                        layout.setVisibility(View.INVISIBLE);
                    }
                    guideActive = false;
                    return false;
                }
            });
        }
    }
    /**
     * The toolbar's up arrow acts as the back key, so the interstitial in onBackPressed also runs
     * there.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Returns the slideshow to word 0, stopped and not ended, unmutes the audio and resets the
     * play and mute buttons to match. It needs audioPlayer, so onCreate calls it only after
     * creating the player.
     */
    void resetState(){
        // A timer still running (paused, not stopped) is cancelled, and the buttons show the
        // state again.
        if(slideshowTimer!=null){
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        restartOnPlay = true;
        slideshowEnded = false;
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
     * Pausing cancels the timer but keeps slideIndex, so the next call resumes where it stopped. A
     * cancelled Timer cannot be scheduled again, so each start creates a new one. A start after
     * the previous run has ended goes back to word 0.
     */
    void toggleSlideshow(){
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        if(slideshowRunning){
            slideshowTimer.cancel();
            slideshowTimer.purge();
            fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab1.setLabelText("Resume Slideshow");
            slideshowRunning = false;
        }else {
            if(slideshowEnded){
                slideIndex = 0;
                slideshowEnded = false;
                if(slideshowTimer!=null){
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }
            }
            slideshowTimer = new Timer();
            // The first tick runs at once, then every 8000 ms.
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(),0,8000);
            fab1.setImageResource(R.drawable.ic_pause_black_18dp);
            fab1.setLabelText("Pause Slideshow");
            slideshowRunning = true;
        }
    }

    /**
     * Timer ticks arrive on the timer's own thread, so the work is posted to the UI thread, where
     * the pager and views may be touched. For a 5-word lesson, ticks 1 to 5 show words 0 to 4, and
     * tick 6, 8 s after the last word, ends the run.
     */
    class SlideshowTask extends TimerTask{
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // The end test uses the lesson size, which must equal the pager's page count
                    // for the last page to be reached.
                    if(slideIndex == wordProvider.getLessonSize(9)){
                        // Cancelled but not replaced; slideshowEnded below makes the next
                        // toggleSlideshow start a fresh timer from word 0.
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        visitCount++;
                        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
                        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab1.setLabelText("Play Slideshow");
                        slideshowEnded = true;
                        Toast.makeText(getApplicationContext(),R.string.end_learn_dulawan_words, Toast.LENGTH_LONG).show();

                        //Show Fab Menu After Slide Show
                        FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                        fam.open(true);

                    }else{
                        viewPager.setCurrentItem(slideIndex);
                        audioPlayer.play(slideIndex);
                        slideIndex++;
                        // A slideshow that passes halfway or reaches the last page earns the same
                        // incentives as swiping does.
                        showIncentive();
                    }
                }
            });
        }
    }

    /**
     * super finishes the activity first; the interstitial is shown only if its single load has
     * completed, and no new load is made.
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
        DataProvider dataProvider = new DataProvider();
        // Lesson 9 must match getAudioResources and getLessonSize, so that pager positions and
        // slideIndex point at the same word and its audio.
        pagerAdapter = new PageAdapter(this, dataProvider.getPages(9));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());
        incentiveManager = new IncentiveHelper(getApplicationContext());
        wordProvider = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(),wordProvider.getAudioResources(9));

        // Runs after audioPlayer exists, since resetState unmutes it.
        resetState();
        visitCount++;

        //Setting custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_dulawan_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Ad Code
        Log.e("GSTAG:", "Build Flavor Free");

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitial();

        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                toggleSlideshow();
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        // Restarts from the first word whether or not a slideshow is running: forcing
        // slideshowEnded true and slideshowRunning false sends toggleSlideshow down its start
        // branch, which cancels the old timer and sets slideIndex to 0.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideshowEnded = true;
                slideshowRunning = false;
                toggleSlideshow();
                slideshowEnded = false;

                //Hide Fab menu after selection
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });

        final FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                 // The mute state lives in the player; the label names what the next click will
                 // do.
                 if(audioPlayer.isMuted()) {
                     audioPlayer.unmute();
                     fab3.setLabelText("Mute Audio Pronunciation");
                     fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
                 }else{
                     audioPlayer.mute();
                     fab3.setLabelText("Unmute Audio Pronunciation");
                     fab3.setImageResource(R.drawable.ic_volume_off_black_18dp);
                 }

             //Hide Fab menu after selection
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
             }
        });

        //Handle tap to pronounce option
        final FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(tapToPronounce){
                    //Disable it
                    fab4.setLabelText("Enable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapToPronounce = false;

                }else{
                    //Enable it
                    fab4.setLabelText("Disable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }

                //Hide Fab menu after selection
                FloatingActionMenu fam = (FloatingActionMenu) findViewById(R.id.fab);
                fam.close(true);
            }
        });

        //Pronounce on tap and call incentive on swipe
        viewPager.setOnTouchListener(new View.OnTouchListener(){
            // A tap must end less than 50 px from its start on each axis: down at x 200, up at 249
            // counts, up at 250 does not.
            private int touchSlop = 50;
            private float downX;
            private float downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Read before the post below, so a tap pronounces the page it was made on.
                        int currentVisibleIndex = viewPager.getCurrentItem();
                        boolean isXClick = (downX+touchSlop)>event.getX() && (downX-touchSlop)<event.getX();
                        boolean isYClick = (downY+touchSlop)>event.getY() && (downY-touchSlop)<event.getY();
                        if(isXClick && isYClick) {
                            if(tapToPronounce){
                                audioPlayer.play(currentVisibleIndex);
                            }

                        }
                        // Runs for taps and swipes alike: posted, so that the pager has taken the
                        // release and moved to the page that a swipe leads to first.
                        viewPager.post(new Runnable() {
                            public void run() {
                                showIncentive();
                            }
                        });
                        break;
                    default:
                }
                return false;
            }
        });

        //Ad
        adView = (AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //SwipeGuide
        showSwipeGuide();
    }

    AdView adView;

    /**
     * Also runs right after onCreate, and each return to the screen stops the slideshow and starts
     * it over from word 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetState();
    }

    /**
     * Stops the ticks while the screen is hidden; the flags stay as they are until onResume resets
     * them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(slideshowTimer!=null){
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }
}
