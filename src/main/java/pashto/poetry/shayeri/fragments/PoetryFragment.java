/*
 * Lists the poems of one category from db_poetries/<category_id> in reverse key order, which for
 * push keys puts the newest first. It filters them with a case-insensitive text search and lets
 * permitted users add a poem. onViewCreated reads category_id and category_name from the
 * arguments, sets the host title and loads the category once; the adapter is built from that load.
 * createPoetry opens a dialog that writes a new Poetry under a push key and, on success, inserts
 * it at the top of the in-memory list instead of reloading. The search and the insert both work on
 * the poetries list that the adapter was built with.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.PoetryAdapter;
import pashto.poetry.shayeri.model.Poetry;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class PoetryFragment extends Fragment {

    /**
     * Assigned only in createPoetry. The initial load builds its own reference to the same path.
     */
    private DatabaseReference poetriesRef;
    private PoetryAdapter adapter;
    private RecyclerView recyclerView;
    private String categoryId;
    /**
     * The full, unfiltered list passed to the adapter; it is null until the first load completes.
     */
    private ArrayList<Poetry> poetries;
    LinearLayoutManager layoutManager;

    /**
     * Reused across searches: it is cleared and refilled on each keystroke, then handed to the
     * adapter in place of the full list.
     */
    private final ArrayList<Poetry> filteredPoetries = new ArrayList<>();

    public PoetryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.admin_common_view, container, false);
    }

    /**
     * Needs categoryId from the arguments, because the new poem is written to
     * db_poetries/<categoryId>.
     */
    private void createPoetry() {
        poetriesRef = FirebaseDatabase.getInstance().getReference().child("db_poetries").child(categoryId);
        final ContentEditorDialog dialog = new ContentEditorDialog(WorkActivity.currentContext);
        dialog.setCancelable(false);

        // Blocks input while the write runs. The completion callback dismisses it whatever the
        // result.
        ProgressDialog progressDialog = new ProgressDialog(WorkActivity.currentContext);
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);

        dialog.setContentView(R.layout.poetry_dialog);

        Button cancelButton = dialog.findViewById(R.id.btn_bottom_1);
        final TextView poetryText = dialog.findViewById(R.id.poetryText);
        Button submitButton = dialog.findViewById(R.id.btn_bottom_2);
        submitButton.setText(WorkActivity.currentContext.getString(R.string.base_submit));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(poetryText.getText())) {
                    poetryText.setError("Poetry text must not be null.");
                } else {
                    progressDialog.show();
                    final Poetry poetry = new Poetry();
                    poetry.setPoetry_text(poetryText.getText().toString().trim());

                    // push().getKey() only generates a fresh key on the device. The value is then
                    // written at that key with setValue, and the same key is stored inside the
                    // Poetry as its id.
                    String id = poetriesRef.push().getKey();
                    poetry.setId(id);
                    if (id != null) {
                        poetriesRef.child(id).setValue(poetry).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                progressDialog.dismiss();
                                if (task.isSuccessful()) {
                                    // Inserting at index 0 matches the newest-first order of the
                                    // loaded list. notifyItemInserted(0) and the scroll to offset
                                    // 0 bring the new poem into view without a reload.
                                    poetries.add(0, poetry);
                                    adapter.notifyItemInserted(0);
                                    layoutManager.scrollToPositionWithOffset(0,0);
                                    Toast.makeText(WorkActivity.currentContext, "Poetry created successfully!", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    // On failure the dialog stays open with the text intact, so
                                    // the user can submit again.
                                    Toast.makeText(WorkActivity.currentContext, "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        EditText searchView = view.findViewById(R.id.search_text);
        searchView.setHint(WorkActivity.currentContext.getString(R.string.search_poetry));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter == null) return;
                String filterText = s.toString();
                // An empty query restores the full list. Otherwise every poem whose text contains
                // the query, compared in lower case, is collected; e.g. the query "Rose" matches
                // "rose" and "ROSES".
                if (!filterText.equals("") && !TextUtils.isEmpty(filterText)) {
                    filteredPoetries.clear();
                    for (Poetry poetry : poetries) {
                        if (poetry.getPoetry_text().toLowerCase().contains(filterText.toLowerCase())) {
                            filteredPoetries.add(poetry);
                        }
                    }
                    adapter.updatePoetries(filteredPoetries);
                } else {
                    adapter.updatePoetries(poetries);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        FloatingActionButton addButton = view.findViewById(R.id.fab);

        recyclerView = view.findViewById(R.id.categories_list_view);
        layoutManager = new LinearLayoutManager(WorkActivity.currentContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);



        if (bundle != null) {
            categoryId = bundle.getString("category_id");
            String categoryName = bundle.getString("category_name");
            TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
            title.setText(categoryName);
            // A one-time read ordered by key. Later database changes show up only through
            // createPoetry's local insert, not through this listener.
            FirebaseDatabase.getInstance().getReference().child("db_poetries").child(categoryId).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    poetries = new ArrayList<>();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // A child that yields null is still added to the list, just without an id.
                        Poetry poetry = data.getValue(Poetry.class);
                        if (poetry != null) {
                            poetry.setId(data.getKey());
                        }
                        poetries.add(poetry);
                    }
                    // Reversing the key-ordered list puts the last key first; e.g. keys a, b, c
                    // are shown as c, b, a.
                    Collections.reverse(poetries);
                    // The adapter is created only after data arrives, so poetries and adapter stay
                    // null until then, and a search before that does nothing.
                    adapter = new PoetryAdapter(WorkActivity.currentContext, poetries, categoryId);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

        // The permission is checked once, when the view is created, and decides which of two click
        // handlers gets installed; changes to the permission list afterwards do not switch them.
        if (WorkActivity.currentUser.getPermissions() != null && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.category_permission))) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createPoetry();
                }
            });
        } else {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(WorkActivity.currentContext, "Sorry, you do not have the permission to create new poetry!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
