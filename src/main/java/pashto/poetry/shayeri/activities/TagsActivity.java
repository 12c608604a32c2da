/*
 * Lists the entries stored under one hashtag in a two-column staggered grid, with a banner ad and
 * a native banner ad. onCreate builds the database reference from the "dbRefKey" extra and starts
 * the native banner load. The list itself is fetched only from TagsAdListener's callbacks, once
 * the ad has loaded or failed, so until then the grid has no adapter and the loading bar stays
 * visible.
 */
package pashto.poetry.shayeri.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapters.StatusAdapter;
import pashto.poetry.shayeri.utils.AdFactory;
import pashto.poetry.shayeri.utils.AppUtils;

public class TagsActivity extends AppCompatActivity {
    RecyclerView tagsList;
    TextView titleText;
    ProgressBar loadingBar;
    LinearLayout bannerContainer,nativeAdLayout;
    AdFactory adManager;
    NativeBannerAd bannerAd;
    String tag,tagKey;
    /**
     * Holds raw values from Firebase, so an item is whatever type the stored data maps to, such as
     * a String or a Map; it is filled by the listener classes.
     */
    ArrayList<Object> tags;
    DatabaseReference tagsRef;
    StatusAdapter tagsAdapter;

    private void loadBannerAd()
    {
        NativeAdViewAttributes nativeBannerAdViewAttributes;
        // The second setTitleTextColor call replaces the first.
        nativeBannerAdViewAttributes=new NativeAdViewAttributes(this).setTitleTextColor(Color.BLACK).
                setBackgroundColor(Color.parseColor("#EEECEC")).setButtonColor(Color.parseColor("#6200EE")).
                setButtonTextColor(Color.WHITE).setTitleTextColor(Color.parseColor("#00008B")).
                setDescriptionTextColor(Color.parseColor("#696969"));
        bannerAd=new NativeBannerAd(this,getString(R.string.base_native_banner));
        // The tag list is loaded from the listener once the ad loads or fails
        NativeAdListener listener=new TagsAdListener(this,nativeBannerAdViewAttributes);
        NativeBannerAd.NativeLoadAdConfig config= bannerAd.buildLoadAdConfig().withAdListener(listener).build();
        bannerAd.loadAd(config);
    }
    private void addAdView()
    {
        LinearLayout adContainer = findViewById(R.id.ad_container);
        adContainer.addView(adManager.getFbAdView());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_tags);
        tag = getIntent().getStringExtra("tag");
        getIntent().getStringExtra("image");
        tagKey = getIntent().getStringExtra("dbRefKey");
        titleText = findViewById(R.id.title);
        // The tag text is shown with a leading "#".
        titleText.setText("#"+tag);
        // Must be set before loadBannerAd, since both ad callbacks read it to fetch the list.
        tagsRef = FirebaseDatabase.getInstance().getReference().child("hashtags").child(tagKey);
        new AppUtils(this);
        loadingBar=findViewById(R.id.loadingBar);
        adManager = new AdFactory(this);
        nativeAdLayout=findViewById(R.id.native_ad_layout);
        bannerContainer=findViewById(R.id.banner_container);
        addAdView();
        loadBannerAd();
        tagsList = findViewById(R.id.tagsList);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the columns to close gaps left by items of
        // different heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        tagsList.setLayoutManager(layoutManager);

    }

    @Override
    protected void onDestroy() {
        // Releases the native ad, which onCreate always creates before this can run.
        bannerAd.destroy();
        super.onDestroy();
    }


}
