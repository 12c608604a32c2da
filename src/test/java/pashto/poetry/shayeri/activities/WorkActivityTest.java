/*
 * Tests the admin route into WorkActivity and the dashboard's buttons. mainWithSettingsPicked
 * launches MainActivity and fires the drawer's settings item. With no one signed in, that shows a
 * login sheet; with someone signed in, it starts WorkActivity. openDashboard signs up a random
 * account, writes its users/<uid> record with the given roles and permissions, then builds
 * WorkActivity from the intent MainActivity started. seedCategory writes a category with a name
 * and order number. The tests cover the wrong-password refusal and saved credentials, role-gated
 * buttons, reordering and logout, and taps made before the admin's record arrives.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.model.User;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    /** Starts MainActivity as the launcher does and picks the drawer's settings item. */
    static MainActivity mainWithSettingsPicked() {
        // Built with no intent extras, as a launcher start would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        StandIns.idle();
        return main;
    }

    /** Signs a new account in, stores its users/<uid> record and opens the dashboard from MainActivity's drawer. */
    public static WorkActivity openDashboard(String email, List<String> roles, List<String> permissions) {
        // Creating the account also signs it in, which gives the current user a uid for the record
        // written below.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@auth.example", "secret1");
        StandIns.idle();
        User user = new User();
        user.setName("Admin " + email);
        user.setEmail(email);
        user.setRoles(roles);
        user.setPermissions(permissions);
        // The record is keyed by the signed-in uid, so the dashboard can read this account's name,
        // roles and permissions.
        FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(user);
        // Because an account is signed in, picking settings starts WorkActivity directly, and that
        // intent is used to build the dashboard.
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class,
                shadowOf(mainWithSettingsPicked()).getNextStartedActivity()).setup().get();
        StandIns.idle();
        return work;
    }

    public static void seedCategory(String key, String name, int no) {
        Map<String, Object> category = new HashMap<>();
        category.put("cat_name", name);
        // cat_no is stored as an int; reads of it come back as Long, as the ordering test's 3L, 1L
        // and 2L show.
        category.put("cat_no", no);
        FirebaseDatabase.getInstance().getReference("db_categories").child(key).setValue(category);
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensTheDashboardAndSavesTheCredentials() throws Exception {
        StandIns.reset();
        String email = UUID.randomUUID() + "@panel.example";
        // The account is created, then signed out, so that picking settings shows the login sheet
        // rather than the dashboard.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "right-pass");
        StandIns.idle();
        FirebaseAuth.getInstance().signOut();

        MainActivity main = mainWithSettingsPicked();
        // The sheet is the dialog fragment MainActivity adds under the tag "nothing".
        Dialog sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("nothing")).getDialog();
        assertTrue(sheet.isShowing());
        EditText password = sheet.findViewById(R.id.admin_password);
        ((EditText) sheet.findViewById(R.id.admin_email)).setText(email);
        password.setText("wrong-pass");
        sheet.findViewById(R.id.admin_login).performClick();
        StandIns.idle();
        // A wrong password must leave a toast and a field error, and start no activity.
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNotNull(password.getError());
        assertNull(shadowOf(main).getNextStartedActivity());

        password.setText("right-pass");
        sheet.findViewById(R.id.admin_login).performClick();
        StandIns.idle();
        // After a correct login, WorkActivity starts and the sheet closes.
        assertEquals(WorkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isShowing());
        // On success the email and password are kept in the LOGIN_CREDS preferences under EMAIL
        // and PASSWORD.
        SharedPreferences creds = main.getSharedPreferences(ContentEditorDialog.LOGIN_CREDS, 0);
        assertEquals(email, creds.getString("EMAIL", null));
        assertEquals("right-pass", creds.getString("PASSWORD", null));
    }

    @Test
    public void dashboardShowsTheNameOpensOnlyPermittedScreensOrdersCategoriesAndLogsOut() throws Exception {
        StandIns.reset();
        seedCategory("c0", "Zarif", 7);
        seedCategory("c1", "Ahmad", 8);
        seedCategory("c2", "Mena", 9);
        // The admin has only the Poetry role and no permissions, so users are refused and
        // categories are allowed.
        WorkActivity work = openDashboard("root@panel.example", Arrays.asList("Poetry"), Arrays.asList());
        assertEquals("Admin root@panel.example", ((TextView) work.findViewById(R.id.activity_title)).getText().toString());

        work.findViewById(R.id.admin_users).performClick();
        StandIns.idle();
        // Without the Users role, a toast explains the refusal and no fragment is put in the
        // container.
        assertEquals("Sorry, you can not view users. Please ask the Super Admin to give you the permission.", ShadowToast.getTextOfLatestToast());
        assertNull(work.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        work.findViewById(R.id.admin_categories).performClick();
        StandIns.idle();
        assertEquals("CategoriesFragment", work.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName());

        // Ordering renumbers by name. Ahmad, Mena and Zarif were 8, 9 and 7, and become 1, 2 and 3
        // in alphabetical order.
        work.findViewById(R.id.order_the_categories).performClick();
        StandIns.idle();
        assertEquals(3L, StandIns.read("db_categories/c0/cat_no"));
        assertEquals(1L, StandIns.read("db_categories/c1/cat_no"));
        assertEquals(2L, StandIns.read("db_categories/c2/cat_no"));

        // Logout signs out, returns to MainActivity and finishes the dashboard.
        work.findViewById(R.id.logout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
        assertTrue(work.isFinishing());
    }

    @Test
    public void buttonsTappedBeforeTheAdminsRecordArrivesDoNothingAndAClosedDashboardStopsListening() throws Exception {
        StandIns.reset();
        seedCategory("c0", "Zarif", 7);
        // currentUser is a static field that survives between tests in one process, so it is
        // cleared to model an admin whose record has not loaded.
        WorkActivity.currentUser = null; // a fresh start
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@auth.example", "secret1");
        StandIns.idle(); // signed in; no users/<uid> record has arrived
        ActivityController<WorkActivity> controller = Robolectric.buildActivity(WorkActivity.class).setup();
        WorkActivity work = controller.get();
        work.findViewById(R.id.admin_categories).performClick();
        work.findViewById(R.id.order_the_categories).performClick();
        StandIns.idle();
        // With no record loaded, neither button acts: no fragment opens and c0 keeps its number 7.
        assertNull(work.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(7L, StandIns.read("db_categories/c0/cat_no"));

        // Destroying the dashboard must release exactly one database listener.
        int open = StandIns.listeners();
        controller.pause().stop().destroy();
        assertEquals(open - 1, StandIns.listeners());
    }
}
