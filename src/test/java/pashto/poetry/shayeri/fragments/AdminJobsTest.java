/*
 * Exercises the admin screens reached from WorkActivity's buttons. start resets, signs up a random
 * admin, saves its login credentials through AppUtils and writes a users record with six roles and
 * the Add, Update and Delete permissions. It then builds WorkActivity and taps the given button.
 * The row helpers lay a list out at a fixed size and find rows by their shown text. confirm
 * presses Yes on the newest alert, and list turns a stored array back into a List. Results are
 * checked through StandIns.read, toasts, files on disk and StandIns.listeners counts.
 */
package pashto.poetry.shayeri.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.model.Novel;
import pashto.poetry.shayeri.utils.AppUtils;

/**
 * The admin jobs on users, novels and parts, best speakings and hashtags, each from WorkActivity's
 * button, signed in as an admin with every role as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /** WorkActivity signed in as an admin with every role, as the app does, on the screen of the button. */
    private static WorkActivity start(int button) throws Exception {
        StandIns.reset();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String email = "admin-" + UUID.randomUUID() + "@x.com";
        auth.createUserWithEmailAndPassword(email, "secret1"); // made and signed in
        idle();
        // The credentials are saved as a sheet login would save them. The users test later expects
        // the admin to stay signed in after another account is made.
        new AppUtils(RuntimeEnvironment.getApplication()).setLoginCreds(email, "secret1");
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Admin");
        user.put("email", email);
        user.put("password", "secret1");
        user.put("roles", Arrays.asList("Poetry", "Novels", "Users", "Best Speakings", "Posted Poetry", "Hashtags"));
        user.put("permissions", Arrays.asList("Add", "Update", "Delete"));
        // The record is written before WorkActivity starts, and an idle follows setup, so the role
        // checks see all six roles when the button is tapped.
        FirebaseDatabase.getInstance().getReference("users").child(auth.getCurrentUser().getUid()).setValue(user);
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        idle();
        activity.findViewById(button).performClick();
        idle();
        return activity;
    }

    private static void idle() {
        StandIns.idle();
    }

    private static View row(RecyclerView list, int position) {
        // No scroll is done, so only positions that fit in the 1920-pixel-high layout have
        // holders; others throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose view id shows the text. */
    private static View row(RecyclerView list, int id, String text) {
        // Checks every position in order and returns the first row whose view shows exactly that
        // text; it fails with the missing text named if none matches.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (text.equals(text(row, id))) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static TextView field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void type(Dialog dialog, int id, String text) {
        field(dialog, id).setText(text);
    }

    /** Answers Yes to the latest "are you sure" dialog. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<Object> list(Object plain) {
        // Firebase may return a stored list as a Map of index keys or as a List. Map values are
        // copied without order, which is fine for the one-element lists checked here.
        return plain instanceof Map ? new ArrayList<>(((Map<?, ?>) plain).values()) : (List<Object>) plain;
    }

    @Test
    public void listsCreatesEditsAndDeletesUsers() throws Exception {
        WorkActivity activity = start(R.id.admin_users);
        String bobEmail = "bob-" + UUID.randomUUID() + "@x.com";
        String adminUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        RecyclerView list = activity.findViewById(R.id.categories_list_view);
        // The admin's own row must already be listed, or row() fails the test.
        row(list, R.id.nameText, "Admin");

        activity.findViewById(R.id.fab).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.buttonOkay).performClick();
        // Saving an empty form is refused with an error on the email field.
        assertNotNull(field(editor, R.id.txtEmail).getError());
        type(editor, R.id.txtEmail, bobEmail);
        type(editor, R.id.txtName, "Bob");
        type(editor, R.id.txtPassword, "bob");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        // A three-letter password is sent to account creation and refused there, and the toast
        // shows that error after the dialog closes.
        assertEquals("The given password is invalid. [ Password should be at least 6 characters ]", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same dialog's fields are refilled; seven letters pass the length rule.
        type(editor, R.id.txtPassword, "bobpass");
        ((CheckBox) editor.findViewById(R.id.rolesNovels)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.permDelete)).setChecked(true);
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        // The admin must still be the signed-in user after another account is created.
        assertEquals(adminUid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        Map<?, ?> users = (Map<?, ?>) StandIns.read("users");
        Object bobUid = null;
        // Bob's uid is the one users key that is not the admin's.
        for (Map.Entry<?, ?> u : users.entrySet()) if (!u.getKey().equals(adminUid)) bobUid = u.getKey();
        Map<?, ?> bob = (Map<?, ?>) users.get(bobUid);
        assertEquals(bobEmail, bob.get("email"));
        assertEquals(Arrays.asList("Novels"), list(bob.get("roles")));
        assertEquals(Arrays.asList("Delete"), list(bob.get("permissions")));
        // The password is never kept in the database record.
        assertNull(bob.get("password"));

        row(list, R.id.nameText, "Bob").findViewById(R.id.editButton).performClick();
        idle();
        editor = ShadowDialog.getLatestDialog();
        assertEquals(bobEmail, field(editor, R.id.txtEmail).getText().toString());
        // The edit form comes up with the password blank. The latest toast is still the one from
        // creation, so opening the editor shows none.
        assertEquals("", field(editor, R.id.txtPassword).getText().toString());
        assertEquals("User Created Successfully!", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.txtPassword, "12345");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        // Five characters on an edit are refused with a field error, unlike creation, which
        // toasted.
        assertNotNull(field(editor, R.id.txtPassword).getError());
        type(editor, R.id.txtName, "Robert");
        type(editor, R.id.txtPassword, "123456");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        // Saving with a valid password still keeps no password in the record.
        assertNull(StandIns.read("users/" + bobUid + "/password"));

        row(list, R.id.nameText, "Robert").findViewById(R.id.deleteButton).performClick();
        confirm();
        // Deleting removes only the users record; the account itself can still sign in, as the
        // next lines show.
        assertEquals(Collections.singleton(adminUid), ((Map<?, ?>) StandIns.read("users")).keySet());
        FirebaseAuth.getInstance().signInWithEmailAndPassword(bobEmail, "bobpass");
        idle();
        assertEquals(bobUid, FirebaseAuth.getInstance().getCurrentUser().getUid());

        row(list, R.id.nameText, "Admin").findViewById(R.id.editButton).performClick();
        idle();
        editor = ShadowDialog.getLatestDialog();
        // The database now refuses writes under users, so saving the admin's edit fails.
        StandIns.deny("users");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // On failure the toast shows the refusal and the editor is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createsEditsAndDeletesNovels() throws Exception {
        WorkActivity activity = start(R.id.admin_novels);
        activity.findViewById(R.id.fab).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.buttonOkay).performClick();
        // The name is required.
        assertNotNull(field(editor, R.id.txtName).getError());
        type(editor, R.id.txtName, "Gul");
        type(editor, R.id.txtWriter, "W");
        type(editor, R.id.txtPublisher, "P");
        type(editor, R.id.txtLink, "file:///gul.png");
        ((CheckBox) editor.findViewById(R.id.checkbox)).setChecked(true);
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        Map<?, ?> novel = (Map<?, ?>) ((Map<?, ?>) StandIns.read("db_novels")).values().iterator().next();
        // All five stored fields are joined with bars so one assert covers them; image_link holds
        // the typed link.
        assertEquals("Gul|W|P|file:///gul.png|1", novel.get("name") + "|" + novel.get("writer") + "|"
                + novel.get("publisher") + "|" + novel.get("image_link") + "|" + novel.get("premium"));

        RecyclerView list = activity.findViewById(R.id.categories_list_view);
        row(list, R.id.tv_name_card_list, "Gul").findViewById(R.id.bt_edit_card_list).performClick();
        idle();
        editor = ShadowDialog.getLatestDialog();
        // The edit form is filled from the stored novel.
        assertEquals("W", field(editor, R.id.txtWriter).getText().toString());
        type(editor, R.id.txtName, "Gulalai");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();

        row(list, R.id.tv_name_card_list, "Gulalai").findViewById(R.id.bt_delete_card_list).performClick();
        confirm();
        // Deleting the only novel leaves db_novels empty, so it reads as null.
        assertNull(StandIns.read("db_novels"));

        // Going back from the novels list must release exactly one listener.
        int open = StandIns.listeners();
        activity.onBackPressed();
        idle();
        assertEquals(open - 1, StandIns.listeners());
    }

    @Test
    public void aNovelOpensItsPartsWhichAreCreatedEditedAndDeleted() throws Exception {
        WorkActivity activity = start(R.id.admin_novels);
        // Written after the list is showing, so the list's listener picks it up; the empty link
        // and 0 make it a non-premium novel without a picture.
        FirebaseDatabase.getInstance().getReference("db_novels").child("n1").setValue(new Novel("Gul", "W", "P", "", 0));
        idle();
        row(activity.findViewById(R.id.categories_list_view), R.id.tv_name_card_list, "Gul").performClick();
        idle();
        // Tapping a novel opens its parts in the same activity, with the novel's name as the
        // title.
        assertEquals("Gul", text(activity.findViewById(android.R.id.content), R.id.activity_title));

        activity.findViewById(R.id.add_category).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        type(editor, R.id.txtName, "Part 1");
        editor.findViewById(R.id.buttonOkay).performClick();
        // A part needs text as well as a name.
        assertNotNull(field(editor, R.id.txtText).getError());
        type(editor, R.id.txtText, "Once");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        RecyclerView parts = activity.findViewById(R.id.categories);
        // The part is written under n1 and listed with its text in the row.
        assertEquals("Once", text(row(parts, R.id.tv_novel_part_name, "Part 1"), R.id.text_part));

        row(parts, R.id.tv_novel_part_name, "Part 1").findViewById(R.id.ib_edit).performClick();
        idle();
        editor = ShadowDialog.getLatestDialog();
        assertEquals("Once", field(editor, R.id.txtText).getText().toString());
        type(editor, R.id.txtText, "Twice");
        editor.findViewById(R.id.buttonOkay).performClick();
        idle();
        assertEquals("Twice", text(row(parts, R.id.tv_novel_part_name, "Part 1"), R.id.text_part));

        row(parts, R.id.tv_novel_part_name, "Part 1").findViewById(R.id.ib_delete).performClick();
        confirm();
        // Deleting the only part of n1 removes the whole n1 node.
        assertNull(StandIns.read("db_novel_parts/n1"));

        // Back drops the parts' listener; the novels' list shown again listens anew.
        int open = StandIns.listeners();
        activity.onBackPressed();
        idle();
        assertEquals(open, StandIns.listeners());
    }

    @Test
    public void listsAndDeletesTheBestSpeakings() throws Exception {
        WorkActivity activity = start(R.id.admin_best_speakings);
        // This screen has no add button.
        assertNull(activity.findViewById(R.id.fab));
        Map<String, Object> speaking = new HashMap<>();
        speaking.put("title", "Wisdom");
        speaking.put("text", "Be kind.");
        speaking.put("icon", "file:///icon.png");
        FirebaseDatabase.getInstance().getReference("db_best_speakings").child("s1").setValue(speaking);
        idle();

        View row = row((RecyclerView) activity.findViewById(R.id.categories_list_view), R.id.tv_name_card_list, "Wisdom");
        // The row shows the speaking's text under its title.
        assertEquals("Be kind.", text(row, R.id.tv_long_text_best_speaking));
        row.findViewById(R.id.bt_delete_card_list).performClick();
        confirm();
        // Deleting the only speaking leaves db_best_speakings empty.
        assertNull(StandIns.read("db_best_speakings"));
    }

    /** A picture file and its download URL, as the storage stand-in keeps them. */
    private static File picture(boolean stored) throws Exception {
        // Each call gives a new path under the temp folder's firebase-storage directory. With
        // stored false, no file is written, which leads to the "no image file found" branch.
        File file = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + UUID.randomUUID() + ".png");
        file.getParentFile().mkdirs();
        if (stored) Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /**
     * Writes a group with its name and picture address, then idles so the open list shows it.
     */
    private static void group(String id, String name, String image) {
        Map<String, Object> group = new HashMap<>();
        group.put("hashtag", name);
        group.put("image", image);
        FirebaseDatabase.getInstance().getReference("hashtags").child(id).setValue(group);
        idle();
    }

    @Test
    public void deletesAGroupWithItsPictureAndSaysWhenNoneWasFound() throws Exception {
        // The poetry button opens the hashtag groups list, which has no add button.
        WorkActivity activity = start(R.id.admin_poetry);
        assertNull(activity.findViewById(R.id.fab));
        RecyclerView list = activity.findViewById(R.id.categories_list_view);
        // Placeholder rows before any group: neither delete nor open has a group to act on.
        row(list, 0).findViewById(R.id.bt_delete_card_list).performClick();
        row(list, 0).performClick();
        idle();
        // Twenty placeholder rows show before any group is stored.
        assertEquals(20, list.getAdapter().getItemCount());
        File image = picture(true);
        File kept = picture(true);
        group("h1", "love", Uri.fromFile(image).toString());
        group("h2", "spring", Uri.fromFile(picture(false)).toString());
        group("h3", "rain", Uri.fromFile(kept).toString());

        // Groups are listed with a hash sign before their name.
        row(list, R.id.tv_name_card_list, "#love").findViewById(R.id.bt_delete_card_list).performClick();
        confirm();
        assertNull(StandIns.read("hashtags/h1"));
        // Deleting a group also deletes its picture file, and the toast reports success.
        assertFalse(image.exists());
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());

        row(list, R.id.tv_name_card_list, "#spring").findViewById(R.id.bt_delete_card_list).performClick();
        confirm();
        assertNull(StandIns.read("hashtags/h2"));
        // If the picture file is missing, the group is still deleted and the toast says so.
        assertEquals("Deleted Successfully but no image file found.", ShadowToast.getTextOfLatestToast());

        // The database refuses: the group and its picture both stay.
        StandIns.deny("hashtags/h3");
        row(list, R.id.tv_name_card_list, "#rain").findViewById(R.id.bt_delete_card_list).performClick();
        confirm();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNotNull(((Map<?, ?>) StandIns.read("hashtags")).get("h3"));
        assertTrue(kept.exists());

        int open = StandIns.listeners();
        activity.onBackPressed();
        idle();
        assertEquals(open - 1, StandIns.listeners());
    }

    @Test
    public void aGroupOpensItsPicturesWhichAreUploadedAndDeleted() throws Exception {
        WorkActivity activity = start(R.id.admin_poetry);
        group("h1", "love", Uri.fromFile(picture(true)).toString());
        row(activity.findViewById(R.id.categories_list_view), R.id.tv_name_card_list, "#love").performClick();
        idle();

        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving before a picture is chosen is refused with a toast.
        dialog.findViewById(R.id.btn_bottom_2).performClick();
        idle();
        assertEquals("Please choose an image for tag.", ShadowToast.getTextOfLatestToast());
        // Two pictures, one after the other in the same visit.
        for (int size = 2; size <= 3; size++) {
            if (size == 3) {
                activity.findViewById(R.id.fab).performClick();
                dialog = ShadowDialog.getLatestDialog();
            }
            // The picture button asks for content through startActivityForResult. receiveResult
            // hands back a file URI, and saving uploads it.
            dialog.findViewById(R.id.img_question).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            File chosen = File.createTempFile("pic", ".png");
            // Files of 2 and 3 bytes make the two uploads tell apart; their sizes must add up to
            // 5.
            Files.write(chosen.toPath(), new byte[size]);
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
            dialog.findViewById(R.id.btn_bottom_2).performClick();
            idle();
        }
        List<File> files = new ArrayList<>();
        for (Object url : ((Map<?, ?>) StandIns.read("hashtags/h1/tags")).values()) {
            files.add(new File(Uri.parse((String) url).getPath()));
            // The uploaded file's name is its storage path, encoded; decoded, its folder must be
            // uploads/hast_tags.
            assertEquals("uploads/hast_tags", new File(Uri.decode(files.get(files.size() - 1).getName())).getParent());
        }
        assertEquals(2, files.size());
        assertEquals(5, files.get(0).length() + files.get(1).length());
        RecyclerView pictures = activity.findViewById(R.id.categories_list_view);
        // The group's screen lists both pictures.
        assertEquals(2, pictures.getAdapter().getItemCount());

        row(pictures, 0).findViewById(R.id.ib_delete).performClick();
        confirm();
        assertEquals(1, ((Map<?, ?>) StandIns.read("hashtags/h1/tags")).size());
        // Deleting a picture removes one entry and exactly one of the two files.
        assertNotEquals(files.get(0).exists(), files.get(1).exists());

        // The database refuses: the picture's entry and its file both stay.
        StandIns.deny("hashtags/h1/tags");
        row(pictures, 0).findViewById(R.id.ib_delete).performClick();
        confirm();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) StandIns.read("hashtags/h1")).get("tags")).size());
        // After the refusal, at least one file still exists.
        assertTrue(files.get(0).exists() || files.get(1).exists());

        // Back drops the pictures' listener; the groups' list shown again listens anew.
        int shown = StandIns.listeners();
        activity.onBackPressed();
        idle();
        assertEquals(shown, StandIns.listeners());
    }
}
