/*
 * Shows the parts of one novel, chosen by the novel_id extra, in a two-column right-to-left grid.
 * loadParts listens to db_novels/<id> for the novel itself and puts its writer in the heading.
 * Each time that fires, it re-registers a listener on db_novel_parts/<id>. That listener rebuilds
 * the parts list and installs a fresh CategoryAdapter given both the parts and the novel.
 * onDestroy removes both listeners.
 */
package pashto.poetry.shayeri.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapters.CategoryAdapter;
import pashto.poetry.shayeri.model.Novel;
import pashto.poetry.shayeri.model.NovelPart;

public class NovelPartsActivity extends AppCompatActivity {


    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView writerView;
    /**
     * Key of the novel taken from the launching intent; every database path in this class is built
     * from it.
     */
    String novelId;

    DatabaseReference database;
    ArrayList<NovelPart> parts;
    Novel novel;
    NovelPart part;
    /**
     * Kept so onDestroy can remove exactly the registrations made in loadParts.
     */
    ValueEventListener novelListener, partsListener;

    /**
     * Load the novel and all its parts
     */
    private void loadParts() {
        // The listener is assigned inside the call so the same object can later be passed to
        // removeEventListener.
        database.child("db_novels").child(novelId).addValueEventListener(novelListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The key is copied into the id because it is not one of the mapped fields.
                novel = dataSnapshot.getValue(Novel.class);
                if (novel != null)
                    novel.setId(dataSnapshot.getKey());
                if (novel != null)
                    writerView.setText(novel.getWriter());

                // A novel change replaces the parts listener instead of adding one more.
                if (partsListener != null)
                    database.child("db_novel_parts").child(novelId).removeEventListener(partsListener);
                database.child("db_novel_parts").child(novelId).addValueEventListener(partsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A new list each time, so a change under the parts node replaces the grid
                        // contents instead of appending to them.
                        parts = new ArrayList<>();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            part = ds.getValue(NovelPart.class);
                            if (part != null)
                                part.setId(ds.getKey());
                            parts.add(part);

                        }
                        // Hidden once the first parts snapshot arrives. The adapter is replaced
                        // rather than updated, and it gets the novel field as it stands when this
                        // callback runs.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setAdapter(new CategoryAdapter
                                (NovelPartsActivity.this, parts, novel));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(NovelPartsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed novel read shows a toast but leaves the progress bar visible, since the
                // parts listener is then never registered.
                Toast.makeText(NovelPartsActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_novel_parts);
        // Forces right-to-left layout on the whole window, so the grid fills from the right.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        novelId = getIntent().getStringExtra("novel_id");
        writerView = findViewById(R.id.text_view_heading);

        LinearLayout layoutTopBar = findViewById(R.id.layout_top_bar);

        progressBar = findViewById(R.id.progress_bar);

        recyclerView = findViewById(R.id.recycler_view_novel_part);
        GridLayoutManager layoutManager = new GridLayoutManager(NovelPartsActivity.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        database = FirebaseDatabase.getInstance().getReference();
        loadParts();

    }

    @Override
    protected void onDestroy() {
        // partsListener is still null if the novel never loaded, hence the guard below;
        // novelListener is set during onCreate by loadParts.
        database.child("db_novels").child(novelId).removeEventListener(novelListener);
        if (partsListener != null)
            database.child("db_novel_parts").child(novelId).removeEventListener(partsListener);
        super.onDestroy();
    }
}
