/*
 * Lists the parts of one novel with name and text, and gives each row an edit and a delete button
 * guarded by the current user's permissions. Edits are handed to ContentEditorDialog with the part
 * id and novel id. Deletes go through a confirm dialog and remove
 * db_novel_parts/<novelId>/<partId>. Neither action changes novelParts, so a row reflects a change
 * only once the list is changed and the adapter notified.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.model.NovelPart;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class NovelPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   Context context;
   ArrayList<NovelPart> novelParts;
   DatabaseReference partsRef;
   /**
    * Kept for the edit dialog, which receives it alongside the part id.
    */
   String novelId;

    public NovelPartAdapter(Context context, ArrayList<NovelPart> novelParts, String novelId) {
        this.context = context;
        this.novelParts = novelParts;
        this.novelId = novelId;
        // Built once from novelId; changing the novelId field later does not move this reference.
        partsRef = FirebaseDatabase.getInstance().getReference().child("db_novel_parts").child(novelId);
    }

    /**
     * Takes only the part id, so the path removed is partsRef/<id> and no list position is kept.
     */
    private void deletePart(String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(true) lets back or an outside tap close the dialog the same way as No.
        builder.setTitle("Delete Novel Part")
                .setMessage("Are you sure to delete the novel part? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog; nothing is removed.
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The completion listener runs on failure too, so databaseError is checked before
                // the success toast.
                partsRef.child(id).removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // The confirm dialog is closed first, so it closes whether the removal
                        // worked or not.
                        dialog.dismiss();
                        if (databaseError != null){
                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the database node is removed; novelParts still holds the part.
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
        // Row count is the list size. The list belongs to the caller and is never changed here.
        return novelParts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NovelPartViewHolder viewHolder = (NovelPartViewHolder) holder;
        // Name and text are set on each bind, so a recycled holder shows the part of its current
        // row.
        viewHolder.nameView.setText(novelParts.get(position).getName());
        viewHolder.textView.setText(novelParts.get(position).getText());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_part, parent, false);
        return new NovelPartViewHolder(view);
    }


    /**
     * Binds the edit and delete buttons once, when the holder is created. The row they act on is
     * looked up through getAdapterPosition() at click time.
     */
    public class NovelPartViewHolder extends RecyclerView.ViewHolder{

        ImageButton editButton, deleteButton;
        TextView textView, nameView;

        public NovelPartViewHolder(View itemView) {
            super(itemView);

            editButton = itemView.findViewById(R.id.ib_edit);
            deleteButton = itemView.findViewById(R.id.ib_delete);
            textView = itemView.findViewById(R.id.text_part);
            nameView = itemView.findViewById(R.id.tv_novel_part_name);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null permission list counts as no permissions. The permission names are
                    // read from string resources, so WorkActivity.currentContext must exist when
                    // the button is clicked.
                    if (WorkActivity.currentUser.getPermissions() != null &&
                            WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_delete))){
                        deletePart(novelParts.get(getAdapterPosition()).getId());
                    }else{
                        Toast.makeText(context, "sorry, you do not have permission to delete novel part.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing needs the update permission, checked the same way as delete.
                    if (WorkActivity.currentUser.getPermissions() != null &&
                            WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_update))){
                        // The editor gets the part id and the novel id; nothing in this adapter
                        // refreshes the row after it closes.
                        ContentEditorDialog dialog = new ContentEditorDialog(context);
                        dialog.setCancelable(true);
                        dialog.setTitle("Edit Novel Part");
                        dialog.updateNovelPart(novelParts.get(getAdapterPosition()).getId(), novelId);
                        dialog.show();
                    }else{
                        Toast.makeText(context, "sorry, you do not have permission to delete novel part.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }
}
