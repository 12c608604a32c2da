/*
 * Reads the "hashtags" node of Firebase Realtime Database once, shuffles the entries and shows
 * each one as an image card; clicking a card opens TagsActivity for that tag. In home mode only
 * the first five children are queried. When five or more arrive in that mode, a trailing "view
 * all" string is appended, and its card opens NovelsActivity with the tag type. Until the snapshot
 * arrives the adapter reports five empty cells. getItemViewType, onBindViewHolder and the click
 * handler each check for an empty list before they read items.
 */
package pashto.poetry.shayeri.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.NovelsActivity;
import pashto.poetry.shayeri.activities.TagsActivity;
import pashto.poetry.shayeri.model.Hashtag;

public class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both view types use HashtagHolder; only the inflated layout differs.
     */
    private static final int VIEW_TAG = 0;
    private static final int SHOW_ALL = 1;
    DatabaseReference hashtagsRef;
    private final Context context;
    /**
     * Mixed list: Hashtag objects from the snapshot, plus at most one String marker at the end.
     */
    private final ArrayList<Object> items;
    private boolean showAll;
    private Query query;
    private Hashtag currentHashtag;

    /**
     * isHome sets both the five-child query limit and whether the view-all marker may be added.
     */
    public HashtagAdapter(Context ctx, boolean isHome, boolean isInNovelSection) {
        this.context = ctx;
        this.showAll = isHome;
        items = new ArrayList<>();
        hashtagsRef = FirebaseDatabase.getInstance().getReference().child("hashtags");

        // Keeps the local cache of this node refreshed, so a single-value read can be answered
        // from it.
        hashtagsRef.keepSynced(true);

        if (isHome) {
            // limitToFirst(5) takes the first five children in the query's default order, before
            // any shuffling.
            query = hashtagsRef.limitToFirst(5);
        } else {
            query = hashtagsRef;
        }
        loadHashtags();
    }

    void loadHashtags() {
        // The listener fires once, so later database changes reach the list only if loadHashtags
        // runs again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The snapshot replaces the whole list.
                if (items.size() > 0) {
                    items.clear();
                }
                for (DataSnapshot snap : dataSnapshot.getChildren()) {

                    // The key is copied in separately because getValue fills the model from the
                    // child's value, not from its path.
                    currentHashtag = snap.getValue(Hashtag.class);
                    if (currentHashtag != null) {
                        currentHashtag.setKey(snap.getKey());
                    }
                    items.add(currentHashtag);
                }
                // The shuffle runs before the marker is added, so view-all stays last: for
                // example, five tags are shuffled into indexes 0 to 4 and the marker goes to index
                // 5, giving six cells.
                Collections.shuffle(items);

                // The home query is capped at five, so the marker appears only when exactly five
                // come back; outside home mode showAll is false and no marker is added.
                if (items.size() >= 5 && showAll) {
                    items.add(context.getString(R.string.view_all));
                }

                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Placeholder cells are shown until the hashtags arrive
        if (items.size() > 0) {
            return items.size();
        } else {
            return 5;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // While the list is empty, every position is VIEW_TAG, which matches the five placeholder
        // cells.
        if (items.size() > 0) {
            if (items.get(position) instanceof Hashtag) {
                return VIEW_TAG;
            } else if (items.get(position) instanceof String && items.get(position).equals(context.getString(R.string.view_all))) {
                return SHOW_ALL;
            }
        }
        // Any other entry, including a string that is not the view-all text, is treated as a tag
        // cell.
        return VIEW_TAG;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // This cast holds for both view types, because onCreateViewHolder returns a HashtagHolder
        // in every case.
        HashtagHolder hashtagHolder = (HashtagHolder) holder;

        // Placeholder cells and the view-all cell stay as inflated; only real hashtags get a
        // "#"-prefixed label and a center-cropped image.
        if (items.size() > 0 && getItemViewType(position) == VIEW_TAG) {
            hashtagHolder.hashtag.setText("#" + ((Hashtag) items.get(position)).getHashtag());

            Glide.with(context)
                    .load(((Hashtag) items.get(position)).getImage())
                    .placeholder(2131230850)
                    .centerCrop()
                    .into(hashtagHolder.image);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        if (viewType == VIEW_TAG) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_large, parent, false);
            return new HashtagHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new HashtagHolder(view);
        }

    }

    public class HashtagHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView hashtag;

        public HashtagHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(2131362073);
            hashtag = itemView.findViewById(2131362395);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps on placeholder cells do nothing; getAdapterPosition gives the holder's
                    // position at click time.
                    if (items.size() > 0) {
                        if (items.get(getAdapterPosition()) instanceof Hashtag) {
                            Intent intent = new Intent(context, TagsActivity.class);
                            intent.putExtra("tag", ((Hashtag) items.get(getAdapterPosition())).getHashtag());
                            intent.putExtra("image", ((Hashtag) items.get(getAdapterPosition())).getImage());
                            intent.putExtra("dbRefKey", ((Hashtag) items.get(getAdapterPosition())).getKey());
                            context.startActivity(intent);

                        } else {
                            // Any entry that is not a Hashtag, which here means the view-all
                            // marker, opens the full tag listing.
                            Intent intent = new Intent(context, NovelsActivity.class);
                            intent.putExtra("type", context.getString(R.string.tag));
                            context.startActivity(intent);
                        }

                    }
                }
            });
        }
    }
}
