/*
 * Runs one vocabulary lesson as a swipeable pager with spoken pronunciation, an optional timed
 * slideshow, and ad and incentive hooks. onCreate builds the pages and the audio list from lesson
 * 3, wires four floating menu buttons and a tap detector, then loads ads and the first-run swipe
 * guide. The slideshow state lives in static fields shared by every instance of this class.
 * toggleSlideshow starts or pauses a Timer whose SlideshowTask steps one page per tick on the UI
 * thread, and resetSession, called from onCreate and from each onResume, stops and rewinds it.
 * Timer ticks and hand paging both feed checkIncentives, which grants a middle and a complete
 * incentive at most once each per instance.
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

public class LearnKannaWords extends android.support.v7.app.AppCompatActivity
{

    /**
     * Created in onCreate; checkIncentives reports lesson progress to it.
     */
    IncentiveHelper incentiveHelper;


    //Ads
    AdView bannerAd;
    /**
     * Loaded once in onCreate and shown from onBackPressed only if that load has finished.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd ;


    //Slide Show
    ViewPager viewPager;
    PageAdapter pagerAdapter;
    /**
     * Static, so it outlives this activity; only the guide overlay's touch listener reads and
     * clears it.
     */
    static boolean showGuide = true;
    static int launchCount = 0;
    /**
     * Static, so these flags are shared by all instances of the class and survive activity
     * recreation while the process lives; resetSession puts them back to their start values.
     */
    static boolean slideshowRunning=false, sessionReady = true, slideshowFinished =false;
    /**
     * Replaced by a new Timer on every start or resume, because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    static Timer slideshowTimer;
    /**
     * Index of the next page the slideshow will show and pronounce; it counts from 0 up to
     * getLessonSize(3), where the run ends.
     */
    static int slideshowIndex= 0;
    /**
     * Static, so a choice made with the fourth button carries over to later instances of this
     * activity.
     */
    static boolean tapToPronounce=true;
    /**
     * These two are per instance, so a newly created activity can report each incentive once more.
     */
    boolean completeIncentivePending = true;
    boolean middleIncentivePending = true;


    AudioPlayer audioPlayer;
    LessonData wordSource;

    /**
     * Grants at most one incentive per call. Example with 10 pages: index 5 (10/2) reports the
     * middle incentive and index 9 the complete one. A jump straight to the last page takes the
     * first branch, so the middle one waits for a later check on a page at or past the midpoint.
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

        // The load is asynchronous, so onBackPressed must check isLoaded before showing.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the guide overlay only while the stored preference is still "true", which is also the
     * default when the key is missing, and stores "false" first so the guide appears on one launch
     * only.
     */
    private void showSwipeGuide()
    {
        //To show swipe gesture for the first time
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared_preference_filename),
                Context.MODE_PRIVATE);

        String guideSwipe = sharedPref.getString(getResources().getString(R.string.pref_swipe_guide_learn_section), "true");
        // Boolean.valueOf yields true only for "true" in any letter case; any other stored text
        // keeps the guide hidden.
        boolean bShowGuide = Boolean.valueOf(guideSwipe);
        Log.e("GS","Value of bShowGuide: "+bShowGuide);

        final View topView = findViewById(R.id.top_layout);

        // Hidden up front so the overlay stays out of the way whenever the guide is not due.
        topView.setVisibility(View.INVISIBLE);

        if (bShowGuide) {
            SharedPreferences.Editor prefEdit = sharedPref.edit();
            prefEdit.putString(getResources().getString(R.string.pref_swipe_guide_learn_section), "false");
            // commit writes synchronously, so the flag is saved before the overlay is made
            // visible.
            prefEdit.commit();
            Log.e("GS","Value of bShowGuide after setting it to false is : "+Boolean.valueOf(sharedPref.getString("GUIDE_SWIPE", "true")));

            topView.setVisibility(View.VISIBLE);

            // The first touch swaps in the guide image and instruction text and clears showGuide;
            // the next touch hides the overlay.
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
                    // Returning false lets the touch continue to other handlers.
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
     * Returns the slideshow to a stopped state at index 0 and unmutes audio. A timer still running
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
     * Pausing cancels the timer but keeps slideshowIndex, so the next call resumes on the same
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
            // Only a finished run starts again from page 0, once. A paused run resumes from the
            // current slideshowIndex.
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
            // A delay of 0 shows the next page at once, then one page every 8000 ms.
            slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 0, 8000);

            fab1.setImageResource(R.drawable.ic_pause_black_18dp);
            fab1.setLabelText("Pause Slideshow");
            slideshowRunning=true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super runs first and finishes the activity; the interstitial then appears only if its
        // load has completed.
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
        // Lesson number 3 is passed to getPages here, and also to getAudioResources and
        // getLessonSize, so page positions and audio positions stay matched.
        pagerAdapter = new PageAdapter(this, dataProvider.getPages(3) );
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());

        incentiveHelper = new IncentiveHelper(getApplicationContext());

        wordSource = new LessonData();
        audioPlayer = new AudioPlayer(getApplicationContext(), wordSource.getAudioResources(3));
        // Must come after the AudioPlayer is created, since resetSession unmutes it; it also sets
        // both button faces.
        resetSession();

        LearnKannaWords.launchCount++;

        //Init the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.learn_kanna_words));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Init Interstetial Ad
        Log.e("GSTAG:","Build Flavor Free");
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // The ad unit id has to be set before the first load request.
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
                // Restart: marking the run finished and not running sends toggleSlideshow into its
                // rewind branch, which cancels any live timer and starts a fresh one from page 0.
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
                // The label and icon always describe what the next click will do.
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
                // As with the mute button, the label names the action the next click takes.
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
            // Measured in the event's pixel coordinates, with strict bounds on both axes. Example:
            // for a press at x=100 a release counts only if x lies strictly between 50 and 150, so
            // a release at x=150 is not a tap.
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
                        // Read before the pager handles this release, so it is the page that was
                        // showing when the finger lifted.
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
                        // This runs on every release, tap or swipe, so swiping onto a page also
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
        // Banner request built without the test-device marker that the interstitial request adds.
        bannerAd.loadAd(adRequest);


        //Show Swipe Guide
        showSwipeGuide();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On each return the slideshow stops and rewinds to the start, and audio is unmuted.
        resetSession();
    }

    @Override
    protected void onStop() {
        // Only the timer is cancelled here; slideshowRunning keeps its value until the
        // resetSession in onResume brings the flags back into line on return.
        super.onStop();

        if(slideshowTimer !=null) {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }

    /**
     * Timer ticks arrive on the Timer's own thread, so all work is posted to the UI thread, where
     * the views and the shared static state are touched.
     */
    class SlideshowTask extends TimerTask {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Example with a lesson of 5: ticks at 0, 8, 16, 24 and 32 s show pages 0 to
                    // 4, and the tick at 40 s ends the run.
                    if(slideshowIndex == wordSource.getLessonSize(3) )
                    {
                        // Cancelling from inside the task stops further ticks; slideshowFinished
                        // then makes the next toggle rewind to page 0.
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        LearnKannaWords.launchCount++;

                        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
                        fab1.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        fab1.setLabelText("Play Slideshow");
                        slideshowFinished = true;
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.end_learn_kanna_words, Toast.LENGTH_LONG );
                        toast.show();

                        FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.fab);
                        // Opens the menu so the play button is in reach for another run.
                        fabMenu.open(true);
                    }
                    else
                    {
                        viewPager.setCurrentItem( slideshowIndex );
                        audioPlayer.play(slideshowIndex);
                        slideshowIndex++;
                        // Same progress check as hand paging, so a slideshow alone can earn both
                        // incentives.
                        checkIncentives();
                    }

                }
            });
        }
    }
}
