/*
 * Hosts three font screens switched by a bottom navigation bar, but builds that navigation only
 * after the banner ad either loads or fails. The first of those callbacks hides or fills the
 * banner container, creates and preloads the interstitial, selects the number fonts tab (which
 * shows its fragment), and shows the first-run tutorial. A non-null interstitialAd marks that this
 * setup has run, which guards the ad callbacks and onBackPressed. Back returns to the number fonts
 * tab first and leaves from there, showing the interstitial if it has loaded. onDestroy releases
 * both ads.
 */
package pashto.poetry.shayeri.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.fonts.FancyTextFragment;
import pashto.poetry.shayeri.fonts.NumberFontsFragment;
import pashto.poetry.shayeri.fonts.TextFontsFragment;
import pashto.poetry.shayeri.utils.AppUtils;

public class FancyTextActtivity extends AppCompatActivity {

    /**
     * Stays null until setupNavigation runs, so it also tells the ad callbacks and back handling
     * whether the screen is set up.
     */
    private InterstitialAd interstitialAd;
    LinearLayout adContainer;
    public BottomNavigationView bottomNavigation;
    AppCompatImageButton shareButton, rateButton;
    AdView bannerAd;

    /**
     * Removes whatever fragment is in the frame, then adds the new one. Neither transaction is put
     * on the back stack, so Back never pops fragments and onBackPressed handles tab changes
     * itself.
     */
    private void showFragment(Fragment fragment) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fancy_text_framelayout);
        if (currentFragment != null) {
            FragmentTransaction fragmentTransactionRemove = getSupportFragmentManager().beginTransaction();
            fragmentTransactionRemove.remove(currentFragment);
            fragmentTransactionRemove.commit();
        }

        FragmentTransaction fragmentTransactionAdd = getSupportFragmentManager().beginTransaction();
        fragmentTransactionAdd.add(R.id.fancy_text_framelayout, fragment);
        fragmentTransactionAdd.commit();
    }

    private void setupNavigation() {
        // Only preloaded here; it is shown later, when the user leaves from the number fonts tab.
        interstitialAd = new InterstitialAd(FancyTextActtivity.this, getString(R.string.fanc_interstitial));
        interstitialAd.loadAd();

        bottomNavigation = findViewById(R.id.fancy_bottom_nav);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Ids that match no case still return true, so the tab is shown as selected
                // without a fragment change.
                switch (item.getItemId()) {
                    case R.id.fancy_text:
                        showFragment(new FancyTextFragment());
                        break;

                    case R.id.text_font:
                        showFragment(new TextFontsFragment());
                        break;

                    case R.id.number_fonts:
                        showFragment(new NumberFontsFragment());
                        break;
                }
                return true;
            }
        });
        // Must come after the selection listener is set: selecting the tab calls the listener,
        // which shows NumberFontsFragment as the first page.
        bottomNavigation.setSelectedItemId(R.id.number_fonts);
        // Tapping the current tab again only shows a toast and does not recreate its fragment.
        bottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                Toast.makeText(FancyTextActtivity.this, "Already selected.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFirstRunDialog() {
        final SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The flag defaults to true, so the tutorial shows until it is cleared. This runs from an
        // ad callback that may arrive after the user has left, hence the isFinishing check.
        if (prefs.getBoolean("my_first_stylish", true) && !isFinishing()) {
            View promptsView = this.getLayoutInflater().inflate(R.layout.dialog_tutorial, null);
            Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Fullscreen);
            dialog.setContentView(promptsView);
            TextView dialogButton = dialog.findViewById(R.id.countinue_button);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared only through the continue button, so closing the dialog
                    // any other way shows it again next time.
                    prefs.edit().putBoolean("my_first_stylish", false).apply();
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        // Navigation is set up only after the banner ad has loaded or failed
        if (interstitialAd == null) {
            super.onBackPressed();
            return;
        }
        // Example: on the text font tab, Back switches to number fonts. A second Back shows the
        // interstitial if it is loaded and closes the activity.
        if (bottomNavigation.getSelectedItemId() == R.id.number_fonts) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
            // The activity closes whether or not the interstitial was ready.
            super.onBackPressed();
        } else {
            bottomNavigation.setSelectedItemId(R.id.number_fonts);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_fancy_text_acttivity);

        RelativeLayout relativeLayout = findViewById(R.id.relativeFancy);
        FloatingActionButton shareFab = findViewById(R.id.fab_share);
        rateButton = findViewById(R.id.rateUS);
        shareButton = findViewById(R.id.shareUS);
        adContainer = findViewById(R.id.banner_container);

        // Whichever of onError or onAdLoaded arrives first completes the screen setup; until then
        // there is no navigation and no fragment.
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A banner refresh calls back again; the screen is set up only once.
                if (interstitialAd != null) return;
                // Hides the container so no empty banner strip remains.
                adContainer.setVisibility(View.GONE);
                setupNavigation();
                showFirstRunDialog();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null) return;
                // The banner view is added only once, because of the guard above.
                adContainer.addView(bannerAd);
                setupNavigation();
                showFirstRunDialog();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Created here so bannerAd is never null by the time onDestroy runs; loading starts right
        // away.
        bannerAd = new AdView(this, getString(R.string.fanc_banner), AdSize.BANNER_HEIGHT_50);

        bannerAd.loadAd(
                bannerAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils appUtils = new AppUtils(FancyTextActtivity.this);
                appUtils.shareTheApp();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils appUtils = new AppUtils(FancyTextActtivity.this);
                appUtils.rateMe(getPackageName());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The interstitial may still be null if no banner callback arrived before the screen
        // closed.
        bannerAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }
}
