/*
 * Shows each child of the Firebase "users" node as a row with the user's name and edit and delete
 * buttons. The constructor registers a value listener that rebuilds the whole list from each
 * snapshot and rebinds all rows; the listener stays registered until the adapter is detached from
 * its RecyclerView. Deleting goes through a confirmation dialog and removes the node in Firebase,
 * after which the listener's next snapshot drops the row. Editing hands the row's User object to
 * ContentEditorDialog.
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.model.User;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CircleImageView avatarImage;
        ImageButton deleteButton, editButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            // The avatar is hidden for every row, so only the name and the two buttons show.
            avatarImage.setVisibility(View.GONE);
            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            nameText = itemView.findViewById(R.id.nameText);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is read from the list at the holder's position when clicked, so it
                    // matches the row bound at that moment.
                    confirmDelete(users.get(getAdapterPosition()).getId());
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentEditorDialog dialog = new ContentEditorDialog(context);
                    dialog.setTitle("Edit User");
                    dialog.setCancelable(true);
                    // Passes the row's User object from the list, taken at the click-time
                    // position, to the dialog.
                    dialog.updateUser(users.get(getAdapterPosition()));
                    dialog.show();

                }
            });
        }
    }
    ArrayList<User> users;
    Context context;
    /**
     * Holds whichever user was read last in onDataChange; it serves only as the loop variable
     * there.
     */
    User currentUser;
    /**
     * Kept so onDetachedFromRecyclerView can unregister the same listener object that the
     * constructor added.
     */
    ValueEventListener usersListener;

    /**
     * The list starts empty and is filled from the "users" node through the listener passed to
     * addValueEventListener().
     */
    public UserAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .addValueEventListener(usersListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Each snapshot holds the whole "users" node, so the list is cleared and
                        // refilled rather than merged; the clear is skipped when the list is
                        // already empty.
                        if (users.size() > 0) {
                            users.clear();
                        }
                        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                        for (DataSnapshot child : children) {
                            currentUser = child.getValue(User.class);
                            if (currentUser != null) {
                                // The child's key becomes the id that confirmDelete later uses to
                                // address the node.
                                currentUser.setId(child.getKey());
                            }
                            users.add(currentUser);
                        }

                        // One full rebind per snapshot, since any number of users may have been
                        // added, changed or removed.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Unregisters the listener added in the constructor, so snapshots stop updating this
        // adapter once it leaves its RecyclerView.
        FirebaseDatabase.getInstance().getReference().child("users").removeEventListener(usersListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapte_user_item, parent, false);

        return new ViewHolder(itemView);
    }

    private void confirmDelete(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete User")
                .setMessage("Are you sure to delete the novel? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        // Only the database node is removed here; the list is not changed
                        // directly, and the row goes away when the value listener receives the
                        // updated "users" snapshot.
                        FirebaseDatabase.getInstance().getReference().child("users").child(id).removeValue(new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                dialog.dismiss();

                                // On failure the Firebase error message is shown and the success
                                // toast is skipped; the dialog is dismissed in both cases.
                                if (error != null){
                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        User user = users.get(position);
        viewHolder.nameText.setText(user.getName());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
