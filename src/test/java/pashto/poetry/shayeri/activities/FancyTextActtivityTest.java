/*
 * Exercises the fancy text screen's three bottom tabs: number fonts, text fonts and decorations.
 * start() seeds styles under fancy_text and sets the adapters' static sample strings before the
 * activity is set up. Helpers then type into the search field of whichever fragment currently
 * fills the frame, lay out its RecyclerView, and read styled text from a row. The expected strings
 * follow from the seeded glyph lists, where glyph i is prefix plus i, so a typed digit or letter
 * index shows up directly in the output. Further tests cover the banner's load callback, the
 * first-run tutorial and the share and rate buttons.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.adapter.fancy.DecorationAdapter;
import pashto.poetry.shayeri.adapter.fancy.FancyTextAdapter;
import pashto.poetry.shayeri.adapter.fancy.StyleAdapter;
import pashto.poetry.shayeri.database.PoetryDatabase;
import pashto.poetry.shayeri.fragments.StyleDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class FancyTextActtivityTest {

    /**
     * Index i holds prefix followed by i; for example, glyphs("s", 3) gives s0, s1, s2. The
     * expected strings below rely on this index-to-name match.
     */
    private static List<String> glyphs(String prefix, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(prefix + i);
        return list;
    }

    /**
     * The key passed here becomes the item's id; the favourite checks look up "n1" by this key.
     */
    private static void seed(String node, String key, Map<String, Object> value) {
        FirebaseDatabase.getInstance().getReference("fancy_text").child(node).child(key).setValue(value);
    }

    /**
     * styleSmall uses the given prefix and stylesCapital always uses "C", so capitals and small
     * letters can be told apart in the output; the map keys are kept exactly as written.
     */
    private static Map<String, Object> style(String no, String prefix, int size) {
        Map<String, Object> style = new HashMap<>();
        style.put("no", no);
        style.put("suppoerted", "yes");
        style.put("styleSmall", glyphs(prefix, size));
        style.put("stylesCapital", glyphs("C", size));
        return style;
    }

    /**
     * The static strings are assigned before setup so that the first rows bound already use them.
     * The seeds are two ten-glyph number styles, one 26-glyph text style and one decoration.
     */
    private static FancyTextActtivity start() throws Exception {
        StandIns.reset();
        // With glyph prefix s, each digit d becomes s followed by d and the dots pass through,
        // giving "s1s2s3s4s5s6....." as asserted at the first row check.
        StyleAdapter.digits = "123456.....";
        FancyTextAdapter.sampleText = "fancy text";
        DecorationAdapter.separator = "-";
        seed("number_fonts_styles", "n1", style("1", "s", 10));
        seed("number_fonts_styles", "n2", style("2", "z", 10));
        seed("text_fonts_styles", "t1", style("3", "s", 26));
        Map<String, Object> decoration = new HashMap<>();
        decoration.put("decorationNo", "4");
        decoration.put("decorationStyle", "[[-]]");
        seed("decorations", "d1", decoration);
        ActivityController<FancyTextActtivity> controller = Robolectric.buildActivity(FancyTextActtivity.class).setup();
        StandIns.idle();
        return controller.get();
    }

    private static View row(FancyTextActtivity activity) {
        return row(activity, 0, 1);
    }

    /**
     * Only holders that have been laid out can be found by adapter position, so the list is
     * measured and laid out at 1080x1920 first. The item count is asserted before the row is
     * returned, which catches a stale or filtered list.
     */
    private static View row(FancyTextActtivity activity, int position, int count) {
        StandIns.idle();
        // The fragment is looked up again on every call, because a tab switch puts a different
        // fragment into the frame.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fancy_text_framelayout);
        RecyclerView list = shown.requireView().findViewById(R.id.rv_quotes_category);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(count, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(FancyTextActtivity activity, String text) {
        StandIns.idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fancy_text_framelayout);
        ((EditText) shown.requireView().findViewById(R.id.search_query)).setText(text);
    }

    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void numberFontsRowsSearchCopyFavouriteAndStyleSheet() throws Exception {
        FancyTextActtivity activity = start();
        assertEquals(R.id.number_fonts, activity.bottomNavigation.getSelectedItemId());
        View row = row(activity, 0, 2);
        assertEquals("s1s2s3s4s5s6.....", text(row, R.id.text_stylish));

        // Row 1 uses the z prefix, so 9 and 0 become z9 and z0, while x has no number glyph and
        // passes through unchanged.
        type(activity, "90x");
        assertEquals("z9z0x", text(row(activity, 1, 2), R.id.text_stylish));
        row = row(activity, 0, 2);
        assertEquals("s9s0x", text(row, R.id.text_stylish));
        row.findViewById(R.id.button_copy).performClick();
        assertEquals("s9s0x", clipboard(activity));
        // Copy fills the clipboard without starting an activity; share then starts a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.button_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // The favourite is stored under the seeded key n1 and the button switches to the filled
        // drawable; a second click removes it again.
        row.findViewById(R.id.button_favourite).performClick();
        assertTrue(new PoetryDatabase(activity).getFancyById("n1"));
        assertEquals(R.drawable.ic_favorite, shadowOf(((androidx.appcompat.widget.AppCompatImageButton)
                row.findViewById(R.id.button_favourite)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.button_favourite).performClick();
        assertFalse(new PoetryDatabase(activity).getFancyById("n1"));

        type(activity, "12");
        row = row(activity, 0, 2);
        // With the query "12", a long click copies the row's styled text, s1s2.
        row.performLongClick();
        assertEquals("s1s2", clipboard(activity));

        // A plain click opens a StyleDialogFragment tagged "nothing". Its copy and share still
        // give s1s2 after the query is cleared at the next step, so the sheet keeps the text it
        // opened with.
        row.performClick();
        StandIns.idle();
        Dialog sheet = ((StyleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("nothing")).getDialog();
        assertEquals("s1s2", ((TextView) sheet.findViewById(R.id.style)).getText().toString());
        type(activity, "");
        sheet.findViewById(R.id.copy_button).performClick();
        assertEquals("s1s2", clipboard(activity));
        sheet.findViewById(R.id.share_button).performClick();
        // Share wraps a send intent inside the chooser, so the text is read from the EXTRA_INTENT
        // extra.
        assertEquals("s1s2", shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        sheet.findViewById(R.id.close_button1).performClick();
        StandIns.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("nothing"));
    }

    @Test
    public void textFontAndDecorationTabsShowTheTypedTextAndBackReturnsToNumberFonts() throws Exception {
        FancyTextActtivity activity = start();
        BottomNavigationView tabs = activity.findViewById(R.id.fancy_bottom_nav);
        // The listener count is taken before any tab switch and compared at the end, so tab
        // changes must leave no extra listeners behind.
        int listeners = StandIns.listeners();

        tabs.setSelectedItemId(R.id.text_font);
        // The sample "fancy text" maps each lowercase letter to its alphabet index (f to s5, a to
        // s0, n to s13, c to s2, y to s24) and keeps the space.
        assertEquals("s5s0s13s2s24 s19s4s23s19", text(row(activity), R.id.styleText));
        type(activity, "Az9");
        // In "Az9", capital A becomes C0 from stylesCapital and z becomes s25; the digit 9 has no
        // glyph in a text style and passes through.
        assertEquals("C0s259", text(row(activity), R.id.styleText));

        tabs.setSelectedItemId(R.id.fancy_text);
        type(activity, "hi");
        // The decoration "[[-]]" has its separator "-" replaced by the typed text, so "hi" gives
        // "[[hi]]".
        assertEquals("[[hi]]", text(row(activity), R.id.styleText));

        // Back from another tab returns to number fonts instead of finishing. That list shows the
        // default digits again, not the last typed text.
        activity.onBackPressed();
        assertEquals(R.id.number_fonts, tabs.getSelectedItemId());
        assertEquals("s1s2s3s4s5s6.....", text(row(activity, 0, 2), R.id.text_stylish));
        assertEquals(listeners, StandIns.listeners());
    }

    @Test
    public void theBannerSetsTheScreenUpOnceAndReachesNoScreenLeftOrClosed() throws Exception {
        StandIns.reset();
        // The activity is only created, not started or resumed, so any further setup has to come
        // from the banner callback.
        FancyTextActtivity activity = Robolectric.buildActivity(FancyTextActtivity.class).create().get();
        // The AdView's private listener field is read by reflection so that onAdLoaded can be
        // invoked directly.
        Field field = AdView.class.getDeclaredField("listener");
        field.setAccessible(true);
        AdListener banner = (AdListener) field.get(activity.bannerAd);
        banner.onAdLoaded(activity.bannerAd);
        // Loading twice must still show exactly one dialog and leave the banner inside the visible
        // container.
        banner.onAdLoaded(activity.bannerAd);
        StandIns.idle();
        View container = activity.findViewById(R.id.banner_container);
        assertEquals(container, activity.bannerAd.getParent());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Two more screens are then used: one is left with back and one is destroyed. After
        // idling, the shown-dialog count must still be 1.
        Robolectric.buildActivity(FancyTextActtivity.class).create().get().onBackPressed();
        StandIns.idle();
        Robolectric.buildActivity(FancyTextActtivity.class).create().destroy();
        StandIns.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tutorialShowsUntilContinueAndTheShareAndRateButtonsStartTheirIntents() throws Exception {
        FancyTextActtivity activity = start();
        // On the first start, the latest dialog is the tutorial.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.countinue_button).performClick();
        assertFalse(tutorial.isShowing());
        // Continue stores false under my_first_stylish in MyPrefsFile; true is the default that
        // marks a first run.
        assertFalse(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("my_first_stylish", true));

        activity.findViewById(R.id.shareUS).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.rateUS).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
