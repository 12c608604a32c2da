/*
 * Shows hashtag images in a RecyclerView, each row a Glide-loaded image with only a delete button
 * left visible. Deleting runs as a chain: a permission check in the holder, a confirm dialog,
 * removal of the entry under hashtagsRef by its key, and then deletion of the image file in
 * Firebase Storage. The adapter reads the list it was given but never changes it, so a deleted row
 * stays until the list is changed and the adapter notified.
 */
package pashto.poetry.shayeri.adapters2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.model.HashtagImage;

public class HashtagImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<HashtagImage> hashtags;
    /**
     * Parent node of the hashtag entries; each entry is addressed by HashtagImage.getKey().
     */
    private final DatabaseReference hashtagsRef;

    public HashtagImageAdapter(Context context,
                               ArrayList<HashtagImage> hashtags,
                               DatabaseReference hashtagsRef) {
        this.context = context;
        this.hashtags = hashtags;
        this.hashtagsRef = hashtagsRef;
    }

    /**
     * Removes the database entry before the storage file. If the entry removal fails, the chain
     * stops there and the file is left in place.
     */
    private void deleteHashtag(HashtagImage hashtag){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Hashtag")
                .setMessage("Are you sure to delete the category? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hashtagsRef.child(hashtag.getKey()).removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null){
                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        // delete the image file
                        FirebaseStorage.getInstance().getReferenceFromUrl(hashtag.getHashtag()).delete()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        Toast.makeText(context, "Deleted Successfully.",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    // A failed file delete still reports the entry as deleted,
                                    // because the database removal has already completed by this
                                    // point.
                                    @Override
                                    public void onFailure(Exception e) {
                                        Toast.makeText(context, "Deleted Successfully but no image file found.", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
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
        // Row count follows the list size; the adapter never adds or removes entries itself.
        return hashtags.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HashtagViewHolder viewHolder = (HashtagViewHolder) holder;
        // getHashtag() is used both as the Glide image source and, on delete, as the URL given to
        // getReferenceFromUrl, so it must be a Firebase Storage URL for the file delete to work.
        Glide.with(context).load(hashtags.get(position).getHashtag())
                .placeholder(R.drawable.userimage).centerCrop().into(viewHolder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the category row layout; the holder hides the parts a hashtag row does not use.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new HashtagViewHolder(view);
    }

    public class HashtagViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;
        TextView textView;
        AppCompatImageButton editButton, deleteButton;

        public HashtagViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_image);
            textView = itemView.findViewById(R.id.tv_item_text);
            // Only the image and delete button are shown: the text view and edit button are hidden
            // once, when the holder is created.
            textView.setVisibility(View.GONE);
            editButton = itemView.findViewById(R.id.ib_edit);
            editButton.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.ib_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user passes only if the permission list is non-null and contains the
                    // delete permission string read from WorkActivity.currentContext's resources.
                    if (WorkActivity.currentUser.getPermissions() != null &&
                            WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_delete))){
                        // The row is looked up by getAdapterPosition() at click time, because this
                        // listener is set once per holder and the holder is reused for other rows.
                        deleteHashtag(hashtags.get(getAdapterPosition()));
                    }else{
                        Toast.makeText(context, "sorry, you do not have permission to " +
                                "delete category.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
