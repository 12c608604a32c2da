package pashto.poetry.shayeri.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import pashto.poetry.shayeri.R;

/**
 * Sharing, store, link and preference helpers shared by the screens.
 */
public class AppUtils {

    /**
     * The package name is appended to this, e.g. ...details?id=pashto.poetry.shayeri.
     */
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public void shareTheApp() {
        // Shares this app's own store link through the chooser.
        shareText(context, "Download this app: " + PLAY_STORE_URL + context.getPackageName());
    }

    /**
     * Opens the store page of the given package, in the web store when no store app is installed.
     */
    public void rateMe(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName)));
        }
    }

    public void privacyPolicy() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    public void shareWhatsapp(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Targets the WhatsApp package directly, with no chooser. When WhatsApp is missing,
        // startActivity throws and the toast is shown instead.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only stores the flag; nothing reads it.
     */
    public void setPurchsed(boolean purchased) {
        context.getSharedPreferences("PURCHASE", Context.MODE_PRIVATE).edit().putBoolean("PURCHASED", purchased).apply();
    }

    /**
     * Stores the admin login, which ContentEditorDialog.createUser signs back in with.
     */
    public void setLoginCreds(String email, String password) {
        // Uses the same file name that ContentEditorDialog reads, with keys EMAIL and PASSWORD.
        // apply() writes to disk later, but a read straight after already sees the new values.
        context.getSharedPreferences(ContentEditorDialog.LOGIN_CREDS, Context.MODE_PRIVATE).edit()
                .putString("EMAIL", email)
                .putString("PASSWORD", password)
                .apply();
    }

    public int getScreenHeight() {
        // Raw pixels, not dp.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean haveNetworkConnection(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void warningDialog(Context ctx, String title, String message) {
        // A null listener makes OK just close the dialog.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void openFacebook(Context ctx, String url) {
        // The four open methods differ only in name. Each passes the link unchanged to openUrl.
        openUrl(ctx, url);
    }

    public static void openTelegram(Context ctx, String url) {
        openUrl(ctx, url);
    }

    public static void openYoutube(Context ctx, String url) {
        openUrl(ctx, url);
    }

    public static void openWhatsapp(Context ctx, String url) {
        openUrl(ctx, url);
    }

    private static void openUrl(Context ctx, String url) {
        // No catch here, unlike rateMe. If nothing can open the link, ActivityNotFoundException
        // reaches the caller.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void coptText(Context ctx, String text) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard. "text" is only the clip's label, not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(ctx, "Copied to clipboard.", Toast.LENGTH_SHORT).show();
    }

    public static void shareText(Context ctx, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Because of the chooser, the started intent's action is ACTION_CHOOSER and the text sits
        // inside its EXTRA_INTENT.
        ctx.startActivity(Intent.createChooser(intent, "Please Choose"));
    }

    /**
     * Told when a style marked as not supported is tapped: older Android versions may not show
     * all of its characters.
     */
    public static void apiMessage(Context ctx) {
        Toast.makeText(ctx, "This style may not show on every Android version.", Toast.LENGTH_SHORT).show();
    }
}
