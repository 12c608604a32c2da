/*
 * Lists the poetries of one category in a RecyclerView and filters them with a SearchView. The
 * category comes from intent extras, and a Firebase node keyed by its id is read once; the read
 * starts only after the banner ad request has either loaded or failed. The read fills two lists:
 * allPoetries, which is static and later read by PoetryDetails, and displayItems, which mixes in
 * rectangle ad views. The search callbacks swap the adapter's items between a filtered poetry list
 * and displayItems. After the list is built, an interstitial is loaded, and it is shown on back
 * press if it has loaded.
 */
package pashto.poetry.shayeri.activities;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapters.PoetryAdapter;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.model.Poetry;
import pashto.poetry.shayeri.utils.AppUtils;

public class PoetryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private DatabaseReference dbReference;
    private Category category;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PoetryAdapter adapter;
    SearchView searchView;
    /**
     * Static so that PoetryDetails can page through the same poetries without reading the database
     * again; it is null until the first read of this screen succeeds.
     */
    public static ArrayList<Poetry> allPoetries;
    private Poetry currentPoetry;
    /**
     * The poetries in the same order as allPoetries, with AdView objects inserted between them;
     * this is what the adapter shows whenever the search text is empty.
     */
    private ArrayList<Object> displayItems;
    /**
     * Static so that PoetryDetails can check it and load its own interstitial only when this one
     * is not ready; the listener below sets it to true on load or display and to false on
     * dismissal or error.
     */
    public static boolean isAdReady;
    private InterstitialAd interstitialAd;

    /**
     * Needs adapter and allPoetries, which are first set when data arrives, and does nothing
     * before. The match ignores case. A filtered result contains no ads.
     */
    private void filterPoetries(String newText) {
        if (adapter == null) return;
        if (!newText.equals("") && !TextUtils.isEmpty(newText)) {
            ArrayList<Object> tempPoetryList = new ArrayList<>();
            for (Poetry p : allPoetries) {
                if (p.getPoetry_text().toLowerCase().contains(newText.toLowerCase())){
                    tempPoetryList.add(p);
                }
            }
            adapter.updateItems(tempPoetryList);
        } else {
            adapter.updateItems(displayItems);
        }
    }

    /**
     * Replaces the interstitialAd field with a new ad each time it is called; onBackPressed shows
     * it only once the SDK reports it as loaded.
     */
    private void loadInterstitialAd() {
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                isAdReady = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                isAdReady = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                isAdReady = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                isAdReady = true;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        interstitialAd = new InterstitialAd(PoetryActivity.this, getString(R.string.fb_interstital_id));

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    private void showCategoryDetails() {
        View w = this.getLayoutInflater().inflate(R.layout.detail_pop, null);
        Dialog d = new Dialog(this, R.style.PauseDialog);
        d.setContentView(w);
        TextView title, desc, okBtn;
        CircleImageView catIcon;
        title = d.findViewById(R.id.tv_title);
        desc = d.findViewById(R.id.tv_details);
        okBtn = d.findViewById(R.id.btn_ok);
        catIcon = d.findViewById(R.id.iv_image);

        Glide.with(this)
                .load(category.getCat_icon())
                .centerCrop()
                .placeholder(R.drawable.shayari_placeholder)
                .into(catIcon);
        title.setText(category.getCat_name());
        desc.setText(category.getCat_details());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    public void loadPoetries() {
        // A single read: it builds both lists, the ads, the adapter and the interstitial once.
        dbReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                displayItems = new ArrayList<>();
                allPoetries = new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each child becomes a Poetry whose id is the child key and whose category is
                    // this screen's; a child that maps to null is still added to the list.
                    currentPoetry = ds.getValue(Poetry.class);
                    if (currentPoetry != null) currentPoetry.setId(ds.getKey());
                    if (currentPoetry != null) currentPoetry.setCat_id(category.getId());
                    allPoetries.add(currentPoetry);
                }
                // Reverses the order in which the snapshot yields its children, so the last child
                // is shown first.
                Collections.reverse(allPoetries);

                displayItems.addAll(allPoetries);

                // Insert rectangle ads into the list
                if (displayItems.size() >= 25){
                    //one out 5 ad
                    int count =0;
                    // Runs only when there are at least 25 poetries and inserts exactly five ads.
                    // Trace: at i=0, 0%5==0, so an ad goes to index 0 (count 1); i=5 takes the
                    // i==5 branch (count 2); i=10, 15 and 20 add the rest (count 5); at i=21 the
                    // loop breaks. Because each insert shifts the later items, the result is ad,
                    // four poetries, ad, four poetries, and so on, with ads at indices 0, 5, 10,
                    // 15 and 20.
                    for (int i = 0; i < displayItems.size(); i++) {

                        if (count == 5) break;

                        if (i == 5) {
                            // Each ad view starts loading as soon as it is created, before the
                            // adapter is attached.
                            AdView adView = new AdView(PoetryActivity.this, getString(R.string.fb_rectangle_id), AdSize.RECTANGLE_HEIGHT_250);
                            adView.loadAd();
                            displayItems.add(i, adView);
                            count++;
                            continue;
                        }

                        if (i%5 == 0){
                            AdView adView = new AdView(PoetryActivity.this, getString(R.string.fb_rectangle_id), AdSize.RECTANGLE_HEIGHT_250);
                            adView.loadAd();
                            displayItems.add(i, adView);
                            count++;
                        }

                    }
                }

                // The adapter receives the category's fields separately rather than the Category
                // object, and it holds displayItems itself, so clearing a search later restores
                // this same list, ads included.
                adapter = new PoetryAdapter(PoetryActivity.this, displayItems,
                        category.getCat_name(), category.getCat_icon(), category.getId(),
                        category.getCat_copy(), category.cat_details,
                        category.getFaceboook(), category.getYoutube(), category.getWhatsapp(), category.getTelegram());

                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                // Loaded only after a successful read; on a cancelled read no interstitial is
                // requested.
                loadInterstitialAd();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a failed read the adapter stays null, so both search callbacks return early
                // and do nothing.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PoetryActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter == null) return false;
        // Repeats the filter of filterPoetries, so that pressing submit gives the same result as
        // typing.
        if (!query.equals("") && !TextUtils.isEmpty(query)) {
            ArrayList<Object> tempPoetryList = new ArrayList<>();
            for (Poetry p : allPoetries) {

                if (p.getPoetry_text().toLowerCase().contains(query.toLowerCase())){
                    tempPoetryList.add(p);
                }
            }

            adapter.updateItems(tempPoetryList);
        } else {
            adapter.updateItems(displayItems);
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterPoetries(newText);
        return false;
    }

    @Override
    public void onBackPressed() {

        // The interstitial is shown only if it has loaded; either way the activity then goes back,
        // so a slow ad never blocks the back action.
        if (interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_category);
        Window window = getWindow();
        View decor = window.getDecorView();
        // Forces right-to-left layout for the whole window, whatever the device locale.
        decor.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        progressBar = findViewById(R.id.pb_main);

        AppCompatImageButton infoButton = findViewById(R.id.ib_info);
        AppCompatImageButton backButton = findViewById(R.id.ib_back);
        infoButton.setVisibility(View.VISIBLE);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDetails();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar back button through onBackPressed so that it gets the same
                // interstitial handling as the system back key.
                onBackPressed();
            }
        });

        TextView tv_cat_name = findViewById(R.id.tv_cat_name);
        searchView = findViewById(R.id.sv_search);
        searchView.setQueryHint("Search Poets");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(true);

        // The category is rebuilt entirely from extras; a missing can_copy extra falls back to 0.
        category = new Category(getIntent().getStringExtra("cat_name"),
                getIntent().getStringExtra("cat_icon"),
                getIntent().getStringExtra("cat_details"));
        category.setId(getIntent().getStringExtra("cat_id"));
        category.setFaceboook(getIntent().getStringExtra("facebook"));
        category.setYoutube(getIntent().getStringExtra("youtube"));
        category.setTelegram(getIntent().getStringExtra("telegram"));
        category.setWhatsapp(getIntent().getStringExtra("whatsapp"));
        category.setCat_copy(getIntent().getIntExtra("can_copy", 0));
        tv_cat_name.setText(category.getCat_name());

        recyclerView = findViewById(R.id.rv_categories);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(ll);
        recyclerView.setHasFixedSize(true);
        // The node path depends on the category id extra, and child() needs a non-null id, so the
        // caller must pass cat_id.
        dbReference = FirebaseDatabase.getInstance().getReference()
                .child("db_poetries").child(category.getId());
        // Asks Firebase to keep this node cached locally, so the single read can still be served
        // from the cache when the device is offline.
        dbReference.keepSynced(true);
        
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Create a universal AdView
        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Both outcomes of the banner request lead to loadPoetries, so the list is loaded exactly
        // once and only after the banner is either placed or given up.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadPoetries();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Add the ad view to your activity layout
                adContainer.addView(adView);
                loadPoetries();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

        // The offline warning is only informational; the ad request and the database read have
        // already been started above.
        if (!AppUtils.haveNetworkConnection(this)) {
            AppUtils.warningDialog(this, getString(R.string.warning), getString(R.string.err_offline));
        }

    }
}
