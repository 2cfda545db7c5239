package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page so that a damaged installation can be replaced.
 */
public final class ViewReinstallOnClickListener implements View.OnClickListener {
    public final Activity activity;

    public ViewReinstallOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The package name comes from the running app, so the store link always follows this app's
        // id.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
