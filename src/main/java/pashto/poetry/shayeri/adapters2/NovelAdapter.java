/*
 * Shows the db_novels node of Firebase Realtime Database as a live list of rows, each with a name
 * and an image. The constructor keeps the node synced and attaches a value listener that rebuilds
 * the list and redraws on each change; onDetachedFromRecyclerView removes it. Delete and edit are
 * permission-gated. Delete confirms, then removes the novel's node by id and leaves the row update
 * to the listener. Edit opens ContentEditorDialog for the novel's id. Tapping a row opens
 * NovelPartsFragment with the novel's name and id.
 */
package pashto.poetry.shayeri.adapters2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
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
import pashto.poetry.shayeri.fragments.NovelPartsFragment;
import pashto.poetry.shayeri.model.Novel;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class NovelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only by the value listener below; nothing outside it writes to the list.
     */
    ArrayList<Novel> novels;
    DatabaseReference novelsRef;
    ValueEventListener novelsListener;
    Context context;
    /**
     * Scratch variable for the parse loop that holds the last parsed novel.
     */
    Novel currentNovel;

    public NovelAdapter(final Context context) {
        this.context = context;
        novels = new ArrayList<>();
        novelsRef = FirebaseDatabase.getInstance().getReference().child("db_novels");
        // keepSynced(true) tells the client to keep this node fresh in its local cache, even while
        // no listener is attached.
        novelsRef.keepSynced(true);
        novelsRef.addValueEventListener(novelsListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared and refilled from the full snapshot, so the list always mirrors the node
                // exactly as the server last reported it.
                if (novels.size() > 0){
                    novels.clear();
                }

                for (DataSnapshot snapshot: dataSnapshot.getChildren()){

                    currentNovel = snapshot.getValue(Novel.class);

                    if (currentNovel != null){
                        // The node key becomes the novel's id, which delete, edit and the fragment
                        // arguments all use.
                        currentNovel.setId(snapshot.getKey());
                    }

                    novels.add(currentNovel);
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stops live updates; the listener is added only in the constructor.
        novelsRef.removeEventListener(novelsListener);
    }

    /**
     * Needs only the id, because the node db_novels/<id> is removed by key.
     */
    private void confirmDeleteNovel(final String novelId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete Novel")
                .setMessage("Are you sure to delete the novel? This action can not be undone!")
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
                        // novelsRef is the reference the list listens on, so a successful removal
                        // fires onDataChange and the row disappears without a local removal.
                        novelsRef.child(novelId).removeValue(new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                // The dialog stays open until the server replies, then closes
                                // whether the delete failed or not.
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
        return novels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NovelViewHolder novelViewHolder = (NovelViewHolder) holder;
        novelViewHolder.nameView.setText(novels.get(position).getName());

        // Loads image_link with a numeric placeholder drawable shown until the image arrives.
        Glide.with(context)
                .load(novels.get(position).getImage_link())
                .placeholder(2131230850)
                .centerCrop()
                .into(novelViewHolder.iconView);


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row layout id as CategoryAdapter, so the same view ids are found in it.
        View v = LayoutInflater.from(parent.getContext()).inflate(2131558443, parent, false);
        return new NovelViewHolder(v);
    }

    public class NovelViewHolder extends RecyclerView.ViewHolder{
        CircleImageView iconView;
        ImageButton editButton, deleteButton;
        TextView nameView;

        public NovelViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.circle_icon_card_list);
            editButton = itemView.findViewById(R.id.bt_edit_card_list);
            deleteButton = itemView.findViewById(R.id.bt_delete_card_list);
            nameView = itemView.findViewById(R.id.tv_name_card_list);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the same delete permission resource id as the other adapters.
                    if (WorkActivity.currentUser.getPermissions() != null
                            && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(2131820713))){
                        confirmDeleteNovel(novels.get(getAdapterPosition()).getId());
                    }else {
                        Toast.makeText(context, "sorry, you do not have permission to delete novel.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit requires the second permission id. The editor gets only the novel's id
                    // and can be cancelled, unlike the category editor.
                    if (WorkActivity.currentUser.getPermissions() != null
                            && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(2131820714))){
                        ContentEditorDialog editor = new ContentEditorDialog(context);
                        editor.setTitle("Edit Novel");
                        editor.setCancelable(true);
                        editor.updateNovel(novels.get(getAdapterPosition()).getId());
                        editor.show();
                    }else {
                        Toast.makeText(context, "sorry, you do not have permission to update novel.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the row's context to be an AppCompatActivity.
                    FragmentActivity activity = (AppCompatActivity) v.getContext();

                    Fragment partsFragment = new NovelPartsFragment();
                    Bundle bundle = new Bundle();
                    // NovelPartsFragment reads these two keys; renaming either here means renaming
                    // it there.
                    bundle.putString("novel_name", novels.get(getAdapterPosition()).getName());
                    bundle.putString("novel_id", novels.get(getAdapterPosition()).getId());
                    partsFragment.setArguments(bundle);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.fragment_container, partsFragment);
                    // With the transaction on the back stack, Back returns from the parts list to
                    // this novel list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }
}
