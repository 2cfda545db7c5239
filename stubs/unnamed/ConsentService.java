// Stand-in for the consent service, which can't be reached here: every request fails with a message.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentService {
    private ConsentService() {
    }

    public static void requestUpdate(Activity activity, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onConsentUpdate(new ConsentResult("Consent service can't be reached")));
    }
}
