/*
 * Provides a tracing screen: a pager of drawable outlines, each shown on its own drawing view,
 * with a floating menu to pick a color, pick a brush size, redraw the page and play its audio.
 * Swiping is blocked, and the next and previous buttons enable paging only long enough to move one
 * page. Every handler finds the current drawing view by a tag made of the fabric_view string plus
 * the pager position. brushColor and brushSize are kept so onPageSelected can apply them to each
 * newly shown page. An interstitial is reloaded after each close and offered on back, and a banner
 * lives from onCreate to onDestroy.
 */
package caltavex.com.learnpunjabi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.agsw.FabricView.FabricView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Implementing BrushSizeListener lets BrushChooserDialog call back one of the four size methods
 * below, each of which dismisses the dialog itself.
 */
public class DrawNumbers extends AppCompatActivity implements BrushChooserDialog.BrushSizeListener {

    /**
     * Array order is page order. The fab3 handler reloads pageDrawables[currentItem], so this
     * array and the pager pages must stay index-aligned.
     */
    public static int[] pageDrawables = {R.drawable.draw_a, R.drawable.draw_b, R.drawable.draw_c,
            R.drawable.draw_d, R.drawable.draw_e, R.drawable.draw_f, R.drawable.draw_g,
            R.drawable.draw_h, R.drawable.draw_i, R.drawable.draw_j };
    /**
     * Next and previous visibility is managed by hand: onPageSelected hides a button at either
     * end, and each click handler shows the opposite button again.
     */
    ImageButton nextButton;
    ImageButton previousButton;
    /**
     * Every use first looks this view up again by tag, so a stale value from an earlier page is
     * never drawn on.
     */
    private FabricView currentFabricView; // Current active fabric view

    AdView adView;
    /**
     * A single instance is reused; the AdListener set in onCreate requests a new load each time
     * the ad is closed.
     */
    InterstitialAd interstitialAd; // for interstetial ad
    /**
     * Paging is switched on only around programmatic setCurrentItem calls in the next and previous
     * handlers.
     */
    private NonSwipableViewPager viewPager;
    private DrawablePagerAdapter adapter;
    /**
     * Starts as colorPrimary in onCreate and changes only when the color dialog returns a positive
     * result.
     */
    private int brushColor;//hold the selected brush color
    /**
     * Starts at 35, the same value the large option sets, and is copied to each page's view on
     * selection.
     */
    private int brushSize; //holds the selected brush size.
    private AudioPlayer audioPlayer;


    /**
     * Starts an asynchronous load into the one interstitialAd instance; it runs once from onCreate
     * and again after every close.
     */
    private void requestInterstitialAd() {

        Log.e("GSTAG:", "Request Intersteial Ad");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);

    }


    /**
     * Opens a color dialog with the R.array.demo_colors palette and md_amber_800 preselected; it
     * closes as soon as a color is picked.
     */
    private void showColorPicker() {


        new com.thebluealliance.spectrum.SpectrumDialog.Builder(getApplicationContext())
                .setColors(R.array.demo_colors)
                .setSelectedColorRes(R.color.md_amber_800)
                .setDismissOnColorSelected(true)
                .setOutlineWidth(2)
                .setOnColorSelectedListener(new com.thebluealliance.spectrum.SpectrumDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(boolean positiveResult, int selectedColor) {
                // The page is looked up when the color is chosen, so the color goes to the page
                // current at that moment and is also stored for later pages.
                if (positiveResult) {
                    brushColor = selectedColor;
                    String fabricViewID = getResources().getString(R.string.fabric_view) + viewPager.getCurrentItem();
                    // Relies on the current page's view being attached to the pager with this tag;
                    // findViewWithTag returns null when no child matches.
                    currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);
                    currentFabricView.setColor(brushColor);
                }

            }
        }).build()
                .show(getSupportFragmentManager(), "test_dialog");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow is routed through onBackPressed so that it and the back key share the
        // interstitial check.
        this.onBackPressed();
        return true;
    }

    /**
     * Dismissing without a choice leaves the current size in place.
     */
    @Override
    public void onBrushDialogDismissed(DialogFragment dialog) {

    }

    /**
     * The four size handlers differ only in the value: small 15, medium 25, large 35, extra large
     * 45. Each applies it to the current page and stores it in brushSize so the next page selected
     * gets the same size.
     */
    @Override
    public void onMediumBrushSelected(DialogFragment dialog) {
        String fabricViewID = getResources().getString(R.string.fabric_view) + viewPager.getCurrentItem();
        currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);

        currentFabricView.setSize(25);
        brushSize = 25;
        dialog.dismiss();
    }

    @Override
    public void onLargeBrushSelected(DialogFragment dialog) {
        String fabricViewID = getResources().getString(R.string.fabric_view) + viewPager.getCurrentItem();
        currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);

        currentFabricView.setSize(35);
        brushSize = 35;
        dialog.dismiss();
    }

    @Override
    public void onExtraLargeBrushSelected(DialogFragment dialog) {
        String fabricViewID = getResources().getString(R.string.fabric_view) + viewPager.getCurrentItem();
        currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);

        currentFabricView.setSize(45);
        brushSize = 45;
        dialog.dismiss();

    }

    @Override
    public void onSmallBrushSelected(DialogFragment dialog) {
        String fabricViewID = getResources().getString(R.string.fabric_view) + viewPager.getCurrentItem();
        currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);

        currentFabricView.setSize(15);
        brushSize = 15;
        dialog.dismiss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is shown only if a load has completed; otherwise the screen is left without one.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_letters);
        viewPager = (NonSwipableViewPager) findViewById(R.id.viewpager);


        // The adapter gets the same pageDrawables array that fab3 indexes by pager position, which
        // keeps both in page order.
        adapter = new DrawablePagerAdapter(getApplicationContext(), pageDrawables);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setScrollDurationFactor(5.0);
//********************************* INTERSTETIAL AD *****************************************
        Log.e("GSTAG:", "Build Flavor Free");
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));

        // An interstitial is shown once per load, so closing it triggers a fresh request for the
        // next back press.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitialAd();
            }
        });

        // First load, started before any of the buttons below can lead to a back press.
        requestInterstitialAd();
//*************************************************************************************************


        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
                // Each menu button closes the floating menu after its action, with animation.
                com.github.clans.fab.FloatingActionMenu menu1 = (FloatingActionMenu) findViewById(R.id.fab);
                menu1.close(true);
            }
        });

        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrushChooserDialog dialog = new BrushChooserDialog();
                dialog.show(getSupportFragmentManager(), "My Brush Chooser");
                com.github.clans.fab.FloatingActionMenu menu1 = (FloatingActionMenu) findViewById(R.id.fab);
                menu1.close(true);
            }
        });


        FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset: the current page's drawing is wiped and the page's outline is drawn again
                // on top.
                String fabricViewID = getResources().getString(R.string.fabric_view) + viewPager.getCurrentItem();
                currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);
                currentFabricView.cleanPage();
                // decodeResource can return an immutable bitmap, so it is copied as a mutable
                // ARGB_8888 bitmap before use.
                Bitmap fabricBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        pageDrawables[viewPager.getCurrentItem()]).copy(Bitmap.Config.ARGB_8888, true);
                Canvas fabricCanvas = new Canvas(fabricBitmap);
                // The outline is placed one tenth of the view's width and height from its top left
                // at its natural size; for a 1000 by 800 view it lands at (100, 80).
                currentFabricView.drawImage(currentFabricView.getWidth() / 10,
                        currentFabricView.getHeight() / 10, fabricBitmap.getWidth(), fabricBitmap.getHeight(), fabricBitmap);
                com.github.clans.fab.FloatingActionMenu menu1 = (FloatingActionMenu) findViewById(R.id.fab);
                menu1.close(true);
            }
        });

        FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the clip at the pager position, so position 3 plays the fourth entry of
                // the audio list built in onCreate.
                if (audioPlayer != null)
                    audioPlayer.play(viewPager.getCurrentItem());

                com.github.clans.fab.FloatingActionMenu menu1 = (FloatingActionMenu) findViewById(R.id.fab);
                menu1.close(true);
            }
        });

        // Defaults applied to each page by onPageSelected until the user picks others.
        brushColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        brushSize = 35;
        LessonData letterSource = new LessonData();
        // Uses lesson 1 audio. play() takes the pager position, so the audio list must follow the
        // same order as pageDrawables.
        audioPlayer = new AudioPlayer(getApplicationContext(), letterSource.getAudioResources(1));

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setTitle(getResources().getString(R.string.draw_numbers));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Navigation Buttons
        nextButton = (ImageButton) findViewById(R.id.next);
        previousButton = (ImageButton) findViewById(R.id.previous);
        // The pager opens on position 0 and onPageSelected is not called for the initial page, so
        // the previous button is hidden here.
        previousButton.setVisibility(View.INVISIBLE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // This listener only hides buttons at the ends; showing them again is left to the
                // click handlers.
                String fabricViewID = getResources().getString(R.string.fabric_view) + position;
                if (position == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                }
                if (position == viewPager.getAdapter().getCount() - 1) {
                    nextButton.setVisibility(View.INVISIBLE);
                }

                // Each page has its own drawing view, so the stored color and size are applied to
                // the newly shown one.
                currentFabricView = (FabricView) viewPager.findViewWithTag(fabricViewID);
                currentFabricView.setColor(brushColor);
                currentFabricView.setSize(brushSize);


            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Previous is shown before the end check, since any press of next means the pager
                // is not on page 0 afterwards.
                previousButton.setVisibility(View.VISIBLE);
                Log.e("GS", "next button pressed " + viewPager.getCurrentItem() + " " + viewPager.getAdapter().getCount());
                // On the last page the press only shows a toast and returns without moving.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    //reached end of the list
                    Log.e("GS", "Reached end of the list");
                    Toast.makeText(getApplicationContext(), R.string.end_draw_numbers, Toast.LENGTH_LONG).show();
                    return;
                }
                FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);
                if (menu.isOpened()) {

                    menu.close(true);
                }
                // Paging is enabled for this single move and disabled again, so the pager stays
                // non-swipable between presses.
                viewPager.setPagingEnabled(true);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                viewPager.setPagingEnabled(false);


            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextButton.setVisibility(View.VISIBLE);
                // Next is shown again even when already on page 0, where the press then returns
                // without moving.
                if (viewPager.getCurrentItem() == 0)
                    return;
                FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);
                if (menu.isOpened()) {

                    menu.close(true);
                }
                viewPager.setPagingEnabled(true);
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                viewPager.setPagingEnabled(false);
            }
        });


//********************************* AD BANNER *****************************************
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The banner loads in the background and is released in onDestroy.
        adView.loadAd(adRequest);
        //*************************************************************************************************

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }



}
