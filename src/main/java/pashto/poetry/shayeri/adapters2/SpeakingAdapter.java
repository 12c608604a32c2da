/*
 * Shows the db_best_speakings node of Firebase Realtime Database; each entry has a title, a longer
 * text and an icon. A value listener added in the constructor rebuilds the whole list on every
 * change, and it is removed when the adapter is detached. Rows offer only a permission-gated
 * delete, which confirms and then removes the entry's node by id; the list shrinks through the
 * listener. Rows have no tap action.
 */
package pashto.poetry.shayeri.adapters2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.model.Speaking;

public class SpeakingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Written only by the value listener; delete never touches it directly.
     */
    private final ArrayList<Speaking> speakings;
    private final DatabaseReference speakingsRef;
    private final ValueEventListener speakingsListener;
    /**
     * Scratch variable for the parse loop that holds the last parsed entry.
     */
    private Speaking currentSpeaking;


    public SpeakingAdapter(Context context) {
        this.context = context;
        speakings = new ArrayList<>();
        speakingsRef = FirebaseDatabase.getInstance().getReference().child("db_best_speakings");
        // The listener stays attached until the adapter leaves its list, so every later server
        // change arrives here too.
        speakingsRef.addValueEventListener(speakingsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot replaces the list entirely, so removed server entries drop out
                // without tracking.
                if (speakings.size() > 0){
                    speakings.clear();
                }

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    currentSpeaking = child.getValue(Speaking.class);

                    if (currentSpeaking != null){
                        // The node key becomes the entry's id, which delete uses to locate it.
                        currentSpeaking.setId(child.getKey());
                    }

                    speakings.add(currentSpeaking);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Removes the listener added in the constructor, stopping further list updates.
        speakingsRef.removeEventListener(speakingsListener);
    }

    /**
     * Needs only the id, because db_best_speakings/<id> is removed by key.
     */
    private void confirmDeleteSpeaking(final String speakingId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete Novel")
                .setMessage("Are you sure to delete the speaking? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // speakingsRef is the reference the list listens on, so success triggers
                        // onDataChange and the row vanishes.
                        speakingsRef.child(speakingId).removeValue(new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                // Closed only after the server replies, on both error and success.
                                dialogInterface.dismiss();
                                if (databaseError != null){
                                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(context, "Deleted successfully.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        builder.create();
        builder.show();

    }

    @Override
    public int getItemCount() {
        // There are no placeholder rows, so before data arrives or when the node is empty, nothing
        // is shown.
        return speakings.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpeakingViewHolder speakingViewHolder = (SpeakingViewHolder) holder;
        speakingViewHolder.titleView.setText(speakings.get(position).getTitle());
        // The long text is bound into a view that only this adapter's layout has.
        speakingViewHolder.textView.setText(speakings.get(position).getText());

        // The icon loads with a numeric placeholder drawable until it arrives.
        Glide.with(context)
                .load(speakings.get(position).getIcon())
                .placeholder(2131230850)
                .centerCrop()
                .into(speakingViewHolder.iconView);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A separate layout id that supplies tv_long_text_best_speaking as well as the shared view
        // ids.
        View v = LayoutInflater.from(parent.getContext()).inflate(2131558441, parent, false);
        return new SpeakingViewHolder(v);
    }

    /**
     * Private inner class, so only this adapter creates these holders; its listener can still
     * reach speakings and confirmDeleteSpeaking.
     */
    private class SpeakingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, textView;
        CircleImageView iconView;
        ImageButton deleteButton;

        public SpeakingViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView= itemView.findViewById(R.id.circle_icon_card_list);
            textView = itemView.findViewById(R.id.tv_long_text_best_speaking);
            ImageButton editButton = itemView.findViewById(R.id.bt_edit_card_list);
            deleteButton = itemView.findViewById(R.id.bt_delete_card_list);
            titleView = itemView.findViewById(R.id.tv_name_card_list);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the same delete permission resource id as the other adapters;
                    // getAdapterPosition is read at click time, so recycled holders delete the
                    // entry they currently show.
                    if (WorkActivity.currentUser.getPermissions() != null
                            && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(2131820713))){
                        confirmDeleteSpeaking(speakings.get(getAdapterPosition()).getId());
                    }else {
                        Toast.makeText(context, "sorry, you do not have permission to delete speaking.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


}
