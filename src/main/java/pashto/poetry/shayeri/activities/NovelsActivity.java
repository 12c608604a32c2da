/*
 * Shows one of three lists in a three-column grid, chosen by the type extra sent from
 * MainActivity. The extra is compared with the famous-novels, other-novels and username tag
 * strings. The matching branch sets the heading and installs HashtagAdapter, NovelAdapter or
 * PoetryListAdapter with its flag arguments. It reuses the novel parts layout.
 */
package pashto.poetry.shayeri.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapters.HashtagAdapter;
import pashto.poetry.shayeri.adapters.NovelAdapter;
import pashto.poetry.shayeri.adapters.PoetryListAdapter;
import pashto.poetry.shayeri.utils.AdFactory;
import pashto.poetry.shayeri.utils.AppUtils;

public class NovelsActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView titleView;
    /**
     * Tag string from the launching intent that selects which adapter fills the grid.
     */
    String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_novel_parts);
        titleView = findViewById(R.id.text_view_heading);
        AppUtils utils = new AppUtils(this);
        progressBar = findViewById(R.id.progress_bar);
        LinearLayout layoutTopBar = findViewById(R.id.layout_top_bar);
        AdFactory factory = new AdFactory(this);
        recyclerView = findViewById(R.id.recycler_view_novel_part);
        GridLayoutManager layoutManager = new GridLayoutManager(NovelsActivity.this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Each branch hides the progress bar at once, since the adapters are built with no data
        // list passed in. A type matching none of the tags installs no adapter and leaves the
        // progress bar showing.
        if (type.equals(getString(R.string.famous_novels_tag))) {
            titleView.setText(getString(R.string.famous_novels_tag));
            progressBar.setVisibility(View.GONE);
            HashtagAdapter adapter = new HashtagAdapter(NovelsActivity.this,
                    false, true);
            recyclerView.setAdapter(adapter);
        } else if (type.equals(getString(R.string.other_novels_tag))) {
            titleView.setText(getString(R.string.other_novels_tag));
            progressBar.setVisibility(View.GONE);
            NovelAdapter adapter = new NovelAdapter(NovelsActivity.this, true, false);
            recyclerView.setAdapter(adapter);
        } else if (type.equals(getString(R.string.username_tag))) {
            titleView.setText(getString(R.string.username_tag));
            progressBar.setVisibility(View.GONE);
            PoetryListAdapter adapter = new PoetryListAdapter
                    (this, false, true);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back, and finish then makes sure the activity closes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
