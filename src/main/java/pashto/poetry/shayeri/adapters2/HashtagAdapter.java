/*
 * Keeps a live copy of the hashtags node of Firebase Realtime Database and shows each entry as a
 * "#"-prefixed name with an image. A value listener attached in the constructor rebuilds the list
 * and redraws on every change; onDetachedFromRecyclerView removes it. Before any data arrives the
 * adapter reports 20 blank rows that ignore taps. A permitted, confirmed delete removes the
 * database entry and then its image file in Firebase Storage; the row goes away through the
 * listener. Tapping a row opens HashtagFragment with the tag's text and key.
 */
package pashto.poetry.shayeri.adapters2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.fragments.HashtagFragment;
import pashto.poetry.shayeri.model.Hashtag;

public class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The node the list is read from; delete also targets children of this same reference.
     */
    private final DatabaseReference hashtagsRef;
    /**
     * Stored so the identical listener object can be removed on detach.
     */
    private final ValueEventListener hashtagsListener;
    private final ArrayList<Hashtag> hashtags;
    private final Context context;
    /**
     * Scratch variable for the parse loop that holds only the last parsed entry; nothing else
     * reads it.
     */
    private Hashtag currentHashtag;

    public HashtagAdapter(Context context) {
        this.context = context;
        hashtags = new ArrayList<>();
        hashtagsRef = FirebaseDatabase.getInstance().getReference().child("hashtags");
        // Registering here starts loading as soon as the adapter is constructed, not when it is
        // attached.
        hashtagsRef.addValueEventListener(hashtagsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The list is rebuilt from the full snapshot each time, so server-side adds, edits
                // and deletes all show up without local bookkeeping.
                if (hashtags.size() > 0){
                    hashtags.clear();
                }

                for (DataSnapshot snapshot: dataSnapshot.getChildren()){

                    currentHashtag = snapshot.getValue(Hashtag.class);

                    if (currentHashtag != null){
                        // The snapshot key becomes the hashtag's key, which both delete and the
                        // HashtagFragment arguments use.
                        currentHashtag.setKey(snapshot.getKey());
                    }
                    hashtags.add(currentHashtag);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listen only shows a toast; the list keeps whatever it last held.
                Toast.makeText(context, "Please enable your internet for picture stories.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Detaching stops live updates by removing the listener registered in the constructor.
        hashtagsRef.removeEventListener(hashtagsListener);
    }

    /**
     * Takes the Hashtag itself because two of its values are needed: the key for the database node
     * and the image URL for storage.
     */
    private void confirmDeleteHashtag(final Hashtag hashtag){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete Hashtag")
                .setMessage("Are you sure to delete the category? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        // The image is removed only after the database entry is gone.
                        hashtagsRef
                                .child(hashtag.getKey())
                                .removeValue(new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError,
                                                  DatabaseReference databaseReference) {
                                        // A database error stops here, so the storage file is left
                                        // untouched.
                                        if (databaseError != null){
                                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                            return;
                                        }
                                        // Also removes the hashtag image from storage
                                        FirebaseStorage.getInstance()
                                                .getReferenceFromUrl(hashtag.getImage())
                                                .delete()
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(context, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        // The database entry is already gone at this point,
                                                        // so a storage failure is still reported as a
                                                        // delete. Either way, the row disappears through the
                                                        // value listener.
                                                        Toast.makeText(context, "Deleted Successfully but no image file found.", Toast.LENGTH_SHORT).show();
                                                        dialogInterface.dismiss();
                                                    }
                                                });


                                    }
                                });
                    }
                });

        builder.create();
        builder.show();
    }

    @Override
    public int getItemCount() {
        // Example: with 3 loaded hashtags the count is 3; with none it is 20, never 0.
        if (hashtags.size() > 0){
            return hashtags.size();
        }
        // Placeholder rows while the hashtags are not loaded yet
        return 20;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashtagViewHolder hashtagViewHolder = (HashtagViewHolder) holder;
        // Placeholder rows skip binding and keep the inflated layout's default content.
        if (hashtags.size() > 0){
            // The "#" is added only for display; the stored text has no "#" and is passed to
            // HashtagFragment as is.
            hashtagViewHolder.titleView.setText("#" + hashtags.get(position).getHashtag());

            Glide.with(context)
                    .load(hashtags.get(position).getImage())
                    .placeholder(2131230850)
                    .centerCrop()
                    .into(hashtagViewHolder.iconView);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses a different row layout id from the category and novel adapters, but looks up the
        // same view ids inside it.
        View v = LayoutInflater.from(parent.getContext()).inflate(2131558442, parent, false);
        return new HashtagViewHolder(v);
    }

    public class HashtagViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        AppCompatImageButton hiddenEditButton, deleteButton;

        public HashtagViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.circle_icon_card_list);
            titleView = itemView.findViewById(R.id.tv_name_card_list);
            hiddenEditButton = itemView.findViewById(R.id.bt_edit_card_list);
            // Hashtags have no edit action, so the edit button from the row layout is hidden.
            hiddenEditButton.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.bt_delete_card_list);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder rows have no hashtag to delete.
                    if (hashtags.isEmpty()){
                        return;
                    }
                    // Checks the same delete permission id as the other adapters, and only after
                    // the placeholder check has passed.
                    if (WorkActivity.currentUser.getPermissions() != null
                            && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(2131820713))){
                        confirmDeleteHashtag(hashtags.get(getAdapterPosition()));
                    }else {
                        Toast.makeText(context, "sorry, you do not have permission to delete category.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder rows have no hashtag to open.
                    if (hashtags.isEmpty()){
                        return;
                    }
                    FragmentActivity activity = (AppCompatActivity) v.getContext();

                    Fragment imagesFragment = new HashtagFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag_name", hashtags.get(getAdapterPosition()).getHashtag());
                    // HashtagFragment receives the tag text under tag_name and the database key
                    // under tag_id.
                    bundle.putString("tag_id", hashtags.get(getAdapterPosition()).getKey());
                    imagesFragment.setArguments(bundle);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.fragment_container, imagesFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });

        }


    }
}
