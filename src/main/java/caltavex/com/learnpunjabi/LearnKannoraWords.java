/*
 * Runs one vocabulary lesson in a swipeable pager with per-page pronunciation, a timed slideshow,
 * ads and progress incentives, all built from lesson 11. onCreate sets up the pages, the audio
 * list, the toolbar, the four floating menu buttons and a tap detector, then loads ads and the
 * one-time swipe guide. The slideshow is driven by a Timer in a static field: toggleSlideshow
 * starts or pauses it, each SlideshowTask tick shows and pronounces one page on the UI thread, and
 * resetSession stops and rewinds it on create and on every resume. Progress from ticks and from
 * hand paging goes through checkIncentives, which reports each incentive at most once per
 * instance.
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

public class LearnKannoraWords extends android.support.v7.app.AppCompatActivity
{

    /**
     * Created in onCreate; checkIncentives reports lesson progress to it.
     */
    IncentiveHelper incentiveHelper;


    //Ads
    AdView bannerAd;
    /**
     * Loaded once in onCreate and shown from onBackPressed only once that load has finished.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd ;


    //Slide Show
    ViewPager viewPager;
    PageAdapter pagerAdapter;
    /**
     * Static, so it survives this activity; only the guide overlay's touch listener reads and
     * clears it.
     */
    static boolean showGuide = true;
    static int launchCount = 0;
    /**
     * Static, so every instance of the class shares these flags and they persist across activity
     * recreation within the process; resetSession restores them.
     */
    static boolean slideshowRunning=false, sessionReady = true, slideshowFinished =false;
    /**
     * A fresh Timer is made on each start or resume, since a cancelled java.util.Timer accepts no
     * new tasks.
     */
    static Timer slideshowTimer;
    /**
     * Next page for the slideshow to show and pronounce, counting from 0 up to getLessonSize(11),
     * where the run stops.
     */
    static int slideshowIndex= 0;
    /**
     * Static, so the fourth button's choice carries into later instances of this activity.
     */
    static boolean tapToPronounce=true;
    /**
     * Per-instance flags, so a newly created activity can report each incentive once more.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;


    AudioPlayer audioPlayer;
    LessonData wordSource;

    /**
     * One incentive at most per call. With 8 pages, index 4 (8/2) reports the middle one and index
     * 7 the complete one; reaching the last page first takes the first branch, and the middle one
     * follows on a later check at or past the midpoint.
     */
    private void checkIncentives()
    {
        int pageIndex = viewPager.getCurrentItem();
        int totalPages = viewPager.getAdapter().getCount();

        if( (pageIndex == totalPages-1) && completeIncentivePending)
        {
            incentiveHelper.addCompleteIncentive(R.string.learn_words);
            completeIncentivePending = false;
        }
        else if(pageIndex >=totalPages/2 && middleIncentivePending) {

            incentiveHelper.addMiddleIncentive(R.string.learn_words);
            middleIncentivePending = false;
        }
    }



    private void requestInterstitialAd()
    {
        Log.e("GSTAG:","Request Intersteial Ad");

        // The load runs asynchronously, which is why onBackPressed tests isLoaded before showing.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * The overlay is shown only while the stored value is still "true", the default for a missing
     * key; "false" is stored before showing it, so the guide appears on a single launch.
     */
    private void showSwipeGuide()
    {
        //To show swipe gesture for the first time
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared_preference_filename),
                Context.MODE_PRIVATE);

        String guideSwipe = sharedPref.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true");
        // Boolean.valueOf is true only for "true" in any letter case; other stored text leaves the
        // guide hidden.
        boolean bShowGuide = Boolean.valueOf(guideSwipe);

        final View topView = findViewById(R.id.top_layout);

        // Hidden before the check so the overlay never covers the pager when the guide is not due.
        topView.setVisibility(View.INVISIBLE);

        if (bShowGuide) {
            SharedPreferences.Editor prefEdit = sharedPref.edit();
            prefEdit.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
            // commit saves synchronously, before the overlay becomes visible.
            prefEdit.commit();

            topView.setVisibility(View.VISIBLE);

            // First touch loads the guide image and instruction text and clears showGuide; the
            // touch after that hides the overlay.
            topView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                  ImageView guideImage = (ImageView)findViewById(R.id.guide_image);
                  guideImage.setImageResource(R.drawable.swipe_guide_learn_section);

                  TextView guideTextView = (TextView)findViewById(R.id.guide_textview);
                    guideTextView.setText(R.string.swipe_learn_section_instruction);

                    if (!showGuide) {
                        topView.setVisibility(View.INVISIBLE);
                    }
                    showGuide = false; //next touch and item will be dismissed
                    // Returning false passes the touch on to other handlers.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * This leaves the slideshow stopped at index 0 with audio unmuted. A timer still running
     * (paused, not stopped) is cancelled, and the buttons show the state again.
     */
    void resetSession()
    {
        if(slideshowTimer !=null)
        {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning = false;
        sessionReady = true;
        slideshowFinished= false;
        audioPlayer.unmute();
        slideshowIndex=0;
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
        fab1.setLabelText("Play Slideshow");
        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
        fab3.setLabelText("Mute Audio Pronunciation");
    }

    /**
     * A pause cancels the timer but leaves slideshowIndex alone, so resuming continues on the same
     * page.
     */
    void toggleSlideshow()
    {
        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);

        if(slideshowRunning)
        {
            slideshowTimer.cancel();
            slideshowTimer.purge();

            fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            fab1.setLabelText("Resume Slideshow");
            slideshowRunning = false;
        }
        else
        {
            // Only a finished run rewinds to page 0, once. After a pause, playback continues
            // from slideshowIndex.
            if(slideshowFinished)
            {
                slideshowIndex=0;//reset the slideshow from beginning
                slideshowFinished = false;
                if(slideshowTimer !=null)
                {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }
            }

            slideshowTimer = new Timer();
            // Zero delay shows the next page immediately, then one page every 8000 ms.
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 0, 8000);

            fab1.setImageResource(R.drawable.ic_pause_black_18dp);
            fab1.setLabelText("Pause Slideshow");
            slideshowRunning=true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The activity finishes first; the interstitial is shown afterwards only if its load
        // completed.
        super.onBackPressed();

        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_letters);

        //Slideshow
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        DataProvider dataProvider = new DataProvider();
        // The same argument 11 goes to getPages, getAudioResources and getLessonSize, which keeps page
        // positions matched to audio positions.
        pagerAdapter = new PageAdapter(this, dataProvider.getPages(11) );
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());

        incentiveHelper = new IncentiveHelper(getApplicationContext());

        wordSource = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), wordSource.getAudioResources(11));
        // Has to follow the AudioPlayer creation because resetSession unmutes it; it also sets
        // both button faces.
        resetSession();

        LearnKannoraWords.launchCount++;

        //Init the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_kannora_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Init Interstetial Ad
        Log.e("GSTAG:","Build Flavor Free");
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // The unit id must be set before requestInterstitialAd issues the first load.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                toggleSlideshow();
                FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabMenu.close(true);
            }
        });


        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Restart: with the run marked finished and not running, toggleSlideshow takes its
                // rewind branch, cancels any live timer and starts again from page 0.
                slideshowFinished = true;
                slideshowRunning = false;
                toggleSlideshow();
                slideshowFinished = false;

                FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabMenu.close(true);
            }
        });


        final FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The label and icon always show what the next click will do.
                if(audioPlayer.isMuted())
                {
                    audioPlayer.unmute();
                    fab3.setLabelText("Mute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_up_black_18dp);
                }
                else
                {
                    audioPlayer.mute();
                    fab3.setLabelText("Unmute Audio Pronunciation");
                    fab3.setImageResource(R.drawable.ic_volume_off_black_18dp);
                }


                FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabMenu.close(true);
            }
        });

        final FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Like the mute button, the label names the action the next click performs.
                if(tapToPronounce)
                {
                    fab4.setLabelText("Enable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapToPronounce = false;
                }
                else
                {
                    fab4.setLabelText("Disable Tap Screen To Pronunce");
                    fab4.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
                    tapToPronounce = true;
                }
                FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
                fabMenu.close(true);
            }
        });


        // A tap (release close to the press point) pronounces the current page
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            private float downX, downY;
            // Pixel slop checked with strict bounds on both axes. Example: a press at y=200 counts
            // as a tap only for a release with y strictly between 150 and 250.
            private int touchSlop = 50;


            @Override
            public boolean onTouch(View v, MotionEvent event)
            {


                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Taken before the pager processes this release, so it is the page visible
                        // when the finger lifted.
                        int position = viewPager.getCurrentItem();
                        boolean bValidX = false;
                        boolean bValidY = false;

                        if(downX + touchSlop > event.getX() && downX - touchSlop < event.getX() ){
                            bValidX = true;
                        }
                        if(downY + touchSlop > event.getY() && downY - touchSlop < event.getY()  ){
                            bValidY = true;
                        }
                        if(bValidX && bValidY && tapToPronounce) {

                            audioPlayer.play(position);
                        }
                        // This runs on every release, including swipes, so paging by hand also
                        // counts toward the incentives: posted, so that the pager has taken the
                        // release and moved to that page first.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                checkIncentives();
                            }
                        });
                        break;

                    default:
                }
                return false; // allow other listeners to receive events.
            }


        });


        //Init Banner ad
        bannerAd = (AdView)findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        // Banner request without the test-device marker used in the interstitial request.
        bannerAd.loadAd(adRequest);


        //Show Swipe Guide
        showSwipeGuide();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Coming back stops and rewinds the slideshow and unmutes audio.
        resetSession();
    }

    @Override
    protected void onStop() {
        // Only the timer stops here; slideshowRunning keeps its value until resetSession in
        // onResume restores the flags on return.
        super.onStop();

        if(slideshowTimer !=null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }

    /**
     * Ticks run on the Timer's background thread, so each one posts its work to the UI thread,
     * where the views and static state are changed.
     */
    class SlideshowTask extends TimerTask {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Example with a lesson of 3: ticks at 0, 8 and 16 s show pages 0 to 2, and
                    // the tick at 24 s finds slideshowIndex equal to 3 and ends the run.
                    if(slideshowIndex == wordSource.getLessonSize(11) )
                    {
                        // Cancelling inside the task stops further ticks; slideshowFinished makes
                        // the next toggle start over from page 0.
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        LearnKannoraWords.launchCount++;

                        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
                        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab1.setLabelText("Play Slideshow");
                        slideshowFinished = true;
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.end_learn_kannora_words, Toast.LENGTH_LONG );
                        toast.show();

                        FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
                        // Opens the menu so the play button can start another run.
                        fabMenu.open(true);
                    }
                    else
                    {
                        viewPager.setCurrentItem( slideshowIndex );
                        audioPlayer.play(slideshowIndex);
                        slideshowIndex++;
                        // Same check as for hand paging, so an unattended slideshow can earn both
                        // incentives.
                        checkIncentives();
                    }

                }
            });
        }
    }
}
