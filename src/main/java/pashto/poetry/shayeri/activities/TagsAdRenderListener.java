/*
 * Handles the single read of a hashtag node after the native banner ad has loaded. It fills the
 * activity's tags list from the "tags" child, renders the ad into the banner container, attaches a
 * new StatusAdapter and hides the loading bar.
 */
package pashto.poetry.shayeri.activities;

import android.view.View;

import com.facebook.ads.NativeBannerAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.adapters.StatusAdapter;

class TagsAdRenderListener implements ValueEventListener {
    final TagsAdListener adListener;
    TagsAdRenderListener(TagsAdListener adListener)
    {
        this.adListener=adListener;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed read only hides the bar, and the grid keeps no adapter.
        adListener.activity.loadingBar.setVisibility(View.GONE);

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A fresh list on each call, so earlier entries never carry over.
        adListener.activity.tags=new ArrayList<>();
        // A missing "tags" child has no children, which gives an empty list and an empty grid.
        for(DataSnapshot data:dataSnapshot.child("tags").getChildren()){
            adListener.activity.tags.add(data.getValue());
        }
        // The ad is rendered only now, so the banner and the list appear together, at the 120
        // height type with the stored attributes.
        View adBanner = NativeBannerAdView.render(adListener.activity, adListener.activity.bannerAd, NativeBannerAdView.Type.HEIGHT_120, adListener.attributes);
        // Clearing first leaves exactly one banner in the container.
        adListener.activity.bannerContainer.removeAllViews();
        adListener.activity.bannerContainer.addView(adBanner);
        adListener.activity.tagsAdapter=new StatusAdapter(adListener.activity,adListener.activity.tags);
        adListener.activity.tagsList.setAdapter(adListener.activity.tagsAdapter);
        adListener.activity.loadingBar.setVisibility(View.GONE);


    }
}
