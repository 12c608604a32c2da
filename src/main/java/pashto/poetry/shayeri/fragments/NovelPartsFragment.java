/*
 * Shows the parts of one novel, chosen by the novel_id and novel_name arguments, and offers a
 * button to add a part. It keeps a live listener on db_novel_parts under that novel id, rebuilds
 * the list and adapter on every change, and removes the listener when the view is destroyed.
 * Without arguments no data is loaded and the title is left unchanged.
 */
package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.NovelPartAdapter;
import pashto.poetry.shayeri.model.NovelPart;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class NovelPartsFragment extends Fragment {

    DatabaseReference novelPartsRef;
    ValueEventListener partsListener;
    NovelPart novelPart;
    FloatingActionButton addButton;
    ArrayList<NovelPart> novelParts;
    RecyclerView recyclerView;

    String novelName, novelId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the categories layout, which supplies the list and add-button ids used below.
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        addButton = view.findViewById(R.id.add_category);
        recyclerView = view.findViewById(R.id.categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // The click reads novelId when tapped, after the arguments below have set it; without
        // arguments it stays null.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adding parts needs the edit permission held by the signed-in user.
                if (WorkActivity.currentUser.getPermissions() != null && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.permission_edit))) {
                    ContentEditorDialog dialog = new ContentEditorDialog(getContext());
                    dialog.setCancelable(false);

                    dialog.createNovelPart(novelId);

                    dialog.show();
                } else {
                    Toast.makeText(getContext(), "Sorry, you do not have the permission to create new Novel part!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (bundle != null) {
            novelId = bundle.getString("novel_id");
            novelName = bundle.getString("novel_name");
            TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
            title.setText(novelName);
            novelPartsRef = FirebaseDatabase.getInstance().getReference().child("db_novel_parts").child(novelId);
            // A persistent listener, so any change under this novel's node, including new parts,
            // rebuilds the list.
            partsListener = novelPartsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    novelParts = new ArrayList<>();

                    for (DataSnapshot ds : snapshot.getChildren()) {
                        novelPart = ds.getValue(NovelPart.class);
                        if (novelPart != null) {
                            novelPart.setId(ds.getKey());
                        }

                        novelParts.add(novelPart);

                    }

                    // A new adapter is built on each change and given the novel id along with the
                    // parts.
                    recyclerView.setAdapter(new NovelPartAdapter(getContext(), novelParts, novelId));


                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }


    }

    /**
     * The listener is removed together with the view, since its callback uses recyclerView from
     * that view; it exists only when arguments were given.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (partsListener != null) {
            novelPartsRef.removeEventListener(partsListener);
        }
    }
}
