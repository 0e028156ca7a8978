/*
 * Runs one lesson screen: a ViewPager of the pages for lesson 6 from DataProvider, with matching
 * audio from LessonData. AudioPlayer plays a page's clip when the page is tapped or reached by the
 * slideshow. A floating menu plays, pauses or replays the timed slideshow, mutes audio and turns
 * tap-to-pronounce on or off. The slideshow state lives in static fields, so every instance of
 * this class shares it; resetState rewinds it on create and on each resume, and onStop cancels the
 * timer. Reaching the middle and the last page each adds an incentive once per instance, and
 * leaving the screen shows an interstitial ad if one has loaded.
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class LearnOnkarWords
        extends android.support.v7.app.AppCompatActivity
{
    PageAdapter pagerAdapter;
    ViewPager   viewPager;
    LessonData  wordBank;
    /**
     * Next slide the slideshow will show. Being static, it outlives an instance of this screen
     * until resetState sets it back to 0.
     */
    static int  slideIndex;
    /**
     * Counted up in onCreate and each time the slideshow reaches its end.
     */
    static int launchCount;
    /**
     * Each incentive is granted at most once per instance, because checkIncentive clears its flag
     * right after adding it.
     */
    boolean completeIncentivePending= true;
    boolean middleIncentivePending= true;

    com.google.android.gms.ads.InterstitialAd interstitialAd;
    IncentiveHelper incentives;

    /**
     * A cancelled Timer cannot be scheduled again, so toggleSlideshow makes a new one each time
     * play starts. Being static, it is shared by every instance of this class.
     */
    static Timer slideshowTimer;
    static boolean slideshowRunning     = false;
    static boolean slideshowReset       = true;
    /**
     * Asks the next start to begin from slide 0. The replay button sets it and so does the end of
     * a slideshow; toggleSlideshow clears it once used.
     */
    static boolean restartRequested     = false;

    /**
     * Static, so the choice made with the tap button carries over to later instances in the same
     * process; resetState does not touch it.
     */
    static boolean tapPronounceEnabled  = true;

    AudioPlayer pronouncer ;
    AdView adView;
    /**
     * Static and never set back to true here, so only the first touch on the guide in the process
     * swaps in its content; every later touch hides it.
     */
    static boolean guideFirstShow= true;

    @Override
    protected void onCreate (Bundle savedInstanceState )
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_learn_letters );

        viewPager  = (ViewPager) findViewById (R.id.viewpager );
        DataProvider dp = new DataProvider();
        // Lesson 6 must be used alike for the pages, the audio list and SlideshowTask's
        // getLessonSize call, so that page i and audio clip i match.
        pagerAdapter = new PageAdapter (this, dp.getPages(6) );
        viewPager.setAdapter (pagerAdapter );
        viewPager.setPageTransformer (true, new PageTransformer());
        incentives = new IncentiveHelper(getApplicationContext());
        wordBank = new LessonData ();
        pronouncer = new AudioPlayer(this.getApplicationContext(), wordBank.getAudioResources(6) );



        // Needs both the layout and the pronouncer created above, because resetState looks up the
        // menu buttons and calls pronouncer.unmute().
        resetState();
        ++launchCount;

        Toolbar toolbar = (Toolbar) findViewById (R.id.action_bar);
        toolbar.setTitle (getResources ().getString (R.string.learn_onkar_words ));
        this.setSupportActionBar (toolbar);
        this.getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

        Log.e ("GSTAG:", "Build Flavor Free" );


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId (this.getResources ().getString (R.string.interstetial_ad_unit_id));
        requestInterstitialAd();

        final FloatingActionButton playPauseButton = (FloatingActionButton) findViewById (R.id.fab1);
        playPauseButton.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                toggleSlideshow();
                ((FloatingActionMenu) findViewById (R.id.fab)).close (true);

            }
        });

        final FloatingActionButton replaySlideshowButton = (FloatingActionButton) findViewById (R.id.fab2);
        replaySlideshowButton.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                // Forcing slideshowRunning to false sends toggleSlideshow into its start branch
                // even while playing. restartRequested then makes that start rewind to slide 0 and
                // cancel the old timer.
                restartRequested= true;
                slideshowRunning= false;
                toggleSlideshow();
                // Cleared again so that a later plain play resumes instead of rewinding.
                restartRequested= false;
                ((FloatingActionMenu) findViewById (R.id.fab)).close (true);



            }
        });

        final FloatingActionButton toggleMute = (FloatingActionButton) findViewById (R.id.fab3);
        toggleMute.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {

                // Label and icon name the action the next tap will take, not the current state.
                if ( pronouncer.isMuted())
                {
                    pronouncer.unmute();
                    toggleMute.setLabelText ("Mute Audio Pronunciation");
                    toggleMute.setImageResource (R.drawable.ic_volume_up_black_18dp);
                }
                else
                {
                    pronouncer.mute();
                    toggleMute.setLabelText ("Unmute Audio Pronunciation" );
                    toggleMute.setImageResource (R.drawable.ic_volume_off_black_18dp);
                }
                ((FloatingActionMenu) findViewById (R.id.fab)).close (true);
            }

        });

        final FloatingActionButton toggleTapPronunce = (FloatingActionButton) findViewById (R.id.fab4);
        toggleTapPronunce.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {

                // As with mute, the label shows what the next press will do.
                if (tapPronounceEnabled)
                {
                    toggleTapPronunce.setLabelText ("Enable Tap Screen To Pronunce");
                    toggleTapPronunce.setImageResource(R.drawable.ic_volume_off_black_18dp);
                    tapPronounceEnabled = false;
                }
                else
                {
                    toggleTapPronunce.setLabelText ("Disable Tap Screen To Pronunce" );
                    toggleTapPronunce.setImageResource (R.drawable.ic_record_voice_over_black_18dp);
                    tapPronounceEnabled= true;
                }
                ((FloatingActionMenu) findViewById (R.id.fab)).close (true);
            }

        });

        viewPager.setOnTouchListener (new View.OnTouchListener()
        {
            private float downX;
            private float downY;
            // Movement limit in the view's pixel coordinates, checked strictly on both axes.
            // Example: press at (100, 200), release at (140, 230) is a tap and plays; release at
            // (160, 200) is a 60 px move and does not.
            private int touchSlop = 50;

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Read at release, so a tap plays the page that is on screen.
                        int page = viewPager.getCurrentItem();

                        // A release close to the press point counts as a tap
                        boolean bTapX = false;
                        boolean bTapY = false;
                        if (downX + touchSlop > event.getX() && downX - touchSlop < event.getX())
                            bTapX = true;
                        if (downY + touchSlop > event.getY() && downY - touchSlop < event.getY())
                            bTapY = true;

                        if (bTapX && bTapY && tapPronounceEnabled)
                        {
                            pronouncer.play (page);

                        }
                        // Runs on every release, tap or swipe, so reaching a page by swiping also
                        // counts: posted, so that the pager has taken the release first.
                        viewPager.post (new Runnable()
                        {
                            public void run()
                            {
                                checkIncentive();
                            }
                        });
                        break;

                }

                // Returning false leaves the event to the pager, so swiping still turns pages.
                return false;
            }
        });


        // Banner ad, loaded with a default request.
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);


        showSwipeGuide();
    }

    /**
     * Grants incentives from the current page: the complete one on the last page, otherwise the
     * middle one from the middle page on. Example with 10 pages: indexes 5 to 8 give the middle
     * incentive and index 9 gives the complete one. Jumping straight to 9 gives only the complete
     * one on that call, because the branches exclude each other.
     */
    private void checkIncentive()
    {
        int idx = viewPager.getCurrentItem(); //0 start

        int count = viewPager.getAdapter().getCount(); //1 start
        if (idx == (count - 1) && completeIncentivePending)
        {

            // Uses the same string resource as LearnSihariWords, so both screens report under one
            // name.
            incentives.addCompleteIncentive (R.string.learn_words );
            completeIncentivePending = false;
        }
        else if (idx >= count / 2 && middleIncentivePending)
        {

            incentives.addMiddleIncentive (R.string.learn_words );
            middleIncentivePending = false;
        }

    }

    /**
     * Loads the interstitial that onBackPressed shows. The request carries a test device id, and
     * loading finishes later, asynchronously.
     */
    private void requestInterstitialAd ()
    {
        String deviceId = "SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID";
        Log.e ("GSTAG:", "Request Intersteial Ad");
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().
                addTestDevice (deviceId).
                        build();


        interstitialAd.loadAd (adRequest);

    }

    /**
     * Shows a one-time overlay guide over the lesson. The preference holds the text "true" or
     * "false", and a missing key reads as "true", so the first launch shows the guide. It is
     * written back as "false" with a synchronous commit before showing, so later launches skip it
     * even if the guide is never touched. LearnSihariWords uses the same key, so the guide appears
     * only on whichever of the two screens opens first.
     */
    private void showSwipeGuide()
    {
        // Restore preferences
        SharedPreferences settings = getSharedPreferences (getResources().getString (R.string.shared_preference_filename), Context.MODE_PRIVATE);

        boolean bShowGuide= Boolean.valueOf (settings.getString (getResources().getString(R.string.pref_swipe_guide_learn_section), "true"));
        Log.e ("GS", "Value of bShowGuide: " + bShowGuide);

        final View topLayout = findViewById (R.id.top_layout);

        // Hidden first, so that when the preference is "false" the overlay never shows.
        topLayout.setVisibility (View.INVISIBLE);
        if (bShowGuide)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString (getResources().getString (R.string.pref_swipe_guide_learn_section), "false");
            editor.commit();
            boolean bGetShowGuide= Boolean.valueOf(settings.getString ("GUIDE_SWIPE", "true"));
            Log.e ("GS", "Value of bShowGuide after setting it to false is : "+bGetShowGuide);

            topLayout.setVisibility (View.VISIBLE);
            // The first touch swaps the overlay's image and text for the swipe instructions, and a
            // later touch hides it; the touch is not consumed here.
            topLayout.setOnTouchListener (new View.OnTouchListener()
            {
                @Override
                public boolean onTouch (View view, MotionEvent motionEvent)
                {
                    ImageView iv = (ImageView) findViewById (R.id.guide_image);
                    iv.setImageResource (R.drawable.swipe_guide_learn_section);
                    TextView tv = (TextView) findViewById (R.id.guide_textview);
                    tv.setText (R.string.swipe_learn_section_instruction);

                    if (guideFirstShow == false)
                    {
                        topLayout.setVisibility (View.INVISIBLE);
                    }
                    guideFirstShow = false;
                    return false;
                }

            });

        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Every return to the screen stops any slideshow and rewinds to slide 0, since the shared
        // static state may have been left playing or paused.
        resetState();

    }
    /**
     * Puts the shared slideshow state back to stopped at slide 0 and unmutes the pronouncer. A
     * timer still running (paused, not stopped) is cancelled, and the buttons show the state again.
     */
    void resetState()
    {
        if (slideshowTimer != null)
        {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
        slideshowRunning    = false;
        slideshowReset      = true;
        restartRequested    = false;
        pronouncer.unmute();

        slideIndex = 0;
        final FloatingActionButton b = (FloatingActionButton) findViewById (R.id.fab1);
        b.setImageResource (R.drawable.ic_play_arrow_black_18dp);
        b.setLabelText ("Play Slideshow");
        final FloatingActionButton toggleMute = (FloatingActionButton) findViewById (R.id.fab3);
        toggleMute.setImageResource (R.drawable.ic_volume_up_black_18dp);
        toggleMute.setLabelText ("Mute Audio Pronunciation");
    }
    @Override
    protected void onStop()
    {
        // Only cancels the timer. slideshowRunning keeps its value until resetState in onResume
        // sets it false.
        super.onStop();
        if (slideshowTimer != null)
        {
            slideshowTimer.cancel();
            slideshowTimer.purge();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the Up arrow through onBackPressed, so it also shows the interstitial.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The activity finishes first, and then the ad is shown if it is ready; an exit before the
        // load completes finds none ready.
        super.onBackPressed();

        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }


    /**
     * Pauses or starts the slideshow from the static state. A pause cancels the timer but keeps
     * slideIndex, so a later start resumes at the next unshown slide. A start with
     * restartRequested set rewinds to 0 first.
     */
    void toggleSlideshow()
    {
        final FloatingActionButton b = (FloatingActionButton )findViewById (R.id.fab1);

        if (slideshowRunning)
        {
            // Not null here, because slideshowRunning is only set true after a timer is created
            // below.
            slideshowTimer.cancel();
            slideshowTimer.purge();

            b.setImageResource(R.drawable.ic_play_arrow_black_18dp);
            b.setLabelText ("Resume Slideshow");

            slideshowRunning = false;

        }
        else
        {
            //restartRequested plays the slideshow from index 0, once
            if (restartRequested)
            {
                slideIndex = 0;
                restartRequested = false;

                // A paused or finished timer is already cancelled; this also stops a running one
                // when replay is pressed during play.
                if (slideshowTimer != null)
                {
                    slideshowTimer.cancel();
                    slideshowTimer.purge();
                }

            }


            slideshowTimer = new Timer();
            // No initial delay: the current slide shows at once, then one more follows every 8000
            // ms.
            slideshowTimer.scheduleAtFixedRate (new SlideshowTask(), 0, 8000);

            b.setImageResource(R.drawable.ic_pause_black_18dp);
            b.setLabelText ("Pause Slideshow");

            slideshowRunning = true;

        }

    }

    /**
     * Advances one slide per timer tick. The tick runs on the timer's thread, so the work is
     * posted to the UI thread, which the view and button calls need. With a lesson of 5 items, the
     * ticks at 0, 8, 16, 24 and 32 s show slides 0 to 4, and the tick at 40 s finds slideIndex
     * equal to 5 and ends the show.
     */
    class SlideshowTask extends TimerTask
    {
        public void run()
        {
            runOnUiThread (new Runnable()
            {
                public void run()
                {

                    // Equality with the lesson size means every slide has been shown.
                    if (slideIndex == wordBank.getLessonSize (6))
                    {
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                        ++launchCount;

                        final FloatingActionButton b = (FloatingActionButton) findViewById (R.id.fab1);
                        b.setImageResource(R.drawable.ic_play_arrow_black_18dp);
                        b.setLabelText ("Play Slideshow");
                        // Makes the next play start from slide 0 instead of staying past the end.
                        restartRequested = true;

                        Toast.makeText (getApplicationContext(), R.string.end_learn_onkar_words, Toast.LENGTH_LONG).show();
                        ((FloatingActionMenu) findViewById (R.id.fab)).open(true);

                    }
                    else
                    {
                        // Moving the pager first means checkIncentive below reads this slide as
                        // the current item.
                        viewPager.setCurrentItem(slideIndex);
                        pronouncer.play (slideIndex);
                        ++slideIndex;

                        checkIncentive();
                    }
                }
            });
        }
    }
}
