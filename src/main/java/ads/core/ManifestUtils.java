package ads.core;

import android.content.Context;

/**
 * Reads the app's manifest meta-data.
 */
public class ManifestUtils {

    /** Nothing to set up: the meta-data is read from the package manager on each call. */
    public static void prepare() {
    }

    /** A string meta-data value, or null. */
    public static String getMetaData(Context context, String key) {
        return AdManager.getMetaData(context, key);
    }
}
