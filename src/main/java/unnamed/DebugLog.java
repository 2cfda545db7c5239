package unnamed;

import android.util.Log;

public final class DebugLog {
    public final String tag;

    private DebugLog(String tag) {
        this.tag = tag;
    }

    public static DebugLog tag(String tag) {
        return new DebugLog(tag);
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public static void log(String format, Object... args) {
        Log.d("DebugLog", String.format(format, args));
    }
}
