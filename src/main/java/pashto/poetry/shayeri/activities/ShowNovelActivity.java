/*
 * Displays a reading page in one of two modes chosen by the "type" intent extra. For "novel", it
 * shows novel metadata from the extras and loads one part's title and text once from Firebase,
 * under db_novel_parts, the novel id and the part id. In that mode copy takes the shown text and
 * share shares the app. For the speaking-tree type, whose value comes from a string resource,
 * every field arrives in the extras, and copy and share both use the passed text. Copied and
 * shared text get a download line built from the package name. Back and the toolbar up arrow both
 * go through onBackPressed, which shows a loaded interstitial first.
 */
package pashto.poetry.shayeri.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.model.NovelPart;
import pashto.poetry.shayeri.utils.AdFactory;
import pashto.poetry.shayeri.utils.AppUtils;

public class ShowNovelActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView coverImage;
    TextView contentText,writerText,publisherText,titleText;
    String novelName,novelImage,novelWriter,novelPublisher,novelId;
    /**
     * partId joins novelId to form the database path of the part to show.
     */
    String type,partId;
    DatabaseReference partsRef;
    /**
     * Stays null until the database read returns, and stays null if the node is missing.
     */
    NovelPart part;
    FloatingActionButton copyFab,shareFab;
    AdFactory adManager;
    InterstitialAd interstitialAd;
    /**
     * Filled only in the speaking-tree branch of onCreate.
     */
    String speakingText,speakingTitle,speakingIcon,speakingWriter,speakingPublisher;

    /**
     * Reads the node once. A single-value listener detaches after its first result, so later
     * database edits do not refresh the screen.
     */
    private void loadPartFromDatabase()
    {
        partsRef.child(novelId).child(partId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Maps the snapshot onto NovelPart; a missing node gives null, and the title and
                // content views keep what they had.
                part = dataSnapshot.getValue(NovelPart.class);
                if(part!=null) {
                    // The key is the node's name rather than a stored field, so it is copied into
                    // the part by hand.
                    part.setId(dataSnapshot.getKey());
                    titleText.setText(part.getName());
                    contentText.setText(part.getText());
                }

            }

            // A cancelled read changes nothing on screen.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * The message is the given text, a newline, then a download line with this package's store
     * page; the chooser is shown on every call.
     */
    private void shareText(String text) {
        String shareMessage = text + "\nDownload this app: https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Poetry");
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(intent, "Please Choose"));
    }
    public void copyToClipboard(String text)
    {
        ClipboardManager manager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the same suffix as shareText, so copied and shared text read the same.
        ClipData clip=ClipData.newPlainText("Pashto Poetry",text+"\nDownload this app: https://play.google.com/store/apps/details?id=" + getPackageName());
        Toast.makeText(this, "copied to clipboard successfully!", Toast.LENGTH_SHORT).show();
        if(manager!=null) manager.setPrimaryClip(clip);
    }
    @Override
    public void onBackPressed() {
        // The ad opens over this screen while super.onBackPressed continues to leave it.
        if(interstitialAd!=null && interstitialAd.isAdLoaded()) interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_novel);
        shareFab = findViewById(R.id.shareFab);
        copyFab = findViewById(R.id.copyFab);
        new AppUtils(this);
        adManager = new AdFactory(this);
        interstitialAd = adManager.getFbInterstitialAd();
        toolbar=findViewById(R.id.toolbar);
        coverImage=findViewById(R.id.coverImage);
        contentText=findViewById(R.id.text);
        writerText=findViewById(R.id.writerText);
        publisherText=findViewById(R.id.publisherText);
        titleText=findViewById(R.id.title);
        // Any type other than the two compared below leaves the screen with no content and no
        // button actions.
        type=getIntent().getStringExtra("type");


        if(type.equals("novel")) {
            novelId = getIntent().getStringExtra("novel_id");
            novelName = getIntent().getStringExtra("novel_name");
            novelImage = getIntent().getStringExtra("novel_image");
            novelWriter = getIntent().getStringExtra("novel_writer");
            novelPublisher = getIntent().getStringExtra("novel_publisher");
            partId = getIntent().getStringExtra("part_id");
            writerText.setText(novelWriter);
            publisherText.setText(novelPublisher);
            // partsRef is created only in this branch, and this branch is the only caller of
            // loadPartFromDatabase.
            partsRef = FirebaseDatabase.getInstance().getReference().child("db_novel_parts");
            coverImage.setContentDescription(novelName);
            setSupportActionBar(toolbar);
            // getSupportActionBar returns the toolbar only after setSupportActionBar, so these
            // calls must stay after it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setTitle(novelName);
            // The placeholder drawable shows while Glide loads the cover.
            Glide.with(ShowNovelActivity.this).load(novelImage).placeholder(R.drawable.placeholder).into(coverImage);
            // Called after partsRef and the text views are set, because the callback writes into
            // titleText and contentText.
            loadPartFromDatabase();
            // In this branch share points to the app itself, and copy takes the part's shown text.
            copyFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the view at tap time, so it copies whatever the view holds, including
                    // before the database answers.
                    copyToClipboard(contentText.getText().toString());
                }
            });
            shareFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AppUtils(ShowNovelActivity.this).shareTheApp();
                }
            });
        }
        else if(type.equals(getString(R.string.text_speaking_tree))){
            speakingText=getIntent().getStringExtra("speaking_text");
            speakingIcon=getIntent().getStringExtra("speaking_icon");
            speakingTitle=getIntent().getStringExtra("speaking_title");
            speakingWriter=getIntent().getStringExtra("speaking_writer");
            speakingPublisher=getIntent().getStringExtra("speaking_publisher");
            writerText.setText(speakingTitle);
            publisherText.setText(speakingTitle);
            Glide.with(ShowNovelActivity.this).load(speakingIcon).placeholder(R.drawable.placeholder).into(coverImage);
            titleText.setText(speakingTitle);
            contentText.setText(speakingText);
            writerText.setText(speakingWriter);
            publisherText.setText(speakingPublisher);
            coverImage.setContentDescription(speakingTitle);
            toolbar.setTitle(speakingTitle);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            copyFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the passed text directly rather than reading it back from the view.
                    copyToClipboard(speakingText);
                }
            });
            shareFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   shareText(speakingText);
                }
            });

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_novel, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow leaves the screen as back does.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
