/*
 * Waits for the native banner ad result, then starts the one-time read of the tag's list, picking
 * the listener that also renders the ad or the one that skips it. It keeps the activity and the
 * view attributes because rendering happens later, inside TagsAdRenderListener.
 */
package pashto.poetry.shayeri.activities;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;

class TagsAdListener implements NativeAdListener {
    final TagsActivity activity;
    final NativeAdViewAttributes attributes;
    TagsAdListener(TagsActivity tagsActivity, NativeAdViewAttributes nativeAdViewAttributes)
    {
        this.activity=tagsActivity;
        this.attributes=nativeAdViewAttributes;
    }
    @Override
    public void onMediaDownloaded(Ad ad) {

    }
    @Override
    public void onLoggingImpression(Ad ad) {

    }
    @Override
    public void onAdClicked(Ad ad) {

    }
    @Override
    public void onAdLoaded(Ad ad) {

        // With the ad ready, the list and the rendered banner are put on screen in the same
        // callback.
        activity.tagsRef.addListenerForSingleValueEvent(new TagsAdRenderListener(this));

    }
    @Override
    public void onError(Ad ad, AdError error) {
        // The native ad area is hidden before the list is loaded without it.
        activity.nativeAdLayout.setVisibility(View.GONE);

        activity.tagsRef.addListenerForSingleValueEvent(new TagsNoAdListener(this));


    }
}
