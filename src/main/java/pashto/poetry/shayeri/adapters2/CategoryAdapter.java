/*
 * Shows a list of Category rows that the caller supplies in a RecyclerView. Each row has a name, a
 * Glide-loaded icon, and edit and delete buttons. Both buttons first check
 * WorkActivity.currentUser's permission list for a string resource. Delete opens a Yes/No dialog
 * whose Yes handler is a CategoryDeleteListener, which removes the record under db_categories;
 * CategoryDeleteCallback then edits this adapter's categories list and posts removal
 * notifications. Tapping a row swaps a PoetryFragment into fragment_container, passing the
 * category's name and id. Unlike the other adapters in this package, this class never reads the
 * database for its list; it comes only from the constructor or setCategories.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.fragments.PoetryFragment;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private so CategoryDeleteCallback can remove a deleted entry directly. The list is
     * stored by reference, so the caller and this adapter share the same ArrayList.
     */
    ArrayList<Category> categories;
    /**
     * Used for dialogs, toasts and Glide here, and read by CategoryDeleteCallback for its toasts.
     */
    final Context context;


    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Builds a Yes/No confirmation. The position is captured now and is only used later, after the
     * server delete succeeds, for notifyItemRemoved.
     */
    private void confirmDeleteCategory(final Category category, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete Category")
                .setMessage("Are you sure to delete the category? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("Yes", new CategoryDeleteListener(this, category, position));

        builder.create();
        builder.show();
    }

    /**
     * Swaps in a whole new list and rebinds every visible row. No item-level diff is computed.
     */
    public void setCategories(@NonNull ArrayList<Category> categories){
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        viewHolder.nameView.setText(categories.get(position).getCat_name());

        // Glide loads the icon asynchronously. Calling into() on a recycled holder's view replaces
        // any earlier request for that view.
        Glide
                .with(context)
                .load(categories.get(position).cat_icon)
                .centerCrop()
                .into(viewHolder.iconView);


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row from a numeric layout id, the same one NovelAdapter uses. It is not
        // attached to parent here because RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(2131558443, parent, false );
        return new CategoryViewHolder(v);
    }

    /**
     * Non-static inner class, so its listeners can reach categories, context and
     * confirmDeleteCategory of the enclosing adapter.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iconView;
        ImageButton editButton, deleteButton;
        TextView nameView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.circle_icon_card_list);
            editButton = itemView.findViewById(R.id.bt_edit_card_list);
            deleteButton = itemView.findViewById(R.id.bt_delete_card_list);
            nameView = itemView.findViewById(R.id.tv_name_card_list);

            // Listeners are installed once per holder and read getAdapterPosition at click time. A
            // recycled holder therefore acts on the category it currently shows.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion needs a non-null permission list containing the string under
                    // resource id 2131820713. The same id gates delete in every adapter of this
                    // package.
                    if (WorkActivity.currentUser.getPermissions() != null
                            && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(2131820713))){
                        confirmDeleteCategory(categories.get(getAdapterPosition()), getAdapterPosition());
                    }else {
                        Toast.makeText(context, "sorry, you do not have permission to delete category.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing is gated by a second id, 2131820714, which NovelAdapter's edit
                    // button also checks.
                    if (WorkActivity.currentUser.getPermissions() != null
                            && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(2131820714))){
                        ContentEditorDialog editorDialog = new ContentEditorDialog(context);
                        editorDialog.setTitle("Edit Category");
                        // Non-cancelable, so Back or a touch outside does not close the editor.
                        editorDialog.setCancelable(false);
                        // Hands over the whole Category object; NovelAdapter's editor receives
                        // only an id.
                        editorDialog.updateCategory(categories.get(getAdapterPosition()));
                        editorDialog.show();
                    }else {
                        Toast.makeText(context, "sorry, you do not have permission to edit Poet Name.", Toast.LENGTH_SHORT).show();
                    }



                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires the row's view context to be an AppCompatActivity, whose support
                    // fragment manager runs the transaction.
                    FragmentActivity activity = (AppCompatActivity) view.getContext();

                    Fragment poetryFragment = new PoetryFragment();
                    Bundle bundle = new Bundle();
                    // PoetryFragment receives the category's name and database id under these two
                    // keys.
                    bundle.putString("category_name", categories.get(getAdapterPosition()).getCat_name());
                    bundle.putString("category_id", categories.get(getAdapterPosition()).getId());
                    poetryFragment.setArguments(bundle);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.fragment_container, poetryFragment);
                    // With the transaction on the back stack, Back returns to this list.
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
        }


    }
}
