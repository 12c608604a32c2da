/*
 * Shows an about screen laid out right to left, whose rows share the app, open the Facebook group
 * and Telegram channel URLs, and open the rating page, all through AppUtils. Each time the
 * activity starts it asks the Play in-app review API for review info. When that request succeeds,
 * the review flow is launched straight away. reviewManager and reviewInfo carry state from the
 * request callback into launchReviewFlow, so launchReviewFlow must only run after a successful
 * request.
 */
package pashto.poetry.shayeri.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.utils.AppUtils;

public class AboutActivity extends AppCompatActivity {

    /**
     * The four clickable rows, looked up in onCreate; languageButton opens the Telegram URL.
     */
    LinearLayout shareLayout, languageButton, facebookButton, rateLayout;

    /**
     * Set only from a successful review request; launchReviewFlow passes it on, so it must be
     * filled first.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;

    /**
     * Builds a new manager on every call, and onStart calls this each time the screen becomes
     * visible. A failed request is ignored and no review is shown.
     */
    private void requestReviewInfo() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                if (request.isSuccessful()) {
                    reviewInfo = request.getResult();
                    launchReviewFlow();
                }
            }
        });
    }

    /**
     * Called only from the successful request callback, where both reviewManager and reviewInfo
     * are already set. The listener is empty, so the flow's result is never checked.
     */
    void launchReviewFlow() {
        Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23 (M), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_about);

        // Set on the decor view after setContentView so the whole inflated layout inherits
        // right-to-left direction.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        shareLayout = findViewById(R.id.layout_share);
        languageButton = findViewById(R.id.layout_language);
        facebookButton = findViewById(R.id.layout_facebook);
        rateLayout = findViewById(R.id.rate_layout);
        TextView txtLevel = findViewById(R.id.levelNumberSelected);
        // Clears the level label that this layout contains.
        txtLevel.setText("");

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh AppUtils is built per click around this activity.
                AppUtils appUtils = new AppUtils(AboutActivity.this);
                appUtils.shareTheApp();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AboutActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                String facebookURL = "https://www.facebook.com/groups/ExampleGroup/";
                AppUtils.openFacebook(AboutActivity.this, facebookURL);
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String telegramUrl = "https://t.me/ExampleChannel";
                AppUtils.openTelegram(AboutActivity.this, telegramUrl);
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils appUtils = new AppUtils(AboutActivity.this);
                appUtils.rateMe(getPackageName());
            }
        });

        ImageButton shareButton = findViewById(R.id.shareUS);
        ImageButton backButton = findViewById(R.id.buttonBack);

        // The header share button is hidden, so sharing here goes through shareLayout only.
        shareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling, then finish() to close this screen.
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the review flow can be
        // offered more than once.
        requestReviewInfo();
    }
}
