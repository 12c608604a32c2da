/*
 * Drives WorkActivity's admin screens under Robolectric, each test starting from StandIns.reset,
 * then seeding categories with seedCategory and poetry with post before opening a dashboard
 * through WorkActivityTest.openDashboard with an email, the sections it may open and its
 * permissions. Actions are clicks on rows, buttons and dialogs, each followed by StandIns.idle
 * before results are checked, both on screen and through StandIns.read at database paths. The
 * static helpers are shared: row lays a list out and returns one row, shown gathers one text per
 * row, and confirmLatestAlert presses the newest alert's positive button.
 */
package pashto.poetry.shayeri.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pashto.poetry.shayeri.activities.WorkActivityTest.seedCategory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.activities.WorkActivityTest;
import pashto.poetry.shayeri.model.Poetry;

/** The admin's categories, a category's poetry and the posted poetry, each opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AdminListsTest {

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 size so the RecyclerView creates and
     * binds holders; without a layout findViewHolderForAdapterPosition returns null and the
     * itemView access throws. Each call lays the list out again, so some tests call it only for
     * that pass and drop the result.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the view textId in every row in adapter order, laying the list out once per position;
     * an adapter with no items gives an empty list.
     */
    static List<String> shown(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Casts the newest dialog to android.app.AlertDialog, so it throws a ClassCastException if the
     * newest dialog is of another kind; StandIns.idle then runs so the confirmed action's results
     * can be asserted.
     */
    static void confirmLatestAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.idle();
    }

    /**
     * Opens the dashboard for the Poetry section with the given permissions and taps the
     * categories entry; callers pass the subset of Add, Update and Delete under test.
     */
    static WorkActivity openCategories(String... permissions) {
        WorkActivity work = WorkActivityTest.openDashboard("editor@panel.example", Arrays.asList("Poetry"), Arrays.asList(permissions));
        work.findViewById(R.id.admin_categories).performClick();
        StandIns.idle();
        return work;
    }

    /**
     * Pushes a Poetry with the text under a new child of path and returns that child's key; catId
     * is null for poetry stored under its category and a category key for posted poetry.
     */
    static String post(String path, String text, String catId) {
        Poetry poetry = new Poetry(text, null);
        poetry.setCat_id(catId);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path).push();
        ref.setValue(poetry);
        return ref.getKey();
    }

    @Test
    public void categoriesListFilterCreateEditDeleteAndOpen() throws Exception {
        StandIns.reset();
        seedCategory("a", "Rahman Baba", 2);
        seedCategory("b", "Khushal Khan", 1);
        WorkActivity work = openCategories("Add", "Update", "Delete");
        RecyclerView list = work.findViewById(R.id.categories);
        // Khushal Khan comes first although it was seeded second with cat_no 1.
        assertEquals(Arrays.asList("Khushal Khan", "Rahman Baba"), shown(list, R.id.tv_name_card_list));
        EditText search = work.findViewById(R.id.search);
        // Lower-case "rah" still matches "Rahman Baba", so the filter ignores case; clearing it
        // restores all rows before the add.
        search.setText("rah");
        assertEquals(Arrays.asList("Rahman Baba"), shown(list, R.id.tv_name_card_list));
        search.setText("");

        work.findViewById(R.id.add_category).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        TextView name = editor.findViewById(R.id.poetry_content_editor_name);
        // Saving with an empty name must leave an error on the name field and nothing added.
        editor.findViewById(R.id.edit_category).performClick();
        StandIns.idle();
        assertNotNull(name.getError());
        name.setText("Ghani Khan");
        editor.findViewById(R.id.edit_category).performClick();
        StandIns.idle();
        assertEquals(Arrays.asList("Ghani Khan", "Khushal Khan", "Rahman Baba"), shown(list, R.id.tv_name_card_list));
        // With the seeded keys a and b removed, only the new category is left; its cat_no is 3,
        // with the two seeds at 1 and 2.
        Map<?, ?> stored = (Map<?, ?>) StandIns.read("db_categories");
        stored.remove("a");
        stored.remove("b");
        assertEquals(3L, ((Map<?, ?>) stored.values().iterator().next()).get("cat_no"));
        String added = (String) stored.keySet().iterator().next();

        // Row 0 is the new category here, as the assertion above shows it first.
        row(list, 0).findViewById(R.id.bt_edit_card_list).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        ((TextView) update.findViewById(R.id.txtName)).setText("Ghani Khan Baba");
        ((TextView) update.findViewById(R.id.txtDetails)).setText("Poet and painter");
        update.findViewById(R.id.buttonOkay).performClick();
        StandIns.idle();
        assertEquals("Ghani Khan Baba", StandIns.read("db_categories/" + added + "/cat_name"));
        assertEquals("Poet and painter", StandIns.read("db_categories/" + added + "/cat_details"));

        // Deleting row 0 after the confirm removes the new category, leaving two rows.
        row(list, 0).findViewById(R.id.bt_delete_card_list).performClick();
        confirmLatestAlert();
        assertNull(StandIns.read("db_categories/" + added));
        assertEquals(2, list.getAdapter().getItemCount());
        // The database refuses: the category stays listed.
        StandIns.deny("db_categories/a");
        // Row 1 is Rahman Baba, stored under key a, the path just denied.
        row(list, 1).findViewById(R.id.bt_delete_card_list).performClick();
        confirmLatestAlert();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Khushal Khan", "Rahman Baba"), shown(list, R.id.tv_name_card_list));

        // Tapping a row opens PoetryFragment in the container and puts the category's name in the
        // activity title.
        row(list, 0).performClick();
        StandIns.idle();
        assertTrue(work.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PoetryFragment);
        assertEquals("Khushal Khan", ((TextView) work.findViewById(R.id.activity_title)).getText().toString());
    }

    @Test
    public void searchAndSaveBeforeTheListArrivesDoNothing() throws Exception {
        StandIns.reset();
        seedCategory("a", "Rahman Baba", 1);
        WorkActivity work = WorkActivityTest.openDashboard("editor@panel.example", Arrays.asList("Poetry"), Arrays.asList("Add"));
        work.findViewById(R.id.admin_categories).performClick();
        // Runs the fragment transaction without StandIns.idle, so search and save happen before
        // the list data arrives.
        work.getSupportFragmentManager().executePendingTransactions();
        ((EditText) work.findViewById(R.id.search)).setText("rah");
        work.findViewById(R.id.add_category).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.poetry_content_editor_name)).setText("Ghani Khan");
        editor.findViewById(R.id.edit_category).performClick();
        StandIns.idle();
        // The editor stays open and db_categories keeps only its single seed.
        assertTrue(editor.isShowing());
        assertEquals(1, ((Map<?, ?>) StandIns.read("db_categories")).size());
        RecyclerView list = work.findViewById(R.id.categories);
        assertEquals(1, list.getAdapter().getItemCount());

        // A search on a category's poetry before it arrives.
        row(list, 0).performClick();
        // Again only the transaction runs, so the poetry search is typed before that category's
        // poetry is delivered.
        work.getSupportFragmentManager().executePendingTransactions();
        ((EditText) work.findViewById(R.id.search_text)).setText("old");
        StandIns.idle();
        assertEquals("Rahman Baba", ((TextView) work.findViewById(R.id.activity_title)).getText().toString());
    }

    @Test
    public void anAdminWithoutRootOrTheAddPermissionCanNeitherOrderNorCreateCategories() throws Exception {
        StandIns.reset();
        seedCategory("a", "Rahman Baba", 5);
        // Update and Delete are granted but Add is not.
        WorkActivity work = openCategories("Update", "Delete");
        work.findViewById(R.id.order_the_categories).performClick();
        StandIns.idle();
        // The order tap leaves the seeded cat_no of 5 unchanged.
        assertEquals(5L, StandIns.read("db_categories/a/cat_no"));
        work.findViewById(R.id.add_category).performClick();
        assertEquals("sorry, you do not have permissions to add new category.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.categories)).getAdapter().getItemCount());
    }

    @Test
    public void poetryListFilterCreateEditAndDelete() throws Exception {
        StandIns.reset();
        seedCategory("cat1", "Rahman Baba", 1);
        // The oldest key is kept to check its removal after the last row is deleted.
        String oldest = post("db_poetries/cat1", "Old couplet", null);
        post("db_poetries/cat1", "Middle couplet", null);
        post("db_poetries/cat1", "New couplet", null);
        WorkActivity work = openCategories("Add", "Update", "Delete");
        row(work.findViewById(R.id.categories), 0).performClick();
        StandIns.idle();
        RecyclerView list = work.findViewById(R.id.categories_list_view);
        // Rows are shown newest first, the reverse of posting order.
        assertEquals(Arrays.asList("New couplet", "Middle couplet", "Old couplet"), shown(list, R.id.tv_item_text));
        EditText search = work.findViewById(R.id.search_text);
        // Upper-case "OLD" matches "Old couplet", so this filter also ignores case.
        search.setText("OLD");
        assertEquals(Collections.singletonList("Old couplet"), shown(list, R.id.tv_item_text));
        search.setText("");

        work.findViewById(R.id.fab).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        TextView text = editor.findViewById(R.id.poetryText);
        // Saving empty text must set an error on the text field.
        editor.findViewById(R.id.btn_bottom_2).performClick();
        StandIns.idle();
        assertNotNull(text.getError());
        text.setText("Fresh couplet");
        editor.findViewById(R.id.btn_bottom_2).performClick();
        StandIns.idle();
        assertFalse(editor.isShowing());
        assertEquals("Fresh couplet", shown(list, R.id.tv_item_text).get(0));
        // The largest key under the category is taken as the new poetry, and its stored id field
        // must equal that key.
        String newKey = Collections.max(((Map<String, ?>) StandIns.read("db_poetries/cat1")).keySet());
        assertEquals(newKey, StandIns.read("db_poetries/cat1/" + newKey + "/id"));

        row(list, 0).findViewById(R.id.ib_edit).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        TextView updateText = update.findViewById(R.id.et_text);
        // An emptied text must be refused with an error on the field.
        updateText.setText("");
        update.findViewById(R.id.confirm).performClick();
        StandIns.idle();
        assertNotNull(updateText.getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        updateText.setText("Fresh couplet, mended");
        update.findViewById(R.id.confirm).performClick();
        StandIns.idle();
        assertEquals("Fresh couplet, mended", StandIns.read("db_poetries/cat1/" + newKey + "/poetry_text"));
        // Four entries remain, so the edit changed the existing poetry rather than adding one.
        assertEquals(4, ((Map<?, ?>) StandIns.read("db_poetries/cat1")).size());

        // Row 3 is Old couplet, the last row in newest-first order.
        row(list, 3).findViewById(R.id.ib_delete).performClick();
        confirmLatestAlert();
        assertEquals(Arrays.asList("Fresh couplet, mended", "New couplet", "Middle couplet"), shown(list, R.id.tv_item_text));
        assertNull(StandIns.read("db_poetries/cat1/" + oldest));
    }

    @Test
    public void postedPoetryListsLiveApprovesIntoTheChosenCategoryAndDeletes() throws Exception {
        StandIns.reset();
        seedCategory("cat1", "Khushal Khan", 1);
        seedCategory("cat2", "Rahman Baba", 2);
        String first = post("posted_poetry", "First post", "cat1");
        String second = post("posted_poetry", "Second post", "cat1");
        String third = post("posted_poetry", "Third post", "cat1");
        WorkActivity work = WorkActivityTest.openDashboard("moderator@panel.example", Arrays.asList("Posted Poetry"), Collections.emptyList());
        work.findViewById(R.id.admin_posted_poetry).performClick();
        StandIns.idle();
        RecyclerView list = work.findViewById(R.id.categories_list_view);
        // Posted poetry is listed newest first.
        assertEquals(Arrays.asList("Third post", "Second post", "First post"), shown(list, R.id.et_pending_poetry));
        // A post made while the list is open shows up at the top after idle, with no reopening.
        post("posted_poetry", "Fourth post", "cat1");
        StandIns.idle();
        assertEquals(Arrays.asList("Fourth post", "Third post", "Second post", "First post"), shown(list, R.id.et_pending_poetry));

        // Another row's spinner changed last; an untouched row is approved under the category it shows.
        ((Spinner) row(list, 2).findViewById(R.id.category_spinner_pending)).setSelection(1);
        // Called only for its layout pass; the returned row is not used.
        row(list, 2);
        StandIns.idle();
        // Row 1 is Third post; its spinner was never touched, and it lands in cat1, the category
        // at position 0.
        row(list, 1).findViewById(R.id.ib_save_pending_poetry).performClick();
        confirmLatestAlert();
        assertNull(StandIns.read("posted_poetry/" + third));
        // cat1 held nothing before, so its only value is the approved Third post.
        assertEquals("Third post", ((Map<?, ?>) ((Map<?, ?>) StandIns.read("db_poetries/cat1")).values().iterator().next()).get("poetry_text"));

        ((Spinner) row(list, 1).findViewById(R.id.category_spinner_pending)).setSelection(1);
        row(list, 1);
        StandIns.idle();
        // After Third post left, row 1 is Second post, with position 1 chosen, which is cat2.
        row(list, 1).findViewById(R.id.ib_save_pending_poetry).performClick();
        confirmLatestAlert();
        assertEquals("Poetry added.", ShadowToast.getTextOfLatestToast());
        assertNull(StandIns.read("posted_poetry/" + second));
        assertEquals("Second post", ((Map<?, ?>) ((Map<?, ?>) StandIns.read("db_poetries/cat2")).values().iterator().next()).get("poetry_text"));
        // Third and Second post are gone, leaving Fourth and First.
        assertEquals(Arrays.asList("Fourth post", "First post"), shown(list, R.id.et_pending_poetry));

        // Deleting row 0 removes Fourth post from posted_poetry, leaving one entry.
        row(list, 0).findViewById(R.id.ib_delete).performClick();
        confirmLatestAlert();
        assertEquals(1, ((Map<?, ?>) StandIns.read("posted_poetry")).size());
        assertEquals(Arrays.asList("First post"), shown(list, R.id.et_pending_poetry));

        // The database refuses the write into the category, then the removal from posted poetry: the row stays.
        StandIns.deny("db_poetries/cat2");
        StandIns.deny("posted_poetry/" + first);
        // Position 1 selects cat2, whose write is denied; position 0 selects cat1, whose write is
        // allowed, so there the denied step is removing First post from posted_poetry.
        for (int category = 1; category >= 0; category--) {
            ((Spinner) row(list, 0).findViewById(R.id.category_spinner_pending)).setSelection(category);
            // Clears earlier toasts so the assertion below reads only this pass's message.
            ShadowToast.reset();
            row(list, 0).findViewById(R.id.ib_save_pending_poetry).performClick();
            confirmLatestAlert();
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("First post"), shown(list, R.id.et_pending_poetry));
        }

        // Counts open listeners before leaving; going back must drop exactly one.
        int open = StandIns.listeners();
        work.onBackPressed();
        StandIns.idle();
        assertEquals(open - 1, StandIns.listeners());
    }
}
