/*
 * Shows one status image from the URL passed in the launching intent, with download, share and
 * close actions and ads around it. onCreate reads the "type" and "url" extras, starts a Glide load
 * into previewImage and wires the buttons. Sharing reads the bitmap back out of that ImageView, so
 * it depends on Glide having finished. A download first goes through checkStoragePermission, and
 * when the permission still has to be asked for, onRequestPermissionsResult resumes with
 * startDownload. Leaving through back or close first shows the interstitial ad if one has loaded.
 */
package pashto.poetry.shayeri.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.utils.AdFactory;
import pashto.poetry.shayeri.utils.AppConstants;
import pashto.poetry.shayeri.utils.AppUtils;

public class PreviewStatusActivity extends AppCompatActivity {
    ImageView previewImage,downloadButton,shareButton,closeButton;
    String url,type;
    ProgressBar progressBar;
    AdFactory adManager;
    /**
     * Bound to the main looper so the download thread can post its toast back to the UI thread,
     * which Toast needs.
     */
    Handler mainHandler =new Handler(Looper.getMainLooper());
    /**
     * Refreshed from the ImageView on each share tap rather than kept from the load.
     */
    Bitmap currentBitmap=null;
    InterstitialAd interstitialAd;
    /**
     * Hands the image URL to the system DownloadManager from a background thread. The system
     * service does the transfer and keeps a notification after completion, so this method returns
     * without waiting for any bytes.
     */
    private void startDownload()
    {
        Toast.makeText(this, "Starting Download..", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(AppConstants.APP_DIR);
                if (!dir.exists()){
                    dir.mkdirs();
                }
                // nextInt(10000) yields 0 to 9999, so a name looks like Pashto-Poetry4821.png; the
                // same string serves as the notification title and the file name.
                String name="Pashto-Poetry"+new Random().nextInt(10000)+".png";
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri= Uri.parse(url);
                DownloadManager.Request request=new DownloadManager.Request(downloadUri);
                request.setTitle(name);
                request.setDescription("Downloading..");
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file lands in the public Downloads directory under that name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,name);
                // A null service skips only the enqueue; the posted toast below runs either way.
                if(downloadManager!=null) {
                    downloadManager.enqueue(request);
                }
                // Reported as soon as the request is queued
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PreviewStatusActivity.this, "Download complete." , Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
    private void setClickListeners()
    {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, checkStoragePermission asks for it and returns
                // false, and the download then starts from onRequestPermissionsResult instead of
                // here.
                if(checkStoragePermission()) startDownload();

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "image" type has a share action; for any other type the tap does
                // nothing.
                if(type.equals("image")) {
                    // Before loading finishes, or with another drawable kind, there is no bitmap and
                    // the user gets the error toast.
                    currentBitmap=previewImage.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)previewImage.getDrawable()).getBitmap() : null;
                    if (currentBitmap != null)
                        shareImage(currentBitmap);
                    else Toast.makeText(PreviewStatusActivity.this,"Sorrry, some error occured while sharing the image. please tey again later.",Toast.LENGTH_SHORT).show();

                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed may show the interstitial before the back navigation leaves the
                // activity.
                onBackPressed();
                finish();
            }
        });
    }
    /**
     * Writes the bitmap as a PNG into a private cache subfolder, then exposes it through
     * FileProvider so the receiving app can read it without storage permission.
     */
    private void shareImage(Bitmap bitmap) {
        Toast.makeText(this, "Please wait.. ", Toast.LENGTH_SHORT).show();
        File imagesFolder = new File(getCacheDir(), "images");
        Uri uri = null;

        try {
            imagesFolder.mkdirs();

            // The fixed name means each share overwrites the previous file instead of filling the
            // cache.
            File file = new File(imagesFolder, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 90 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
            // The authority is the package name plus ".provider" and has to match a provider
            // declared in the manifest, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), getPackageName() + ".provider", file);
            startShareIntent(uri);

        } catch (IOException e) {
            // On a write failure no share sheet opens and the user gets the error toast.
            Log.d("PreviewStatusActivity", "IOException while trying to write file for sharing: " + e.getMessage());
            Toast.makeText(this, "Sorrry, some error occured while sharing the image. please tey again later.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends the content URI as a stream, and the read-grant flag lets the chosen app open it.
     */
    private void startShareIntent(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        startActivity(shareIntent);
    }
    private void addAdView()
    {
        LinearLayout adContainer = findViewById(R.id.ad_container);
        // Puts the banner view built by AdFactory into the ad_container layout.
        adContainer.addView(adManager.getFbAdView());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above this switches to dark status-bar icons for a light background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_preview_status);
        progressBar=findViewById(R.id.loadingBar);
        downloadButton=findViewById(R.id.downloadButton);
        shareButton=findViewById(R.id.shareButton);
        closeButton=findViewById(R.id.closeButton);
        type=getIntent().getStringExtra("type");
        url=getIntent().getStringExtra("url");
        previewImage = findViewById(R.id.previewImage);
        previewImage.setVisibility(View.VISIBLE);
        new AppUtils(this);
        adManager = new AdFactory(this);
        addAdView();
        interstitialAd = adManager.getFbInterstitialAd();
        // Glide loads asynchronously, so the call returns before the image is on screen.
        Glide.with(PreviewStatusActivity.this).load(url).into(previewImage);
        setClickListeners();
        // The bar is hidden as soon as setup ends, without waiting for Glide.
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Returns true only when the download can go ahead right now. On API 23 and above without the
     * grant, it asks with request code 1 and returns false. Below API 23 permissions are granted
     * at install time, so it returns true.
     */
    public boolean checkStoragePermission(){
        boolean havePermission = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

            }
            else {
                havePermission=true;
            }
        }
        else {
            havePermission=true;
        }
        return havePermission;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant in the first slot starts the download; an empty result array, as an
        // interrupted request gives, counts as a denial.
        if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) startDownload();
        else Toast.makeText(this, "Sorry, this app requires external storage permission.", Toast.LENGTH_SHORT).show();
    }
    @Override    public void onBackPressed() {
        // The ad opens over this screen while super.onBackPressed goes on to leave it.
        if(interstitialAd!=null && interstitialAd.isAdLoaded()) interstitialAd.show();
        super.onBackPressed();
    }
}
