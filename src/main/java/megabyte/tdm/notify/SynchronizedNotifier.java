/*
 * Wraps another notifier so that show and cancel calls from different threads run one at a time,
 * locked on this wrapper.
 */
package megabyte.tdm.notify;

import android.app.Notification;

public final class SynchronizedNotifier implements Notifier {
    
    private Notifier delegate;
    
    public SynchronizedNotifier(Notifier delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final synchronized void show(int notificationId, Notification notification) {
        delegate.show(notificationId, notification);
    }
    
    @Override
    public final synchronized void cancel(int notificationId) {
        delegate.cancel(notificationId);
    }
    
}
