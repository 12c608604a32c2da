/*
 * Walks every item of the home screen's navigation drawer. tap() opens the drawer with the menu
 * button, fires an item through the NavigationView menu, and waits until the drawer has slid shut.
 * started() pairs a tap with reading the intent it launched. Items that open a sheet instead are
 * read through sheet(), which takes the dialog of the fragment tagged "nothing" and then dismisses
 * it. A favourite is saved first so the favourites sheet has one row. The settings item is tapped
 * twice, before and after a user is created.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.database.PoetryDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    private MainActivity activity;

    /** Opens the drawer with the menu button, taps the item, and checks the drawer closed again. */
    private void tap(int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.button_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection handling as a user tap on it would.
        nav.getMenu().performIdentifierAction(item, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    /** Lets the drawer's slide run to its end: drawing is what moves it on. */
    private static void settle(DrawerLayout drawer) {
        View root = drawer.getRootView();
        // Three rounds of one second each, each followed by a draw into a bitmap the size of the
        // root view.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private Intent started(int item) {
        tap(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The dialog is captured before the fragment is dismissed; its views can still be queried
     * afterwards, which is all the callers need.
     */
    private Dialog sheet() {
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("nothing");
        Dialog dialog = sheet.getDialog();
        sheet.dismiss();
        StandIns.idle();
        return dialog;
    }

    @Test
    public void eachDrawerItemDoesItsJobAndClosesTheDrawer() throws Exception {
        StandIns.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idle();
        // With exactly one saved favourite, the favourites sheet must list a single row.
        new PoetryDatabase(activity).addFavourite("p1", "A saved poem", "c1", "Poet");

        Intent novels = started(R.id.nav_other_novels);
        assertEquals(NovelsActivity.class.getName(), novels.getComponent().getClassName());
        assertEquals(activity.getString(R.string.other_novels_tag), novels.getStringExtra("type"));
        assertEquals(FancyTextActtivity.class.getName(), started(R.id.nav_stylish_text).getComponent().getClassName());
        // The stylish text category on the home screen opens the same screen as the drawer item
        // does.
        activity.findViewById(R.id.category_stylist_text).performClick();
        assertEquals(FancyTextActtivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), started(R.id.nav_about).getComponent().getClassName());
        assertEquals(activity.getString(R.string.privacy_policy_url), started(R.id.nav_privace_policy).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, started(R.id.nav_share).getAction());
        assertEquals("market://details?id=status.saver.whastatuses", started(R.id.nav_rate_ambition).getDataString());
        assertEquals("market://details?id=urdu.poetry.shayeri", started(R.id.nav_pashto_poetry).getDataString());
        assertEquals("https://t.me/examplechannel", started(R.id.nav_contact_col).getDataString());
        assertEquals("https://www.facebook.com/groups/examplegroup/", started(R.id.nav_contact_fb).getDataString());

        // This item opens the favourites sheet; its one row is the poem saved above.
        tap(R.id.nav_stylist_dialog);
        assertEquals(1, ((ListView) sheet().findViewById(R.id.list_styles)).getAdapter().getCount());

        // Before anyone signs in, settings shows a sheet with an admin login. After FirebaseAuth
        // creates a user, the same item starts WorkActivity instead.
        tap(R.id.nav_settings);
        assertNotNull(sheet().findViewById(R.id.admin_login));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("admin@example.com", "secret1");
        StandIns.idle();
        assertEquals(WorkActivity.class.getName(), started(R.id.nav_settings).getComponent().getClassName());
    }
}
