/*
 * Keeps listeners and calls all of them only when the gate reports ready. A call made while the
 * gate is not ready is dropped, not queued.
 */
package megabyte.tdm.activity.notify;

import java.util.ArrayList;
import java.util.List;

public final class Notifier {
	private List<Listener> observers = new ArrayList<Listener>(4);
	private Gate condition;

	public Notifier(Gate gate) {
		condition = gate;
	}

	public final void notifyListeners() {
		if (condition.isReady()) {
			for (Listener listener : observers) {
				listener.onChanged();
			}
		}
	}

	public final void addListener(Listener listener) {
		observers.add(listener);
		// Adding a listener fires at once, so every listener already registered is called again,
		// not only the new one.
		notifyListeners();
	}
}
