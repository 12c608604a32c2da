/*
 * Drives the reader's flows through Robolectric. Each test seeds the Firebase database, starts
 * MainActivity, takes the list nested in one home row and follows taps through the screens that
 * row opens, checking intents, texts, the clipboard and share results. The helpers chain together.
 * startHome seeds categories and then launches. nested lays out the home list and pulls the inner
 * list from a row. holder forces a measure and layout so a view holder exists at a position. click
 * taps that holder and returns the intent the shadow recorded. StandIns.reset opens each test, and
 * StandIns.idle follows starts and precedes reads of views.
 */
package pashto.poetry.shayeri.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.StandIns;

/** The reader's jobs from the home list: novels, best speakings, hashtags and their pictures. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * Root reference; every fixture is written under a child path of it before the screen that
     * reads it is started.
     */
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Test
    public void novelsRowOpensANovelsPartsAndAPartToRead() throws Exception {
        // Runs before any write; the exact counts asserted below, such as six novels, assume
        // nothing else sits under these paths.
        StandIns.reset();
        // Six novels: the grid reached from home position 5 must list all six, and position 0 must
        // be Novel 1.
        for (int i = 1; i <= 6; i++) {
            db.child("db_novels").child("n" + i).setValue(map("name", "Novel " + i, "writer", "Writer " + i, "publisher", "Press " + i));
        }
        // Parts are stored only for n1, the novel opened later, so its parts grid must hold
        // exactly these two.
        db.child("db_novel_parts").child("n1").child("p1").setValue(map("name", "Part one", "text", "It began."));
        db.child("db_novel_parts").child("n1").child("p2").setValue(map("name", "Part two", "text", "It went on."));
        MainActivity home = startHome();
        // Position 12 of the home list is the novels row when seventeen categories are seeded by
        // startHome.
        RecyclerView row = nested(home, 12);
        assertEquals(6, row.getAdapter().getItemCount());
        assertEquals("Novel 1", text(holder(row, 0).itemView, R.id.novelName));
        // The first cell's intent carries the database key n1, not the novel's name.
        Intent parts = click(home, row, 0);
        assertEquals("n1", parts.getStringExtra("novel_id"));
        // The controller is kept rather than using start(), so this screen can be destroyed at the
        // end and the listener count compared.
        ActivityController<NovelsActivity> allScreen = Robolectric.buildActivity(NovelsActivity.class, click(home, row, 5)).setup();
        NovelsActivity all = allScreen.get();
        // setup() returns before the data is read, so idle is needed before the grid is inspected.
        StandIns.idle();
        RecyclerView grid = all.findViewById(R.id.recycler_view_novel_part);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Novel 6", text(holder(grid, 5).itemView, R.id.itemName));

        // The grid's first item opens the parts screen for Novel 1, whose heading shows the writer
        // rather than the novel name.
        NovelPartsActivity novel = start(NovelPartsActivity.class, click(all, grid, 0));
        assertEquals("Writer 1", text(novel, R.id.text_view_heading));
        // The parts screen must be laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, novel.getWindow().getDecorView().getLayoutDirection());
        RecyclerView partsGrid = novel.findViewById(R.id.recycler_view_novel_part);
        assertEquals(2, partsGrid.getAdapter().getItemCount());
        assertEquals("Part two", text(holder(partsGrid, 1).itemView, R.id.partName));
        // Position 1 is Part two. The reading screen combines the part's name and text with the
        // novel's writer and publisher, as the next four checks show.
        ShowNovelActivity show = start(ShowNovelActivity.class, click(novel, partsGrid, 1));
        assertEquals("Part two", text(show, R.id.title));
        assertEquals("It went on.", text(show, R.id.text));
        assertEquals("Writer 1", text(show, R.id.writerText));
        assertEquals("Press 1", text(show, R.id.publisherText));
        show.findViewById(R.id.copyFab).performClick();
        ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the prefix is checked: the copied text is the part's text followed by a newline and
        // whatever the screen appends after it.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("It went on.\n"));
        show.findViewById(R.id.shareFab).performClick();
        // Sharing goes through a chooser; the wrapped EXTRA_INTENT holds the text, which must
        // contain the app's package name.
        Intent shared = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(show.getPackageName()));
        // The toolbar's up item must close the reading screen.
        shadowOf(show).clickMenuItem(android.R.id.home);
        assertTrue(show.isFinishing());

        // Destroying the all-novels screen must lower StandIns.listeners by exactly one, so that
        // screen holds one database listener and releases it.
        int listeners = StandIns.listeners();
        allScreen.pause().stop().destroy();
        assertEquals(listeners - 1, StandIns.listeners());
    }

    @Test
    public void bestSpeakingsRowOpensASpeakingToCopyAndShare() throws Exception {
        StandIns.reset();
        for (int i = 1; i <= 6; i++) {
            // Each speaking carries all four fields the reading screen shows, so one screen serves
            // both novels' parts and speakings.
            db.child("db_best_speakings").child("s" + i).setValue(map("title", "Saying " + i, "text", "Words " + i, "writer", "Sage " + i, "publisher", "House " + i));
        }
        MainActivity home = startHome();
        // Position 0 of the home list is the best speakings row.
        RecyclerView row = nested(home, 0);
        assertEquals(6, row.getAdapter().getItemCount());
        assertEquals("Saying 1", text(holder(row, 0).itemView, R.id.tv_title));
        // The same NovelsActivity class lists speakings here; which data it lists comes from the
        // intent the row's sixth cell sent.
        NovelsActivity all = start(NovelsActivity.class, click(home, row, 5));
        RecyclerView grid = all.findViewById(R.id.recycler_view_novel_part);
        assertEquals(6, grid.getAdapter().getItemCount());
        // Position 2 is the third stored speaking, Saying 3, and its title sits in a different
        // view id than in the novels grid.
        assertEquals("Saying 3", text(holder(grid, 2).itemView, R.id.novel_title));
        ShowNovelActivity show = start(ShowNovelActivity.class, click(all, grid, 2));
        assertEquals("Saying 3", text(show, R.id.title));
        assertEquals("Words 3", text(show, R.id.text));
        assertEquals("Sage 3", text(show, R.id.writerText));
        assertEquals("House 3", text(show, R.id.publisherText));
        show.findViewById(R.id.copyFab).performClick();
        ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with the speaking's own text.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Words 3"));
        show.findViewById(R.id.shareFab).performClick();
        // Share starts a chooser here too.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(show).getNextStartedActivity().getAction());
    }

    @Test
    public void hashtagsRowOpensATagsPicturesToDownloadAndShare() throws Exception {
        StandIns.reset();
        // A real 8 by 8 PNG is written into the app's files folder so a file URI points to a
        // picture that can be decoded.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tag.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = Uri.fromFile(picture).toString();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> tag = map("hashtag", "tag" + i, "image", url);
            // Each tag gets two pictures: t1 is the local file and t2 an https address on
            // localhost.
            tag.put("tags", map("t1", url, "t2", "https://localhost/tag" + i + ".png"));
            db.child("hashtags").child("h" + i).setValue(tag);
        }
        MainActivity home = startHome();
        RecyclerView speakings = nested(home, 0); // none stored: five placeholder cells, a tap does nothing
        holder(speakings, 0).itemView.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // Position 20 is the hashtags row. Five tags give six cells, and position 5 opens the full
        // list, which holds exactly five.
        RecyclerView row = nested(home, 20);
        assertEquals(6, row.getAdapter().getItemCount());
        assertTrue(text(holder(row, 0).itemView, 2131362395).startsWith("#tag"));
        NovelsActivity all = start(NovelsActivity.class, click(home, row, 5));
        RecyclerView grid = all.findViewById(R.id.recycler_view_novel_part);
        assertEquals(5, grid.getAdapter().getItemCount());

        // The intent's tag extra is what the tags screen shows after a hash sign.
        Intent open = click(all, grid, 0);
        TagsActivity tags = start(TagsActivity.class, open);
        assertEquals("#" + open.getStringExtra("tag"), text(tags, R.id.title));
        RecyclerView pictures = tags.findViewById(R.id.tagsList);
        // The two pictures are t1 and t2 from the seeded tags map.
        assertEquals(2, pictures.getAdapter().getItemCount());

        // The storage permission is granted before the preview opens, since the download below is
        // expected to enqueue a request without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 1 is the https picture.
        PreviewStatusActivity web = start(PreviewStatusActivity.class, click(tags, pictures, 1));
        web.findViewById(R.id.downloadButton).performClick();
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        // Polls up to 100 times at 50 ms, about five seconds, because the request may be enqueued
        // after the click returns.
        for (int i = 0; i < 100 && shadowOf(downloads).getRequestCount() == 0; i++) Thread.sleep(50);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        web.findViewById(R.id.shareButton).performClick(); // its picture never loads
        // Sharing with no loaded picture shows an error toast instead of starting an activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorrry, some error"));

        // Position 0 is the local PNG, which can load.
        PreviewStatusActivity status = start(PreviewStatusActivity.class, click(tags, pictures, 0));
        ImageView image = status.findViewById(R.id.previewImage);
        // Polls up to about five seconds, idling each time, until the ImageView holds a bitmap,
        // since sharing writes that bitmap out.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            StandIns.idle();
        }
        status.findViewById(R.id.shareButton).performClick();
        Intent send = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, not the original file
        // URI.
        assertEquals("pashto.poetry.shayeri.provider", stream.getAuthority());
        // The shared bitmap must have been written into the cache folder at
        // images/shared_image.png and be non-empty.
        assertTrue(new File(status.getCacheDir(), "images/shared_image.png").length() > 0);
    }

    /**
     * Takes arguments as key, value, key, value; for example map("a", "1", "b", "2") gives {a=1,
     * b=2}. An odd count throws at pairs[i + 1].
     */
    private static Map<String, Object> map(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * Seventeen categories are written before MainActivity starts. The home row positions the
     * tests use (0, 12 and 20) are counted with these in place.
     */
    private static MainActivity startHome() {
        for (int i = 1; i <= 17; i++) {
            FirebaseDatabase.getInstance().getReference("db_categories").child("c" + i)
                    .setValue(map("cat_name", "Poet " + i));
        }
        return start(MainActivity.class, new Intent());
    }

    /**
     * setup() runs create, start and resume; the idle afterwards lets the screen's data arrive
     * before callers read views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIns.idle();
        return activity;
    }

    /** The list nested in the home row at that position, after its data arrived. */
    private static RecyclerView nested(MainActivity home, int position) {
        // The home list's holder at that position is found first, and the inner list is taken from
        // its item view.
        RecyclerView row = holder(home.findViewById(R.id.recycler_view_home), position).itemView.findViewById(R.id.list_section);
        StandIns.idle();
        return row;
    }

    /** Clicks the list's row and returns the activity it started. */
    private static Intent click(Activity activity, RecyclerView list, int position) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each intent is
        // returned only once; the assert fails the test if the tap started nothing.
        holder(list, position).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // scrollToPosition only takes effect on the next layout, so an exact 1080 by 1920 measure
        // and layout follow to bind the holder. The lookup returns null if the position is still
        // not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window's decor view, so ids inside toolbars and content are both
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, or NullPointerException if no
        // view has it.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
