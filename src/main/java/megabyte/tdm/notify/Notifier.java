/*
 * Shows or cancels a notification identified by an integer id.
 */
package megabyte.tdm.notify;

import android.app.Notification;

public interface Notifier {
    
    void show(int notificationId, Notification notification);
    
    void cancel(int notificationId);
    
}
