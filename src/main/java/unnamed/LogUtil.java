/*
 * Static wrappers over android.util.Log.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void debug() {
        // Index 0 is debug itself, so index 1 is the method that called it; its class name becomes
        // the tag.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(caller.getClassName(), caller.getMethodName());
    }
}
