/*
 * Called by a Notifier each time it fires while its gate reports ready.
 */
package megabyte.tdm.activity.notify;

public interface Listener {
	public void onChanged();
}
