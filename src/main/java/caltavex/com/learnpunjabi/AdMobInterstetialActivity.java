/*
 * Creates one full-screen interstitial ad when the activity starts. onCreate sets the layout and
 * calls loadInterstitialAd, which builds the ad with the unit id from resources, attaches a
 * listener and starts a load. It then calls showInterstitialIfLoaded, which shows the ad only when
 * isLoaded reports true.
 */
package caltavex.com.learnpunjabi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstetialActivity extends AppCompatActivity{

    private InterstitialAd interstitialAd;

    public void loadInterstitialAd(){

        // Create an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstetial_ad_unit_id));

        // Set the AdListener.
        interstitialAd.setAdListener(new InterstitialListener(this));

        // Create Ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);



        showInterstitialIfLoaded();

    }


    public void showInterstitialIfLoaded() {

        // isLoaded guards show, so nothing is shown and the call does nothing until a load has
        // finished.
        if (interstitialAd.isLoaded()) {

            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_mob_interstetial);
        loadInterstitialAd();

    }
}
