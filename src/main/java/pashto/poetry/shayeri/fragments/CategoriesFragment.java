/*
 * Lists poetry categories for the admin, filters them by name as the user types, and creates new
 * ones. The list is read once from db_categories ordered by cat_no and held in categories, which
 * both the search watcher and the create dialog use. Both return early until that read has built
 * the adapter. A new category is pushed to the database and, once the write succeeds, added to the
 * local list so it shows without a reload.
 */
package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.CategoryAdapter;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class CategoriesFragment extends Fragment {

    LinearLayoutManager layoutManager;
    /**
     * Null until the single read finishes; afterwards it is the unfiltered source for search and
     * for the next cat_no.
     */
    private ArrayList<Category> categories;
    /**
     * Reused for every search: it is cleared and refilled on each keystroke, so the adapter
     * receives the same list object each time.
     */
    private final ArrayList<Category> filteredCategories = new ArrayList<>();
    private FloatingActionButton addButton;
    private CategoryAdapter adapter;
    /**
     * The field initialiser runs at construction, so the database reference exists before any view
     * is built.
     */
    DatabaseReference categoriesRef = FirebaseDatabase.getInstance().getReference().child("db_categories");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditText editText = view.findViewById(R.id.search);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing before the categories have loaded is ignored, since there is no adapter
                // or list to filter yet.
                if (adapter == null) return;
                // Matching is case-insensitive and by substring: typing gh keeps Ghazal and Afghan
                // but drops Nazm.
                String newText = charSequence.toString().toLowerCase();
                if (newText.equals("") || TextUtils.isEmpty(newText)) {
                    // An empty box hands back the full loaded list.
                    adapter.setCategories(categories);
                } else {
                    filteredCategories.clear();
                    for (Category category : categories) {
                        if (category.getCat_name().toLowerCase().startsWith(newText) || category.getCat_name().toLowerCase().contains(newText)) {
                            filteredCategories.add(category);
                        }
                    }
                    adapter.setCategories(filteredCategories);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The title lives in the hosting activity's layout and is reached through WorkActivity's
        // static context.
        TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
        title.setText(WorkActivity.currentContext.getString(R.string.activity_title_categories));

        addButton = view.findViewById(R.id.add_category);

        RecyclerView recyclerView = view.findViewById(R.id.categories);
        // The layout manager is kept in a field so the create flow can scroll to the top after an
        // insert.
        recyclerView.setLayoutManager(layoutManager  = new LinearLayoutManager(WorkActivity.currentContext));
        recyclerView.setHasFixedSize(true);

        // A one-time read, so changes made elsewhere appear only when this fragment's view is
        // built again.
        categoriesRef.orderByChild("cat_no").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                categories = new ArrayList<>();
                if (categories.size()>0){
                    categories.clear();
                }
                // Children arrive in ascending cat_no order, and each category's database key is
                // stored as its id.
                for (DataSnapshot child: snapshot.getChildren()) {
                    Category category = child.getValue(Category.class);
                    if (category != null) {
                        category.setId(child.getKey());

                    }
                    categories.add(category);

                }

                // The adapter is created here because it needs the loaded list; creating it also
                // unlocks search and saving.
                adapter = new CategoryAdapter(WorkActivity.currentContext, categories);

                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(WorkActivity.currentContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Creating needs the edit permission, which is separate from the role that opened
                // this screen.
                if (WorkActivity.currentUser.getPermissions() != null && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_edit))) {
                    showCreateCategoryDialog();
                } else {
                    Toast.makeText(getContext(), "sorry, you do not have permissions to add new category.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds and shows the dialog for a new category. The save handler fills empty link and
     * details fields with placeholder words, requires a name, then writes a Category with a fresh
     * push key and the next cat_no. The dialog closes only when the write succeeds, so a failed
     * save keeps the typed values.
     */
    public void showCreateCategoryDialog() {
        ContentEditorDialog dialog = new ContentEditorDialog(WorkActivity.currentContext);
        dialog.setCancelable(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_content_editor);

        TextView categoryName = dialog.findViewById(R.id.poetry_content_editor_name);
        Button cancel = dialog.findViewById(R.id.cancel_button);
        TextView originalLink = dialog.findViewById(R.id.poetry_content_editor_category);
        TextView details = dialog.findViewById(R.id.poetry_content_editor_details);
        TextView facebook = dialog.findViewById(R.id.poetry_content_editor_facebook);
        TextView youtube = dialog.findViewById(R.id.poetry_content_editor_youtube);
        TextView telegram = dialog.findViewById(R.id.poetry_content_editor_telegram);
        TextView whatsapp = dialog.findViewById(R.id.poetry_content_editor_whatsapp);

        ImageView imageView = dialog.findViewById(R.id.image_view);

        CheckBox copy = dialog.findViewById(R.id.poetry_content_editor_category_checkbox);

        Button saveBtn = dialog.findViewById(R.id.edit_category);
        saveBtn.setText("Create Category");

        // Previews the image behind the typed link
        originalLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Glide is asked to load only when there is text, so clearing the field leaves the
                // last preview in place.
                if (charSequence.length() != 0) {
                    Glide.with(WorkActivity.currentContext).load(charSequence.toString()).into(imageView);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Saving before the list loads is ignored, because both cat_no and the insert need
                // the loaded list.
                if (adapter == null) return;
                ProgressDialog progressDialog = new ProgressDialog(WorkActivity.currentContext);
                progressDialog.setMessage("loading");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Empty link and details fields get placeholder words before the Category is
                // built, so those values are never stored empty.
                if (originalLink.getText().equals("") || TextUtils.isEmpty(originalLink.getText())) {
                    originalLink.setText("link");
                }

                if (details.getText().equals("") || TextUtils.isEmpty(details.getText())) {
                    details.setText("details");
                }
                // A missing name marks the field and removes the spinner, leaving the dialog open
                // for correction.
                if (TextUtils.isEmpty(categoryName.getText())) {
                    categoryName.setError("Category name must not be null.");
                    progressDialog.dismiss();
                } else {

                    Category category = new Category(categoryName.getText().toString().trim(), originalLink.getText().toString().trim(), details.getText().toString().trim());

                    // The checkbox is stored in cat_copy as 1 or 0.
                    if (copy.isChecked()) {
                        category.setCat_copy(1);
                    } else {
                        category.setCat_copy(0);
                    }

                    category.setWhatsapp(whatsapp.getText().toString().trim());
                    category.setFaceboook(facebook.getText().toString().trim());
                    category.setTelegram(telegram.getText().toString().trim());
                    category.setYoutube(youtube.getText().toString().trim());

                    // Numbered after the loaded categories: with 12 loaded, the new one gets
                    // cat_no 13, which places it last in the cat_no-ordered read.
                    category.setCat_no(categories.size() +1);

                    // The push key is kept as the id too, so the new row can be edited, deleted and
                    // opened at once.
                    DatabaseReference categoryRef = categoriesRef.push();
                    category.setId(categoryRef.getKey());
                    categoryRef.setValue(category).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                progressDialog.dismiss();

                                // Shown at position 0 and scrolled to so it is visible right away;
                                // a later load places it by its cat_no.
                                categories.add(0, category);
                                adapter.notifyItemInserted(0);
                                layoutManager.scrollToPositionWithOffset(0, 0);

                                Toast.makeText(WorkActivity.currentContext, "Category created successfully!", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();
                            } else {
                                // On failure the spinner goes away but the dialog stays open with
                                // its inputs.
                                progressDialog.dismiss();
                                Toast.makeText(WorkActivity.currentContext, "Error occured, please try again.!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
