/*
 * Covers a category's poetry list and the details pager opened from it. openPoet1 builds on
 * MainActivityTest.startHome. It pushes three poetries (first, second, third) under
 * db_poetries/k99 and records their push keys in order. It then opens Poet 1 from home row 2,
 * after the two fixed rows, with cat_copy set to the given value. openDetails clicks a list row
 * and builds PoetryDetails from the intent that click started. The tests check header contents,
 * newest-first order, search, favourites and sharing. They also check that the pager's copy
 * depends on cat_copy and that early searches or early closes stay quiet.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pashto.poetry.shayeri.activities.MainActivityTest.layout;
import static pashto.poetry.shayeri.activities.MainActivityTest.row;
import static pashto.poetry.shayeri.activities.MainActivityTest.sharedText;
import static pashto.poetry.shayeri.activities.MainActivityTest.text;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.database.PoetryDatabase;

@RunWith(RobolectricTestRunner.class)
public class PoetryActivityTest {

    /**
     * Push keys in insertion order, so index 2 is the "third" poetry.
     */
    private final List<String> keys = new ArrayList<>();

    /** Home with three poetries (first, second, third) for Poet 1, which may copy or not; opens its row. */
    private PoetryActivity openPoet1(int canCopy) throws Exception {
        MainActivity home = MainActivityTest.startHome(17);
        DatabaseReference poet1 = FirebaseDatabase.getInstance().getReference("db_categories").child("k99");
        // cat_copy 1 allows copying; with 0, copy shows a notice and share omits the poem.
        poet1.child("cat_copy").setValue(canCopy);
        // Only a facebook link is set, so the header shows that button and hides the youtube one.
        poet1.child("faceboook").setValue("https://facebook.com/poet1");
        for (String text : new String[]{"first", "second", "third"}) {
            DatabaseReference poetry = FirebaseDatabase.getInstance().getReference("db_poetries").child("k99").push();
            poetry.child("poetry_text").setValue(text);
            keys.add(poetry.getKey());
        }
        StandIns.idle();
        row(home.findViewById(R.id.recycler_view_home), 2).performClick();
        PoetryActivity screen = Robolectric.buildActivity(PoetryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StandIns.idle();
        return screen;
    }

    /**
     * The decor view is laid out so that the pager has built its pages before the caller reads
     * them.
     */
    private PoetryDetails openDetails(PoetryActivity screen, int position) {
        row(screen.findViewById(R.id.rv_categories), position).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        PoetryDetails details = Robolectric.buildActivity(PoetryDetails.class, intent).setup().get();
        StandIns.idle();
        layout(details.getWindow().getDecorView());
        return details;
    }

    @Test
    public void categoryShowsItsHeaderAndPoetriesNewestFirstWithSearchInfoFavouriteAndShare() throws Exception {
        PoetryActivity screen = openPoet1(1);
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getWindow().getDecorView().getLayoutDirection());
        RecyclerView list = screen.findViewById(R.id.rv_categories);
        View header = row(list, 0);
        assertEquals("Poet 1", text(header, R.id.title));
        assertEquals("Details 1", text(header, R.id.subtitle));
        assertEquals(View.VISIBLE, header.findViewById(R.id.facebookButton).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.youtubeButton).getVisibility());
        // The header plus three poetries gives 4 items. Newest first puts "third" at row 1 and
        // "first" at row 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("third", text(row(list, 1), R.id.poetry_text));
        assertEquals("first", text(row(list, 3), R.id.poetry_text));

        SearchView search = screen.findViewById(R.id.sv_search);
        // "Sec" matches "second" regardless of case. The filtered list drops the header, so
        // position 0 holds the poem and the count is 1.
        search.setQuery("Sec", false);
        assertEquals("second", text(row(list, 0), R.id.poetry_text));
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(4, list.getAdapter().getItemCount());

        screen.findViewById(R.id.ib_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Poet 1", text(info.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Details 1", text(info.getWindow().getDecorView(), R.id.tv_details));

        PoetryDatabase favourites = new PoetryDatabase(screen);
        View third = row(list, 1);
        // Favourites are stored under the poetry's push key, and a second click removes the entry.
        third.findViewById(R.id.favourite_button).performClick();
        assertTrue(favourites.getPoetryById(keys.get(2)));
        third.findViewById(R.id.favourite_button).performClick();
        assertFalse(favourites.getPoetryById(keys.get(2)));
        favourites.close();
        third.findViewById(R.id.share_button).performClick();
        assertTrue(sharedText(screen).startsWith("third\n"));
    }

    @Test
    public void detailsOpenAtThePoetryAndCopyShareNextAndPrevious() throws Exception {
        // List position 2 is "second". The pager holds poetries only, without the header row, so
        // it opens at index 1.
        PoetryDetails details = openDetails(openPoet1(1), 2);
        assertEquals(View.LAYOUT_DIRECTION_RTL, details.getWindow().getDecorView().getLayoutDirection());
        ViewPager2 pager = details.findViewById(R.id.vp_home);
        assertEquals(1, pager.getCurrentItem());

        details.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the poem and ends with a link whose last part is id=
        // followed by the package name.
        assertTrue(copied.startsWith("second\n") && copied.endsWith("id=" + details.getPackageName()));
        details.findViewById(R.id.iv_share_large).performClick();
        assertTrue(sharedText(details).startsWith("second\n"));

        details.findViewById(R.id.iv_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Two previous clicks from index 2 go back to the first page, 0.
        details.findViewById(R.id.iv_prev).performClick();
        details.findViewById(R.id.iv_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aSearchBeforeThePoetriesArriveIsHarmless() throws Exception {
        StandIns.reset();
        PoetryActivity screen = Robolectric.buildActivity(PoetryActivity.class,
                new Intent().putExtra("cat_id", "k99")).create().start().resume().get();
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery("first", true);
        StandIns.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.pb_main).getVisibility());
    }

    @Test
    public void detailsClosedBeforeTheirAdsAnswerGetNoCallback() throws Exception {
        PoetryActivity screen = openPoet1(1);
        row(screen.findViewById(R.id.rv_categories), 1).performClick();
        ActivityController<PoetryDetails> details = Robolectric.buildActivity(PoetryDetails.class,
                shadowOf(screen).getNextStartedActivity()).create().start().resume();
        // The details screen is destroyed before idling, so the pager must never receive an
        // adapter.
        details.pause().stop().destroy();
        StandIns.idle();
        assertNull(((ViewPager2) details.get().findViewById(R.id.vp_home)).getAdapter());
    }

    @Test
    public void withoutCopyPermissionCopyShowsTheNoticeAndShareSendsTheFooterAlone() throws Exception {
        PoetryActivity screen = openPoet1(0);
        row(screen.findViewById(R.id.rv_categories), 1).findViewById(R.id.share_button).performClick();
        // Without copy permission, the shared text starts with a newline: the poem is left out and
        // only the footer remains.
        assertTrue(sharedText(screen).startsWith("\n"));

        PoetryDetails details = openDetails(screen, 1);
        // Copy leaves the clipboard empty and shows a notice dialog with an OK button instead.
        details.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing() && notice.findViewById(R.id.btn_ok) != null);
    }
}
