/*
 * Lists novels read live from the "db_novels" node of Firebase Realtime Database, in a compact or
 * a full layout. The constructor attaches a value listener that rebuilds the item list on every
 * change. It removes that listener when the context's lifecycle reaches ON_DESTROY, so the context
 * must be a LifecycleOwner. With limit set, only the first five children are queried, and a
 * load-more label row is appended once five arrive. Until data arrives, the adapter reports five
 * blank placeholder rows.
 */
package pashto.poetry.shayeri.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.NovelPartsActivity;
import pashto.poetry.shayeri.activities.NovelsActivity;
import pashto.poetry.shayeri.model.Novel;

public class NovelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds Novel objects and, at most, one trailing String, the load-more label; getItemViewType
     * tells them apart by runtime type.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    private final Context context;
    private final boolean limit;
    private final boolean isCompact;
    private Query query;
    /**
     * Scratch slot the listener reuses for each child snapshot; after a rebuild it holds the last
     * novel read.
     */
    private Novel selectedNovel;
    private ValueEventListener listener;

    public NovelAdapter(Context context, boolean isCompact, boolean limit) {
        Query novelsQuery = FirebaseDatabase.getInstance().getReference().child("db_novels");
        this.query = novelsQuery;
        this.context = context;
        this.limit = limit;
        // keepSynced is set on the unlimited reference, so the whole node is kept in local sync
        // even when only five novels are shown.
        novelsQuery.keepSynced(true);
        this.isCompact = isCompact;
        if (limit) {
            // limitToFirst returns a new Query; storing it in the field makes the listener and its
            // later removal use the same limited query.
            this.query = this.query.limitToFirst(5);
        }
        this.query.addValueEventListener(listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change delivers the full current set of children, so the list is rebuilt
                // from empty rather than merged.
                if (NovelAdapter.this.items.size() > 0) {
                    NovelAdapter.this.items.clear();
                }
                Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                while (it.hasNext()) {
                    DataSnapshot novelSnapshot = it.next();
                    NovelAdapter.this.selectedNovel = novelSnapshot.getValue(Novel.class);
                    if (NovelAdapter.this.selectedNovel != null) {
                        // The snapshot key becomes the novel's id, because the stored value is
                        // read without it; clicks later send this id to NovelPartsActivity.
                        NovelAdapter.this.selectedNovel.setId(novelSnapshot.getKey());
                    }
                    NovelAdapter.this.items.add(NovelAdapter.this.selectedNovel);
                }
                // The limited query yields at most five children, so the label appears only when
                // the cap is hit. For example, five children give six rows and four children give
                // four rows.
                if (NovelAdapter.this.items.size() >= 5 && limit) {
                    NovelAdapter.this.items.add(context.getString(R.string.load_more));
                }
                NovelAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The listener lives as long as the screen (the context) that shows the list.
        ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // Removal must use the same query object and listener instance that were registered,
            // which is why both are kept in fields.
            if (event == Lifecycle.Event.ON_DESTROY) query.removeEventListener(listener);
        });
    }

    @Override
    public int getItemCount() {
        // An empty list reports 5 so the screen shows placeholder rows before the first snapshot.
        if (this.items.size() > 0) {
            return this.items.size();
        }
        // Placeholder rows while the list is still loading
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholders use type 0, the normal novel layout.
        if (this.items.size() <= 0) {
            return 0;
        }
        if (this.items.get(position) instanceof Novel) {
            return 0;
        }
        // Type 1 is returned only for a String equal to the localized load-more label; any other
        // object falls back to 0.
        return (!(this.items.get(position) instanceof String) || !this.items.get(position).equals(this.context.getString(R.string.load_more))) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Compact and unlimited uses one layout for every row; otherwise type 1 gets the separate
        // limit layout that holds the load-more row.
        if (this.isCompact && !this.limit) {
            return new NovelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recent_novels, viewGroup, false));
        }
        return new NovelViewHolder(type == 0 ? LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all_novels, viewGroup, false) : LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all_novels_limit, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NovelViewHolder novelViewHolder = (NovelViewHolder) holder;
        // Placeholder rows are left exactly as inflated, with no text or image.
        if (this.items.size() <= 0) {
            return;
        }
        if (getItemViewType(position) == 0) {
            novelViewHolder.name.setText(((Novel) this.items.get(position)).getName());
            // The full layout uses a rectangular placeholder, and the early return keeps the
            // compact load from also running.
            if (!this.isCompact) {
                Glide.with(this.context).load(((Novel) this.items.get(position)).getImage_link()).placeholder(R.drawable.image_bg_rectangle).into(novelViewHolder.image);
                return;
            }
            Glide.with(this.context).load(((Novel) this.items.get(position)).getImage_link()).placeholder(R.drawable.ic_favorite_empty).into(novelViewHolder.image);
        }
    }

    public class NovelViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public NovelViewHolder(View itemView) {
            super(itemView);
            // View ids are chosen by isCompact alone, so each layout inflated for a given mode
            // must contain the matching ids.
            if (NovelAdapter.this.isCompact) {
                this.image = itemView.findViewById(R.id.itemImage);
                this.name = itemView.findViewById(R.id.itemName);
            } else {
                this.image = itemView.findViewById(R.id.novelImage);
                this.name = itemView.findViewById(R.id.novelName);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on placeholder rows do nothing, because the list is still empty.
                    if (NovelAdapter.this.items.size() > 0) {
                        if (NovelAdapter.this.items.get(NovelViewHolder.this.getAdapterPosition()) instanceof Novel) {
                            Intent intent = new Intent(NovelAdapter.this.context, NovelPartsActivity.class);
                            intent.putExtra("novel_id", ((Novel) NovelAdapter.this.items.get(NovelViewHolder.this.getAdapterPosition())).getId());
                            NovelAdapter.this.context.startActivity(intent);
                            return;
                        }
                        // Any row that is not a Novel, which here means the load-more label, opens
                        // the full novel list with the novels title passed as its type.
                        Intent intent = new Intent(NovelAdapter.this.context, NovelsActivity.class);
                        intent.putExtra("type", NovelAdapter.this.context.getString(R.string.title_novels));
                        NovelAdapter.this.context.startActivity(intent);
                    }
                }
            });
        }
    }
}
