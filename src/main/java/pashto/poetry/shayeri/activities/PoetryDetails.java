/*
 * Shows a category's poetries one per page in a ViewPager2, starting at the poetry whose id
 * arrives in the intent, with previous and next buttons, copy and share. The pages come from
 * PoetryActivity.allPoetries, so this screen depends on that list having been filled. The pager
 * and the category background are set up only inside ad callbacks: first a native banner is tried,
 * and if it fails a standard banner is requested, and whichever path finishes calls setupAdapter
 * and loadBackgroundImage. Copy and share read the text of the visible page and append a fixed
 * footer, and both are refused when the can_copy extra is 0.
 */
package pashto.poetry.shayeri.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.adapters.PoetryCardAdapter;
import pashto.poetry.shayeri.model.Poetry;
import pashto.poetry.shayeri.utils.AdFactory;
import pashto.poetry.shayeri.utils.AppUtils;

public class PoetryDetails extends AppCompatActivity implements View.OnClickListener {

    int pageChangeCount = 0;
    String poetryId, catName, catImage;
    AppCompatImageButton backButton;
    PoetryCardAdapter adapter;
    ViewPager2 viewPager;
    ImageView previousButton, nextButton;
    ImageView copyButton, shareButton;
    TextView titleView;
    int canCopy;
    LinearLayout adLayout;
    ProgressBar progressBar;
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    private AdView adView;

    /**
     * Colours used when rendering the native banner; built in onCreate before loadNativeBannerAd,
     * which reads them.
     */
    NativeAdViewAttributes adAttributes;

    //for native ad to load
    private void loadNativeBannerAd() {
        // Starts the ad chain that also reveals the content: on load it renders the ad and sets up
        // the pager, and on error it hands over to loadBannerAd.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner_id));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the content is not shown here; loadBannerAd's callbacks set up the
                // pager and background instead.
                loadBannerAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The view is rendered only if the ad reports itself loaded, but the pager and
                // background below are set up either way.
                if (nativeBannerAd != null && nativeBannerAd.isAdLoaded()) {
                    LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                    // Inflate Native Banner Ad into Container
                    nativeAdContainer.addView(NativeBannerAdView
                            .render(PoetryDetails.this, nativeBannerAd,
                                    NativeBannerAdView.Type.HEIGHT_120, adAttributes));
                }

                progressBar.setVisibility(View.GONE);
                setupAdapter();
                loadBackgroundImage();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    private void loadInterstitialAd() {
        // Called from onCreate only when PoetryActivity reports its own interstitial as not ready.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_details_interstitial_id));
        interstitialAd.loadAd();
    }

    private void goToNextPage(){
        // ViewPager2 clamps the requested index to its item range, so pressing next on the last
        // page or previous on the first leaves the page unchanged.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    private void goToPreviousPage(){
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onClick(View view) {
        // Both share icons lead to the same share path, and both show the waiting toast before it.
        switch (view.getId()) {
            case R.id.iv_prev:
                goToPreviousPage();
                break;
            case R.id.iv_next:
                goToNextPage();
                break;
            case R.id.iv_copy:
                copyPoetry();
                break;
            case R.id.iv_share_large:
                Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                sharePoetry();
                break;
            case R.id.iv_share:
                Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                sharePoetry();
                break;
        }
    }

    private void shareText(String content) {
        // Every shared text ends with this fixed footer, which ends with this app's store page
        // address built from getPackageName().
        String ending = "\n" +
                "\u062f \u067e\u0634\u062a\u0648 \u0627\u062f\u0628\u060c \u0646\u0627\u0648\u0644\u0648\u0646\u0648 \u0627\u0648 \u0634\u0639\u0631 \u0627\u0648 \u0634\u0627\u0639\u0631\u06cd \u062f\u067e\u0627\u0631\u0647 \u062f\u0627 \u0627\u064a\u067e \u0636\u0631\u0648\u0631 \u0627\u0646\u0633\u067c\u0627\u0644 \u06a9\u0693\u06cd\u060c \u0686\u0631\u062a\u0647 \u0686\u06d0 \u062a\u0627\u0633\u0648 \u062a\u0647 \u0628\u0647\u062a\u0631\u064a\u0646 \u0627\u0648 \u0645\u0646\u0638\u0645 \u0627\u0646\u062f\u0627\u0632 \u06a9\u06d0 \u0646\u0627\u0648\u0644\u0648\u0646\u0647\u060c \u0634\u0639\u0631\u0648\u0646\u0647 \u0627\u0648 \u063a\u0632\u0644\u064a \u0645\u064a\u0644\u0627\u0648\u06d0\u0696\u064a\u060c \u0647\u0644\u062a\u0647 \u062a\u0627\u0633\u0648 \u06a9\u0648\u0644\u06d0 \u0634\u0626 \u0686\u06d0 \u062e\u067e\u0644 \u0634\u0627\u0639\u0631\u06cd \u0647\u0645 \u0646\u0634\u0631 \u06a9\u0693\u0626.: https://play.google.com/store/apps/details?id=" + getPackageName();
        content = content + ending;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Poetry");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(shareIntent, "Please Choose"));
    }

    private void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Create a universal AdView
        adView = new AdView(this, getString(R.string.fb_details_banner_id), AdSize.BANNER_HEIGHT_50);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Both banner outcomes hide the native ad layout and the progress bar and then
                // build the pager, so the content appears even when no ad can be shown.
                adLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                setupAdapter();
                loadBackgroundImage();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Add the ad view to your activity layout
                adContainer.addView(adView);
                setupAdapter();
                loadBackgroundImage();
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

    }

    public void copyPoetry() {
        // A can_copy value of 0, which is also the default when the extra is missing, blocks
        // copying and shows a permission dialog instead.
        if (canCopy == 0) {
            Toast.makeText(this, "Sorry, This Author does not permit copying his writings!", Toast.LENGTH_SHORT).show();
            View w = this.getLayoutInflater().inflate(R.layout.permission_pop, null);
            final Dialog d = new Dialog(this, R.style.PauseDialog);
            d.setContentView(w);
            AppCompatButton okBtn;
            okBtn = d.findViewById(R.id.btn_ok);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            d.show();
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Finds the visible page's view by the tag "viewRoot" followed by its position, so this
        // depends on each page's root being tagged that way.
        View currentPage = viewPager.findViewWithTag("viewRoot" + viewPager.getCurrentItem());
        TextView poetryText = currentPage.findViewById(R.id.poetryCardText);

        String endText = "\n" +
                "\u062f \u067e\u0634\u062a\u0648 \u0627\u062f\u0628\u060c \u0646\u0627\u0648\u0644\u0648\u0646\u0648 \u0627\u0648 \u0634\u0639\u0631 \u0627\u0648 \u0634\u0627\u0639\u0631\u06cd \u062f\u067e\u0627\u0631\u0647 \u062f\u0627 \u0627\u064a\u067e \u0636\u0631\u0648\u0631 \u0627\u0646\u0633\u067c\u0627\u0644 \u06a9\u0693\u06cd\u060c \u0686\u0631\u062a\u0647 \u0686\u06d0 \u062a\u0627\u0633\u0648 \u062a\u0647 \u0628\u0647\u062a\u0631\u064a\u0646 \u0627\u0648 \u0645\u0646\u0638\u0645 \u0627\u0646\u062f\u0627\u0632 \u06a9\u06d0 \u0646\u0627\u0648\u0644\u0648\u0646\u0647\u060c \u0634\u0639\u0631\u0648\u0646\u0647 \u0627\u0648 \u063a\u0632\u0644\u064a \u0645\u064a\u0644\u0627\u0648\u06d0\u0696\u064a\u060c \u0647\u0644\u062a\u0647 \u062a\u0627\u0633\u0648 \u06a9\u0648\u0644\u06d0 \u0634\u0626 \u0686\u06d0 \u062e\u067e\u0644 \u0634\u0627\u0639\u0631\u06cd \u0647\u0645 \u0646\u0634\u0631 \u06a9\u0693\u0626.: https://play.google.com/store/apps/details?id=" + getPackageName();
        // The clip holds the visible poetry text followed by the same footer that shareText
        // appends.
        ClipData clip = ClipData.newPlainText("Pashto Poetry", poetryText.getText().toString() + endText);
        Toast.makeText(this, "Copied to clipboard successfully!", Toast.LENGTH_SHORT).show();
        // The success toast above is shown even when no clipboard service is returned and nothing
        // is copied.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    public void setupAdapter() {
        // Scans the whole shared list and keeps the last index whose id equals poetryId. If none
        // matches, the pager starts at page 0. For example, with ids [a, b, c] and poetryId b, pos
        // becomes 1.
        int pos = 0;
        ArrayList<Poetry> poetries = PoetryActivity.allPoetries;
        for (int i=0; i<poetries.size(); i++){
            if (poetries.get(i).getId().equals(poetryId)){
                pos = i;
            }
        }
        // The adapter is given the static list itself, so this screen shows the poetries in the
        // same order as PoetryActivity, ads excluded.
        adapter = new PoetryCardAdapter(this, PoetryActivity.allPoetries);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_poetry_details);
        Window window = getWindow();
        View decor = window.getDecorView();
        // Forces a right-to-left layout here too, matching PoetryActivity.
        decor.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        new AppUtils(this);

        LinearLayout frameLayout = findViewById(R.id.back_card_ad);

        progressBar = findViewById(R.id.pb_main);
        adLayout = findViewById(R.id.native_ad_layout);
        // Native ad background colors
        int M_TITLE_TXT_COLOR = Color.BLACK;
        int M_TXT_BG_COLOR = Color.parseColor("#EEECEC");

        // Call to action button background and text color
        int M_CALL_TO_ACTION_COLOR = Color.parseColor("#6200EE");
        int M_CALL_TO_ACTION_TXT_COLOR = Color.WHITE;

        int M_RATING_COLOR = Color.parseColor("#00008B");
        int M_SUB_TITLE_TXT_COLOR = Color.parseColor("#696969");
        adAttributes = new NativeAdViewAttributes(this)
                .setTitleTextColor(M_TITLE_TXT_COLOR)
                .setBackgroundColor(M_TXT_BG_COLOR)
                .setButtonColor(M_CALL_TO_ACTION_COLOR)
                .setButtonTextColor(M_CALL_TO_ACTION_TXT_COLOR)
                .setTitleTextColor(M_RATING_COLOR)
                .setDescriptionTextColor(M_SUB_TITLE_TXT_COLOR);

        // Requested before the intent extras are read below; the callbacks that use poetryId and
        // catImage run only later on the main thread, after onCreate has finished.
        loadNativeBannerAd();

        new AdFactory(this);

        poetryId = getIntent().getStringExtra("poetry_id");

        // Reads the static flag set by PoetryActivity's interstitial listener, so a second
        // interstitial is loaded only when that one is not ready.
        if (!PoetryActivity.isAdReady){
            loadInterstitialAd();
        }

        catName = getIntent().getStringExtra("cat_name");
        catImage = getIntent().getStringExtra("cat_image");
        // Defaults to 0 when the extra is missing, and that value makes copyPoetry and sharePoetry
        // refuse.
        canCopy = getIntent().getIntExtra("can_copy", 0);

        backButton = findViewById(R.id.ib_back);
        titleView = findViewById(R.id.tv_cat_name);
        titleView.setText(catName);
        previousButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);
        copyButton = findViewById(R.id.iv_copy);
        shareButton = findViewById(R.id.iv_share_large);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        viewPager = findViewById(R.id.vp_home);
        // Counts every page selection, including the one caused by setCurrentItem in setupAdapter.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pageChangeCount++;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        if (!AppUtils.haveNetworkConnection(this)) {
            AppUtils.warningDialog(this, getString(R.string.warning), getString(R.string.err_offline));
        }

    }

    @Override
    protected void onDestroy() {
        // A destroyed ad calls back no more, so no callback reaches this closed screen.
        nativeBannerAd.destroy();
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    void loadBackgroundImage(){

        // The category image becomes the background of the pager's parent, not of the individual
        // pages.
        final ViewGroup parent = ((ViewGroup) viewPager.getParent());
        final CustomTarget<Drawable> backgroundTarget = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                parent.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        // Loads catImage from the cat_image extra; nothing is requested until an ad callback calls
        // this method.
        Glide.with(PoetryDetails.this)
                .load(catImage)
                .into(backgroundTarget);
    }

    public void sharePoetry() {
        // When sharing is not permitted, dismissing the dialog still shares, but with empty
        // content, so only the footer is sent.
        if (canCopy == 0) {
            Toast.makeText(this, "Sorry, This Author does not permit sharing his writings!", Toast.LENGTH_SHORT).show();
            View w = this.getLayoutInflater().inflate(R.layout.permission_pop, null);
            final Dialog d = new Dialog(this, R.style.PauseDialog);
            d.setContentView(w);
            AppCompatButton okBtn;
            okBtn = d.findViewById(R.id.btn_ok);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    Toast.makeText(PoetryDetails.this, "Please wait..", Toast.LENGTH_SHORT).show();
                    shareText("");
                }
            });
            d.show();
            return;
        }
        // Uses the same tag lookup as copyPoetry and trims the text before the footer is appended.
        View currentPage = viewPager.findViewWithTag("viewRoot" + viewPager.getCurrentItem());
        TextView poetryText = currentPage.findViewById(R.id.poetryCardText);
        shareText(poetryText.getText().toString().trim());
    }

}
