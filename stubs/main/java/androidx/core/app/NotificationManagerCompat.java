// Stand-in for androidx.core.app.NotificationManagerCompat (AndroidX Core library, published on
// Google's Maven only, not Maven Central): the two notification checks, delegating to the
// platform's NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationManagerCompat {

    private final NotificationManager mNotificationManager;

    private NotificationManagerCompat(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** The app's notification importance; IMPORTANCE_UNSPECIFIED before API 24. */
    public int getImportance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mNotificationManager.getImportance();
        }
        return NotificationManager.IMPORTANCE_UNSPECIFIED;
    }

    /** Whether the user lets the app post notifications; true before API 24. */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mNotificationManager.areNotificationsEnabled();
        }
        return true;
    }
}
