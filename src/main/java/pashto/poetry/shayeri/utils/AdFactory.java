package pashto.poetry.shayeri.utils;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import pashto.poetry.shayeri.R;

/**
 * Makes Audience Network ads that have already started loading.
 */
public class AdFactory {

    private final Context context;

    public AdFactory(Context context) {
        this.context = context;
    }

    /**
     * A banner for the caller to add to its container.
     */
    public AdView getFbAdView() {
        // Loading starts before the caller gets the view, so the ad may finish loading before it
        // is attached.
        AdView adView = new AdView(context, context.getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    /**
     * Callers show it later only if isAdLoaded().
     */
    public InterstitialAd getFbInterstitialAd() {
        // Each call makes a new ad and starts a new load, so keep the returned instance in order
        // to show that same ad.
        InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstital_id));
        interstitialAd.loadAd();
        return interstitialAd;
    }
}
