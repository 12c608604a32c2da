/*
 * Shows every entry under posted_poetry through PendingPoetryAdapter, last key first, and keeps it
 * current with a live listener. The adapter is created once around postedPoetries. Each change
 * clears and refills that same list, then calls notifyDataSetChanged, so the adapter is never
 * replaced. The listener is added in onViewCreated and removed in onDestroyView.
 */
package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.Collections;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.PendingPoetryAdapter;
import pashto.poetry.shayeri.model.Poetry;

public class PostedPoetryFragment extends Fragment {

    /**
     * Only cleared and refilled, never reassigned, so it stays the same list object that was
     * passed to the adapter.
     */
    private final ArrayList<Poetry> postedPoetries = new ArrayList<>();
    /**
     * Built when the fragment instance is constructed, so the same reference is used to add the
     * listener and to remove it.
     */
    private final DatabaseReference postedRef = FirebaseDatabase.getInstance().getReference().child("posted_poetry");
    PendingPoetryAdapter adapter;
    private ValueEventListener postedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poetry2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.categories_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
        title.setText(getContext().getString(R.string.posted_poetry));
        adapter = new PendingPoetryAdapter(WorkActivity.currentContext, postedPoetries);
        recyclerView.setAdapter(adapter);
        postedListener = postedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("TAG111", "onDataChange: "+dataSnapshot.toString());
                postedPoetries.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Poetry poetry = data.getValue(Poetry.class);
                    poetry.setId(data.getKey());
                    postedPoetries.add(poetry);
                }
                // Reversal turns ascending key order into descending, so the most recently pushed
                // entry lands at position 0.
                Collections.reverse(postedPoetries);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in onViewCreated, so a recreated view never ends up with two
        // listeners.
        postedRef.removeEventListener(postedListener);
    }
}
