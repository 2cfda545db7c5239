package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class AnalyticsUtil {
    private AnalyticsUtil() {
    }

    /**
     * Logs an event of the given screen with its parameters, which may be null.
     */
    public static void logEvent(Context context, HashMap<String, String> params) {
        // A null context logs with an empty screen name, as the revenue listener does.
        String screen = context == null ? "" : context.getClass().getSimpleName();
        // A null map logs as {}; HashMap gives no fixed order for the entries.
        Log.i("Analytics", screen + " " + (params == null ? "{}" : params));
    }
}
