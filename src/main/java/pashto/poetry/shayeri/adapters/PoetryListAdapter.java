/*
 * A RecyclerView adapter that lists entries read once from the "db_best_speakings" node,
 * optionally capped at the first five. items holds Speaking objects plus, in the limited case, one
 * trailing "view more" String. getItemViewType turns that into type 0 or 1, which picks the layout
 * in onCreateViewHolder. Until data arrives the list is empty, so getItemCount reports five
 * placeholder rows that bind nothing. Tapping an entry opens ShowNovelActivity with its fields as
 * extras, and tapping "view more" opens NovelsActivity.
 */
package pashto.poetry.shayeri.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.NovelsActivity;
import pashto.poetry.shayeri.activities.ShowNovelActivity;
import pashto.poetry.shayeri.model.Speaking;

public class PoetryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * Mixed contents: Speaking entries in database order, optionally followed by the "view more"
     * string resource.
     */
    private final ArrayList<Object> items;

    /**
     * Chooses both the row layout and the view ids the ViewHolder looks up, as well as the
     * placeholder drawable in onBindViewHolder.
     */
    private final boolean gridLayout;
    private Speaking speaking;

    /**
     * Typed as Query because limitToFirst returns a Query rather than a DatabaseReference.
     */
    Query dbReference;

    public PoetryListAdapter(final Context context, final boolean limited, boolean isGrid) {
        // When limited, the listener below is attached to the narrowed limitToFirst(5) query, not
        // to the full reference.
        dbReference = FirebaseDatabase.getInstance().getReference().child("db_best_speakings");
        this.context = context;
        this.gridLayout = isGrid;
        items = new ArrayList<>();
        // keepSynced is applied to the full node before any limit narrows the reference.
        dbReference.keepSynced(true);

        if(limited)
        {
            // limitToFirst(5) keeps the first five children in the query's default key order.
            dbReference = dbReference.limitToFirst(5);
        }

        // A single-value read: the list is filled once, and later changes to the node do not
        // update it.
        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
                 @Override
                 public void onDataChange(DataSnapshot dataSnapshot) {

                     // Clears any earlier contents so the rows are rebuilt only from this
                     // snapshot.
                     if (items.size() > 0) {
                         items.clear();
                     }

                     for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                         speaking = snapshot.getValue(Speaking.class);
                         if (speaking != null) {
                             // The entry's id is set from the child's key.
                             speaking.setId(snapshot.getKey());
                         }

                         items.add(speaking);
                     }
                     // A limited list ends with a "view more" entry
                     if(items.size()>=5 && limited)
                     {
                         // The entry is added only when limited and at least five entries were
                         // read; since the query caps at five, that means exactly five. For
                         // example, three entries give three rows and no "view more".
                         items.add(context.getString(R.string.btn_view_more));
                     }
                     // Replaces the five placeholder rows with the real item count.
                     notifyDataSetChanged();
                 }
                 @Override
                 public void onCancelled(DatabaseError databaseError) { }
             });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 is the "view more" entry; type 0 covers both data rows and placeholders.
        if (viewType == 0) {

            if (gridLayout) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poetry_grid, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poetry_horizontal, parent, false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_more, parent, false);

        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Placeholder rows (empty items) and the "view more" row skip binding, so they keep their
        // layout's default content.
        if(items.size()>0 && getItemViewType(position) == 0)
        {
            viewHolder.title.setText(((Speaking)items.get(position)).getTitle());

            if(gridLayout)
            {
                // The drawable is shown while Glide loads the icon, and it stays if the load
                // fails.
                Glide.with(context)
                        .load(((Speaking) items.get(position)).getIcon())
                        .placeholder(R.drawable.icon_knowledge)
                        .centerCrop()
                        .into(viewHolder.icon);
            }
            else {
                Glide.with(context)
                        .load(((Speaking) items.get(position)).getIcon())
                        .placeholder(R.drawable.icon_novel)
                        .centerCrop()
                        .into(viewHolder.icon);

            }
        }


    }

    // Shows placeholder rows until the data has loaded
    @Override
    public int getItemCount() {
        if (items.size() > 0) {
            return items.size();
        } else {
            return 5;
        }
    }

    // 0 for a speaking item, 1 for the "view more" entry
    @Override
    public int getItemViewType(int position) {

        // When items is empty every position reports type 0, so placeholders use the normal item
        // layout.
        if (items.size() > 0) {
            if (items.get(position) instanceof Speaking) {
                return 0;
            } else if (items.get(position) instanceof String && items.get(position).equals(context.getString(R.string.btn_view_more))) {
                return 1;
            }
        }
        return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        private ViewHolder(View itemView) {
            super(itemView);

            // The grid and horizontal layouts use different view ids for the same icon and title.
            if (gridLayout) {
                icon = itemView.findViewById(R.id.novel_icon);
                title = itemView.findViewById(R.id.novel_title);

            } else {
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.tv_title);

            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Placeholder rows do nothing when tapped.
                    if (items.size() == 0) return;
                    // getAdapterPosition gives the row's current position at tap time, and that
                    // position is used to index items.
                    if (items.get(getAdapterPosition()) instanceof Speaking) {
                        Intent intent = new Intent(context, ShowNovelActivity.class);
                        // The type extra plus the title, icon, text, writer and publisher of the
                        // tapped entry go to ShowNovelActivity.
                        intent.putExtra("type", context.getString(R.string.recent_poetry));
                        intent.putExtra("speaking_title", ((Speaking) items.get(getAdapterPosition())).getTitle());
                        intent.putExtra("speaking_icon", ((Speaking) items.get(getAdapterPosition())).getIcon());
                        intent.putExtra("speaking_text", ((Speaking) items.get(getAdapterPosition())).getText());
                        intent.putExtra("speaking_writer", ((Speaking) items.get(getAdapterPosition())).getWriter());
                        intent.putExtra("speaking_publisher", ((Speaking) items.get(getAdapterPosition())).getPublisher());
                        context.startActivity(intent);
                    } else {
                        // Any non-Speaking entry, in practice the "view more" string, opens the
                        // full list in NovelsActivity.
                        Intent viewmore = new Intent(context, NovelsActivity.class);
                        viewmore.putExtra("type", context.getString(R.string.recent_poetry_title));
                        context.startActivity(viewmore);
                    }

                }
            });
        }
    }
}
