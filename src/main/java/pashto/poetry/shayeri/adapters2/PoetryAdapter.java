/*
 * Shows the poetry of one category from db_poetries/<categoryId>, collapsed to five lines until a
 * row is tapped. Each row's edit and delete buttons check the current user's permissions first.
 * Delete opens a confirm dialog: PoetryDeleteListener removes the node through poetriesRef, and
 * PoetryDeleteCallback drops the item from poetries. Edit opens a ContentEditorDialog, writes the
 * whole Poetry back to its node and then redraws the list.
 */
package pashto.poetry.shayeri.adapters2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.model.Poetry;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class PoetryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Points at db_poetries/<categoryId>; PoetryDeleteListener builds its delete path from it.
     */
    DatabaseReference poetriesRef;
    Context context;
    String categoryId;
    /**
     * May be replaced by updatePoetries. The delete callback reads this field, so it acts on
     * whatever list is current when the delete completes.
     */
    ArrayList<Poetry> poetries;

    public PoetryAdapter(Context context, ArrayList<Poetry> poetries, String categoryId) {
        this.context = context;
        this.poetries = poetries;
        this.categoryId = categoryId;
        poetriesRef = FirebaseDatabase.getInstance().getReference().child("db_poetries").child(categoryId);
        FirebaseAuth.getInstance();
    }

    /**
     * position is kept for the notifications after removal; the item itself is matched by
     * equality, not by position.
     */
    private void deletePoetry(Poetry poetry, int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Poetry")
                .setMessage("Are you sure to delete the poetry? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new PoetryDeleteListener(this, poetry, position));
        builder.create();
        builder.show();
    }

    /**
     * Swaps in a new list and redraws every row. The caller's list is used directly, not copied.
     */
    public void updatePoetries(ArrayList<Poetry> poetries){
        this.poetries = poetries;
        notifyDataSetChanged();
    }

    /**
     * Builds the dialog on WorkActivity.currentContext rather than the adapter context, so that
     * activity must be alive. The progress dialog still uses the adapter context.
     */
    public void showEditDialog(Poetry poetry, String catId, int position){
        ContentEditorDialog dialog = new ContentEditorDialog(WorkActivity.currentContext);
        // The title feature must be requested before setContentView, or Android throws, so this
        // order is kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.content_editor_dialog);
        dialog.setCancelable(true);
        // The buttons and the input come from content_editor_dialog, so they can only be found
        // after setContentView.
        Button cancel = dialog.findViewById(R.id.cancel);
        TextView textInput = dialog.findViewById(R.id.et_text);
        Button confirm = dialog.findViewById(R.id.confirm);
        confirm.setText("Update Poetry");
        textInput.setText(poetry.getPoetry_text());

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the empty-text check, so the error branch
                // below dismisses it too.
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("loading");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Example: null or empty text fails the first test and "   " fails the second, so
                // both reach the error branch.
                if (!TextUtils.isEmpty(textInput.getText()) && !textInput.getText().toString().trim().equals("")){
                    // This changes the Poetry object held in the list before the write finishes.
                    // If the write fails, the old text is put back.
                    String oldText = poetry.getPoetry_text();
                    poetry.setPoetry_text(textInput.getText().toString().trim());
                    // setValue at the existing id replaces the stored node in place rather than
                    // adding a new one; catId picks the category node.
                    FirebaseDatabase.getInstance().getReference().child("db_poetries").child(catId).child(poetry.getId()).setValue(poetry)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // On success the list already holds the new text, so
                                    // notifyDataSetChanged is enough to redraw it.
                                    if (task.isSuccessful()){
                                        progressDialog.dismiss();
                                        Toast.makeText(context, "Updated successfully!", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        notifyDataSetChanged();
                                    }else{
                                        // On failure the editor stays open, so the text can be
                                        // corrected and sent again.
                                        progressDialog.dismiss();
                                        poetry.setPoetry_text(oldText);
                                        Toast.makeText(context, "Some error occured.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else {
                    progressDialog.dismiss();
                    textInput.setError("Poetry text must not be null.");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return poetries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoetryViewHolder viewHolder = (PoetryViewHolder) holder;
        viewHolder.textView.setText(poetries.get(position).getPoetry_text());
        // Five lines is set again on each bind, so a recycled row that was expanded by a tap
        // starts collapsed.
        viewHolder.textView.setMaxLines(5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poetry, parent, false);
        return new PoetryViewHolder(view);
    }


    public class PoetryViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        CircleImageView imageView;
        ImageButton deleteButton, editButton;

        public PoetryViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_item_image);
            // The shared row layout has an image that poetry rows do not use.
            imageView.setVisibility(View.GONE);
            editButton = itemView.findViewById(R.id.ib_edit);
            deleteButton = itemView.findViewById(R.id.ib_delete);
            textView = itemView.findViewById(R.id.tv_item_text);

            // A tap expands only this holder's text view, and it stays expanded until the next
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete needs the delete permission string from WorkActivity.currentContext's
                    // resources; a null permission list denies it.
                    if (WorkActivity.currentUser.getPermissions() != null &&
                            WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_delete))){
                        // getAdapterPosition() is read twice here, once for the item and once for
                        // the stored position. Both come from the same click.
                        deletePoetry(poetries.get(getAdapterPosition()), getAdapterPosition());
                    }else{
                        Toast.makeText(context, "sorry, you do not have permission to delete poetry.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WorkActivity.currentUser.getPermissions() != null &&
                            WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_update))){
                        // categoryId is passed so the edit writes under the same category node
                        // that poetriesRef points to.
                        showEditDialog(poetries.get(getAdapterPosition()), categoryId, getAdapterPosition());
                    }else{
                        Toast.makeText(context, "sorry, you do not have permission to update poetry.", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

    }
}
