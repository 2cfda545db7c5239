/*
 * Shows toasts: show picks the short or long length from a flag, while showWithDuration takes the
 * length as given and uses its own TextView.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message beside the drawable iconRes.
     */
    public static void showWithDuration(Context context, String message, int duration, int iconRes) {
        TextView view = new TextView(context);
        view.setText(message);
        // The icon goes on the start side at its intrinsic size; 0 for the other sides sets no
        // drawable there.
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        Toast toast = Toast.makeText(context, message, duration);
        toast.setView(view);
        toast.show();
    }
}
