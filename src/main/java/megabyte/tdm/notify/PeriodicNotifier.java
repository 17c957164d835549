/*
 * Posts notifications through the notification manager, and from the first show keeps this
 * runnable rescheduled every refresh interval while the checker reports an active download. Once
 * the checker reports idle the loop stops, and the next show starts it again.
 */
package megabyte.tdm.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;

public class PeriodicNotifier implements Runnable, Notifier {
    
    private static final String TAG = PeriodicNotifier.class.getSimpleName();
    
    /**
     * Created with no arguments, so it binds to the looper of the thread that constructs this
     * object, and that thread needs a looper.
     */
    private Handler handler = new Handler();
    
    private long refreshIntervalMs = 5000;
    
    private boolean isPosting = false;
    
    private ActiveDownloadChecker activeChecker = null;
    
    private NotificationManager notificationManager;
    
    public PeriodicNotifier(NotificationManager notificationManager, ActiveDownloadChecker activeChecker) {
        this.notificationManager = notificationManager;
        this.activeChecker = activeChecker;
    }
    
    @Override
    public final void show(int notificationId, Notification notification) {
        notificationManager.notify(notificationId, notification);
        // The flag keeps repeated shows from queuing parallel loops.
        if (!isPosting) {
            handler.post(this);
            isPosting = true;
        }
    }
    
    @Override
    public final void cancel(int notificationId) {
        notificationManager.cancel(notificationId);
    }
    
    @Override
    public void run() {
        if (activeChecker.isDownloading()) {
            handler.postDelayed(this, refreshIntervalMs);
        } else if (isPosting){
            handler.removeCallbacks(this);
            isPosting = false;
        }
    }
    
}
