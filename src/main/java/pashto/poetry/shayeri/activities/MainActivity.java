/*
 * Builds the home screen: a list of poet categories streamed from the db_categories node of
 * Firebase Realtime Database, ordered by cat_no and mixed with fixed heading strings, plus a
 * navigation drawer, a search box and a rate button. onCreate wires the views and the HomeAdapter
 * over the shared items list. It then calls loadCategories, whose listener rebuilds both items and
 * the static categories list on every change and notifies the adapter. Searching swaps the adapter
 * to a filtered list of categories, and back to items when the query is empty. The back key
 * unwinds the drawer, then the search view, then the fragment back stack, and finally shows an
 * exit confirmation dialog.
 */
package pashto.poetry.shayeri.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import pashto.poetry.shayeri.PostActivity;
import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapters.HomeAdapter;
import pashto.poetry.shayeri.fragments.StyleDialogFragment;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.utils.AppUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Rebuilt from scratch on every database change and null until the first snapshot arrives,
     * which the search callbacks and the word-tags click check before using it.
     */
    public static ArrayList<Category> categories;

    /**
     * Points at the most recently created MainActivity, set in onCreate and used for the loading
     * toast in clicked; the lint suppression covers a static field holding a Context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    HomeAdapter adapter;
    RecyclerView recyclerView;
    AppCompatImageButton menuButton, rateButton;
    SearchView searchView;
    AppUtils utils;
    /**
     * Backing list handed to HomeAdapter, mixing String headings with Category objects;
     * loadCategories clears and refills it in place, so the adapter keeps the same list instance.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Scratch slot for the category being parsed in the snapshot loop; it carries no meaning
     * between updates.
     */
    Category currentCategory;
    /**
     * Kept so onDestroy can remove the listener registered in loadCategories.
     */
    ValueEventListener categoriesListener;
    /**
     * Remembers the first-time dialog so repeated database updates do not stack a second copy
     * while one is still showing.
     */
    Dialog firstTimeDialog;
    /**
     * Built when the activity object is constructed, before onCreate runs.
     */
    DatabaseReference categoriesRef = FirebaseDatabase.getInstance()
            .getReference().child("db_categories");

    /**
     * Confirmation shown when back is pressed with nothing else left to close; the stay button
     * only dismisses it.
     */
    private void showExitDialog() {
        //layout inflater
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);

        //creating dialog using custom style
        final Dialog dialog = new Dialog(this, R.style.AlertDialogCustom);
        dialog.setContentView(view);

        final TextView stayButton = dialog.findViewById(R.id.button_stay);
        final TextView exitButton = dialog.findViewById(R.id.button_exit);

        stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Calls the framework back handling directly, because this class's own
                // onBackPressed would just open this dialog again; finish then closes the
                // activity.
                MainActivity.super.onBackPressed();
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Registers a persistent listener, so this body runs once for the initial data and again for
     * every later change under db_categories.
     */
    private void loadCategories() {
        categoriesListener = categoriesRef.orderByChild("cat_no")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A new list is built per snapshot, so the static field is swapped whole
                        // rather than edited. A child that fails to map to Category is logged and
                        // skipped.
                        categories = new ArrayList<>();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            try {
                                currentCategory = ds.getValue(Category.class);
                                // The database key is not among the mapped fields, so it is copied
                                // in as the category id.
                                if (currentCategory != null)
                                    currentCategory.setId(ds.getKey());
                                categories.add(currentCategory);
                            } catch (Exception e) {
                                Log.d("Exception: ", "onAdLoaded categories: " + e.getMessage());
                            }

                        }
                        try {
                            // Headings are inserted by position into the refilled list. With 20
                            // categories, the adds at 0 and 1 push the categories to 2..21. The
                            // other-novels tag then lands at 12, after the first ten categories,
                            // and the famous-novels tag at 20, giving 24 items. Index 12 needs at
                            // least 10 categories and index 20 at least 17. With fewer, add
                            // throws, the catch logs it and the adapter is not notified.
                            items.clear();
                            items.addAll(categories);
                            items.add(0, getString(R.string.username_tag));
                            items.add(1, getString(R.string.favorite_ashaar));

                            //novels
                            items.add(12, getString(R.string.other_novels_tag));
                            items.add(20, getString(R.string.famous_novels_tag));
                            // Cleared only after the list is complete, just before the adapter is
                            // told to redraw.
                            HomeAdapter.isLoading = false;
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            Log.d("Exception", "onError: " + ex.getMessage());
                        }

                        // Runs after every update, so the guards inside showFirstTimeDialog keep
                        // it to a single dialog until the user confirms.
                        showFirstTimeDialog();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    /**
     * A signed-in user goes straight to WorkActivity; otherwise the style dialog fragment is shown
     * with no arguments.
     */
    private void openWork() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(MainActivity.this, WorkActivity.class));
        } else {
            StyleDialogFragment.newInstance().show(getSupportFragmentManager(), "nothing");

        }
    }

    /**
     * Shows the welcome dialog while the my_first_time preference is still true and no copy of it
     * is already showing.
     */
    private void showFirstTimeDialog() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        if (prefs.getBoolean("my_first_time", true) && (firstTimeDialog == null || !firstTimeDialog.isShowing())) {
            //layoutinflater
            View view = getLayoutInflater().inflate(R.layout.dialog_first_time, null);

            //creating dialog using custom style
            final Dialog dialog = new Dialog(MainActivity.this, R.style.AlertDialogCustom);
            firstTimeDialog = dialog;
            dialog.setContentView(view);

            Button gotIt = dialog.findViewById(R.id.button_got_it);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is cleared only when this button is pressed, so dismissing the
                    // dialog any other way lets it appear again on the next database update.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("my_first_time", false);
                    editor.apply();

                    dialog.dismiss();

                }
            });

            dialog.show();
        }
    }

    /**
     * Same fragment as in openWork, but given an action argument holding the word-tags string
     * before it is shown.
     */
    private void showActionSheet() {
        Bundle bundle = new Bundle();
        bundle.putString("action", getString(R.string.actions_word_tags));
        StyleDialogFragment styleDialogFragment = StyleDialogFragment.newInstance();
        styleDialogFragment.setArguments(bundle);
        styleDialogFragment.show(getSupportFragmentManager(), "nothing");
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each entry either starts an activity, opens a dialog or delegates to AppUtils; the two
        // rate entries pass package names as plain strings to rateMe.
        switch (item.getItemId()) {

            case R.id.nav_other_novels:
                Intent intent = new Intent(MainActivity.this, NovelsActivity.class);
                    // The type extra must equal one of the tag strings that NovelsActivity
                    // compares against to pick its adapter.
                    intent.putExtra("type", getString(R.string.other_novels_tag));
                    startActivity(intent);
                break;

            case R.id.nav_stylish_text:
                Intent fancyIntent = new Intent(MainActivity.this, FancyTextActtivity.class);
                startActivity(fancyIntent);
                break;

            case R.id.nav_stylist_dialog:
                showActionSheet();
                break;

            case R.id.nav_settings:
                openWork();
                break;

            case R.id.nav_about:
                Intent aboutIntent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.nav_privace_policy:
                utils.privacyPolicy();
                break;

            case R.id.nav_share:
                utils.shareTheApp();
                break;

            case R.id.nav_rate_ambition:
                utils.rateMe("status.saver.whastatuses");
                break;

            case R.id.nav_pashto_poetry:
                utils.rateMe("urdu.poetry.shayeri");
                break;

            case R.id.nav_contact_col:
                Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                AppUtils.openTelegram(this, "https://t.me/examplechannel");
                break;

            case R.id.nav_contact_fb:
                Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                AppUtils.openFacebook(this, "https://www.facebook.com/groups/examplegroup/");
                break;

        }
        // Whatever entry was picked, the drawer closes, and returning true marks the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Handle click event on buttons
     */
    @SuppressLint("NonConstantResourceId")
    public void clicked(View view) {
        // Dispatches by view id; an id with no case does nothing.
        switch (view.getId()) {

            case R.id.category_famous_novels:
                Intent famousNovelsIntent = new Intent(MainActivity.this, NovelsActivity.class);
                famousNovelsIntent.putExtra("type", getString(R.string.famous_novels_tag));
                startActivity(famousNovelsIntent);
                break;



            case R.id.category_stylist_text:
                Intent fancyTextIntent = new Intent(MainActivity.this, FancyTextActtivity.class);
                startActivity(fancyTextIntent);
                break;



            case R.id.category_username:
                Intent usernameIntent = new Intent(MainActivity.this, NovelsActivity.class);
                usernameIntent.putExtra("type", getString(R.string.username_tag));
                startActivity(usernameIntent);
                break;



            case R.id.category_other_novels:
                Intent otherNovelsIntent = new Intent(MainActivity.this, NovelsActivity.class);
                otherNovelsIntent.putExtra("type", getString(R.string.other_novels_tag));
                startActivity(otherNovelsIntent);
                break;



            case R.id.category_word_tags:
                // Blocks opening PostActivity until the first category snapshot has filled the
                // list.
                if (categories == null || categories.size() == 0) {
                    Toast.makeText(MainActivity.appContext, "please wait..", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, PostActivity.class);
                startActivity(intent);
                break;



        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Before any data arrives the query is ignored. An empty query restores the full items
        // list with its headings. Otherwise only categories whose name contains the query,
        // ignoring case, are shown, with no headings; for example, the query "an" keeps a category
        // named "Khan".
        if (categories == null) return false;
        if (query.equals("") || TextUtils.isEmpty(query)) {
            adapter.setItems(items);
        } else {
            ArrayList<Object> filteredItems = new ArrayList<>();
            for (Category item : categories) {
                if (item.getCat_name().toLowerCase().contains(query.toLowerCase())) {
                    filteredItems.add(item);
                }
            }
            adapter.setItems(filteredItems);
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open layer in order: the drawer, then the expanded search view,
        // then the fragment back stack, and only then asks to exit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (!searchView.isIconified()) {
                searchView.onActionViewCollapsed();
            } else {
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    showExitDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else, so code using the static context sees this activity.
        appContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main);

        // Asks the Firebase client to keep this node's local copy synced even while no listener is
        // attached.
        categoriesRef.keepSynced(true);
        // An update_app extra sends the user to rateMe with this app's own package name.
        if (getIntent() != null && getIntent().hasExtra("update_app")) {
            new AppUtils(this).rateMe(getPackageName());
        }

        utils = new AppUtils(MainActivity.this);
        LinearLayout mainParent = findViewById(R.id.layout_main_parent);
        searchView = findViewById(R.id.search_view);
        LinearLayout toolbar = findViewById(R.id.layout_toolbar);
        HorizontalScrollView headings = findViewById(R.id.home_headings_scroll_view);

        searchView.setQueryHint("Search Poets");
        searchView.setOnQueryTextListener(this);

        menuButton = findViewById(R.id.button_menu);
        rateButton = findViewById(R.id.button_rate_now);
        TextView headingText = findViewById(R.id.text_view_heading);

        recyclerView = findViewById(R.id.recycler_view_home);
        LinearLayoutManager manager = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // The adapter must wrap items before loadCategories starts, because the listener notifies
        // this adapter when data arrives.
        adapter = new HomeAdapter(this, items);
        recyclerView.setAdapter(adapter);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.go_to_open,
                R.string.go_to_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void onClick(View view) {
                // Opens the drawer from the left edge, which is why the hard-coded side is
                // suppressed for lint.
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.rateMe(getPackageName());
            }
        });


        // Without a connection only a warning is shown; loading still starts, so the list fills
        // whenever data becomes available.
        if (!AppUtils.haveNetworkConnection(this)) {
            AppUtils.warningDialog(this, getString(R.string.connection_warning_title),
                    getString(R.string.connection_warning_message));
        }

        loadCategories();

    }

    @Override
    protected void onDestroy() {
        // Rebuilds the same cat_no-ordered query used in loadCategories, so the listener
        // registered there is removed and stops updating this destroyed activity.
        categoriesRef.orderByChild("cat_no").removeEventListener(categoriesListener);
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Same filtering as onQueryTextSubmit, but run on every keystroke, so the list narrows as
        // the user types.
        if (categories == null) return false;
        if (newText.equals("") || TextUtils.isEmpty(newText)) {
            adapter.setItems(items);
        } else {
            ArrayList<Object> filteredItems = new ArrayList<>();
            for (Category item : categories) {
                if (item.getCat_name().toLowerCase().contains(newText.toLowerCase())) {
                    filteredItems.add(item);
                }
            }
            adapter.setItems(filteredItems);
        }
        return false;
    }
}
