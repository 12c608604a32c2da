/*
 * Covers the home screen: its category list, search, favourites sheet, first-run and exit dialogs,
 * and the path to posting. startHome() seeds categories under db_categories with keys that run
 * opposite to cat_no, so the expected order can only come from cat_no. It then builds the activity
 * and lets the data arrive. row, layout, text and sharedText are static so that PoetryActivityTest
 * can reuse them. The home list always holds four fixed rows besides the categories: 17 categories
 * give 21 items.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pashto.poetry.shayeri.PostActivity;
import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.database.PoetryDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsTheCategoriesInTheHomeList() throws Exception {
        StandIns.reset();
        // Keys c1 to c17 follow cat_no here; only presence is checked, not order.
        for (int i = 1; i <= 17; i++) {
            Map<String, Object> category = new HashMap<>();
            category.put("cat_name", "Poet " + i);
            category.put("cat_no", i);
            category.put("cat_details", "Details " + i);
            FirebaseDatabase.getInstance().getReference("db_categories").child("c" + i).setValue(category);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view_home);
        assertEquals(21, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // Each position is scrolled to and laid out before its holder is read, because off-screen
        // holders are not found. Rows without the name view, the fixed ones, are skipped by the
        // null check.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            TextView name = holder.itemView.findViewById(2131362375);
            if (name != null) shown.add(name.getText().toString());
        }
        for (int i = 1; i <= 17; i++) {
            assertTrue("Poet " + i + " in " + shown, shown.contains("Poet " + i));
        }
    }

    /** Seeds categories whose keys run against their cat_no, starts the home screen, delivers the data. */
    static MainActivity startHome(int count) throws Exception {
        StandIns.reset();
        for (int i = 1; i <= count; i++) {
            Map<String, Object> category = new HashMap<>();
            category.put("cat_name", "Poet " + i);
            category.put("cat_no", i);
            category.put("cat_details", "Details " + i);
            // "k" plus (100 - i) gives Poet 1 the key k99 and Poet 17 the key k83, so key order is
            // the reverse of cat_no order.
            FirebaseDatabase.getInstance().getReference("db_categories").child("k" + (100 - i)).setValue(category);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idle();
        return activity;
    }

    /**
     * The list is scrolled and laid out before the holder is read, so any position can be reached,
     * not only those on the first screen.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * This takes the next started intent, requires it to be a chooser, and unwraps the inner send
     * intent to return its text.
     */
    static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void homeShowsItsRowsInOrderThenTheFirstTimeAndExitDialogs() throws Exception {
        MainActivity activity = startHome(17);
        RecyclerView list = activity.findViewById(R.id.recycler_view_home);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Best Speakings", text(row(list, 0), R.id.section_title));
        assertEquals("Post Your Poetry", ((TextView) row(list, 1)).getText().toString());
        assertEquals("Novels", text(row(list, 12), R.id.section_title));
        assertEquals("Hashtags", text(row(list, 20), R.id.section_title));
        int no = 1;
        // The fixed rows sit at 0, 1, 12 and 20. Positions 2 to 19, minus 12, leave 17 rows, which
        // must read Poet 1 to Poet 17 in cat_no order.
        for (int position = 2; position < 20; position++) {
            if (position != 12) assertEquals("Poet " + no++, text(row(list, position), 2131362375));
        }

        // The first-time dialog is the latest one shown after the first start.
        Dialog firstTime = ShadowDialog.getLatestDialog();
        firstTime.findViewById(R.id.button_got_it).performClick();
        assertFalse(firstTime.isShowing());
        // Back on the home screen opens the exit dialog rather than closing the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && exit.findViewById(R.id.button_exit) != null);
    }

    @Test
    public void aCategoryChangeRebuildsTheHomeListWithoutDuplicates() throws Exception {
        MainActivity activity = startHome(17);
        Map<String, Object> category = new HashMap<>();
        category.put("cat_name", "Poet 18");
        category.put("cat_no", 18);
        // Adding key k82 with cat_no 18 gives 22 items (18 categories plus 4 fixed rows).
        // Appending to the old list would give 39, so the list must be rebuilt.
        FirebaseDatabase.getInstance().getReference("db_categories").child("k82").setValue(category);
        StandIns.idle();
        assertEquals(22, ((RecyclerView) activity.findViewById(R.id.recycler_view_home)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchBeforeTheFirstDataIsHarmlessAndAClosedHomeStopsListening() throws Exception {
        StandIns.reset();
        // The static category list is cleared so the search runs before any data has arrived.
        MainActivity.categories = null; // as on a fresh start, before the first category snapshot
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        ((SearchView) home.get().findViewById(R.id.search_view)).setQuery("Poet", true);
        StandIns.idle();
        // One listener is active while the home screen is open, and none after it is destroyed.
        assertEquals(1, StandIns.listeners());
        home.pause().stop().destroy();
        assertEquals(0, StandIns.listeners());
    }

    @Test
    public void searchKeepsTheMatchingPoetsAndAnEmptyQueryRestoresTheList() throws Exception {
        MainActivity activity = startHome(17);
        RecyclerView list = activity.findViewById(R.id.recycler_view_home);
        SearchView search = activity.findViewById(R.id.search_view);
        // "POET 17" matches "Poet 17", so the search ignores case. Only matching poet rows remain
        // and the fixed rows drop out.
        search.setQuery("POET 17", true);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Poet 17", text(row(list, 0), 2131362375));
        search.setQuery("", false);
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void favouritesListTheSavedPoetriesWithRemoveShareAndExpand() throws Exception {
        MainActivity activity = startHome(17);
        PoetryDatabase saved = new PoetryDatabase(activity);
        // Both favourites belong to the category with key k99, which is Poet 1.
        saved.addFavourite("p1", "First poem", "k99", "Poet 1");
        saved.addFavourite("p2", "Second poem", "k99", "Poet 1");
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer item with this id opens the favourites sheet, tagged "nothing".
        assertEquals("Favourites", drawer.getMenu().findItem(R.id.nav_stylist_dialog).getTitle().toString());
        drawer.getMenu().performIdentifierAction(R.id.nav_stylist_dialog, 0);
        StandIns.idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("nothing");
        ListView list = sheet.getDialog().findViewById(R.id.list_styles);
        layout(list);
        assertEquals("First poem", text(list.getChildAt(0), R.id.text_poetry));

        // Removing the first row deletes p1 from the database and leaves one row in the list.
        list.getChildAt(0).findViewById(R.id.btn_removeFav).performClick();
        StandIns.idle();
        layout(list);
        assertFalse(saved.getPoetryById("p1"));
        assertEquals(1, list.getCount());
        View second = list.getChildAt(0);
        second.findViewById(R.id.btn_share).performClick();
        assertTrue(sharedText(activity).startsWith("Second poem\n"));
        // The poem starts collapsed. Expand lifts the line limit to Integer.MAX_VALUE and makes
        // its own button invisible.
        assertTrue(((TextView) second.findViewById(R.id.text_poetry)).getMaxLines() < Integer.MAX_VALUE);
        second.findViewById(R.id.btn_expand).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) second.findViewById(R.id.text_poetry)).getMaxLines());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_expand).getVisibility());
        saved.close();
    }

    @Test
    public void postRowOpensPostingWhichStoresTheTrimmedTextUnderTheChosenCategory() throws Exception {
        MainActivity home = startHome(17);
        home.findViewById(R.id.category_word_tags).performClick();
        assertEquals(PostActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Row 1 of the home list is the post row, and it opens PostActivity like the word tags
        // category does.
        row(home.findViewById(R.id.recycler_view_home), 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        Spinner spinner = post.findViewById(R.id.spinner_category);
        // The spinner holds one entry per category, 17 in all, in cat_no order starting with Poet
        // 1.
        assertEquals(17, spinner.getAdapter().getCount());
        assertEquals("Poet 1", spinner.getAdapter().getItem(0));

        post.findViewById(R.id.btn_submit_poetry).performClick();
        assertEquals("Poetry text can not be empty!", ShadowToast.getTextOfLatestToast());
        // Index 2 is Poet 3, whose key is k97 (100 - 3), as checked on the stored record.
        spinner.setSelection(2);
        layout(post.getWindow().getDecorView());
        StandIns.idle();
        ((TextView) post.findViewById(R.id.ed_poetry_text)).setText("  my poem \n");
        post.findViewById(R.id.btn_submit_poetry).performClick();
        StandIns.idle();
        // Confirming the dialog stores the poem and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_submit).performClick();
        assertTrue(post.isFinishing());

        Map<?, ?> posted = (Map<?, ?>) StandIns.read("posted_poetry");
        assertEquals(1, posted.size());
        Map<?, ?> poetry = (Map<?, ?>) posted.values().iterator().next();
        assertEquals("my poem", poetry.get("poetry_text"));
        assertEquals("k97", poetry.get("cat_id"));
    }
}
