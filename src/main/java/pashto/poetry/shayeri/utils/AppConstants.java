package pashto.poetry.shayeri.utils;

import android.os.Environment;

public class AppConstants {

    /**
     * The app's folder under the shared Pictures directory.
     */
    public static final String APP_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Pashto Poetry";
}
