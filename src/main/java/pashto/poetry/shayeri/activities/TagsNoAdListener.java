/*
 * Loads the tag's list when the native ad failed, as TagsAdRenderListener does but with no banner
 * step. It reads the "tags" entries into the activity's list, binds a new StatusAdapter and hides
 * the loading bar.
 */
package pashto.poetry.shayeri.activities;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.adapters.StatusAdapter;

class TagsNoAdListener implements ValueEventListener {
    final TagsAdListener adListener;
    TagsNoAdListener(TagsAdListener adListener)
    {
        this.adListener=adListener;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed read only hides the bar, leaving the grid without an adapter.
        adListener.activity.loadingBar.setVisibility(View.GONE);

    }
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        adListener.activity.tags=new ArrayList<>();
        // Values are added in the snapshot's child order; a missing "tags" child yields an empty
        // list.
        for(DataSnapshot data:dataSnapshot.child("tags").getChildren()){
            adListener.activity.tags.add(data.getValue());
        }
        // Replaces any earlier adapter with one over the new list.
        adListener.activity.tagsAdapter=new StatusAdapter(adListener.activity,adListener.activity.tags);
        adListener.activity.tagsList.setAdapter(adListener.activity.tagsAdapter);
        adListener.activity.loadingBar.setVisibility(View.GONE);
    }
}
