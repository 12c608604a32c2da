/*
 * Shows a list of text decorations read from the realtime database path fancy_text/decorations,
 * and passes the search box text on to the adapter. onCreateView resolves the database reference.
 * onViewCreated finds the views, sets up the list and then calls loadFancyTextStyles. That method
 * attaches a value listener, and each of its data callbacks rebuilds the item list, creates a new
 * DecorationAdapter, hides the progress bar and adds a text watcher to the search box.
 * onDestroyView detaches the listener so that no later callback reaches views that no longer
 * exist.
 */
package pashto.poetry.shayeri.fonts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapter.fancy.DecorationAdapter;
import pashto.poetry.shayeri.style.DecorationItem;

public class FancyTextFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on each data callback. The search watcher reads this field when
     * the text changes, so it calls whichever adapter is current.
     */
    private DecorationAdapter decorationAdapter;
    ProgressBar progressBar;
    private EditText searchInput;
    private DatabaseReference databaseReference;
    /**
     * Holds the same listener instance that was attached, so onDestroyView can remove exactly that
     * one.
     */
    private ValueEventListener listener;
    /**
     * One list object that each data callback clears and refills in place; every new adapter is
     * given this same list.
     */
    private ArrayList<DecorationItem> decorations;

    public FancyTextFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here, before onViewCreated calls loadFancyTextStyles, so the reference exists when
        // the listener is attached and when onDestroyView removes it.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("fancy_text").child("decorations");
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains a
        // search field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initializing RecyclerView and its properties
        recyclerView = view.findViewById(R.id.rv_quotes_category);
        progressBar = view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        searchInput = view.findViewById(R.id.search_query);

        // Must come after the views are looked up, because the listener callbacks use
        // recyclerView, progressBar and searchInput.
        loadFancyTextStyles();

    }

    private void loadFancyTextStyles() {
        decorations = new ArrayList<>();
        // addValueEventListener calls onDataChange once with the current data, then again after
        // each change at the path until the listener is removed. The assignment inside the call
        // stores the listener for later removal.
        databaseReference.addValueEventListener(listener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Only a message is shown here; the progress bar stays visible and no adapter is
                // set.
                Toast.makeText(getContext(), "Please enable your internet connection for the latest font styles.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Because onDataChange repeats on every change, clearing first keeps items from
                // being duplicated, for example 5 children arriving twice still gives 5 items.
                if (decorations.size() > 0) {
                    decorations.clear();
                }

                for (DataSnapshot child : snapshot.getChildren()) {
                    // Maps the child's fields onto a DecorationItem, and the child's key becomes
                    // the item's id, so a child stored under key k1 becomes an item with id k1.
                    // setId is skipped for a null result, but the item is still appended.
                    DecorationItem decoration = child.getValue(DecorationItem.class);
                    if (decoration != null) {
                        decoration.setId(child.getKey());
                    }
                    decorations.add(decoration);
                }

                // create the adapter with the context and the loaded styles
                decorationAdapter = new DecorationAdapter(getContext(), decorations);

                // set the adapter object to the Recyclerview
                recyclerView.setAdapter(decorationAdapter);
                progressBar.setVisibility(View.GONE);

                //search
                searchInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // An empty box puts the static value back to "-". For example, typing "ab"
                        // sets it to "ab", and deleting both letters sets it back to "-".
                        if (TextUtils.isEmpty(searchInput.getText().toString())) {
                            DecorationAdapter.separator = "-";
                        } else {
                            DecorationAdapter.separator = searchInput.getText().toString();
                        }
                        // Runs after the static value is updated, on whichever adapter the field
                        // holds at that moment.
                        decorationAdapter.applyFilter();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });


            }

        });

    }

    @Override
    public void onDestroyView() {
        // Removes the listener stored in loadFancyTextStyles so no further onDataChange runs
        // against the destroyed views.
        databaseReference.removeEventListener(listener);
        super.onDestroyView();
    }
}
