/*
 * Tells a Notifier whether its listeners may be called right now.
 */
package megabyte.tdm.activity.notify;

public interface Gate {
	public boolean isReady();
}
