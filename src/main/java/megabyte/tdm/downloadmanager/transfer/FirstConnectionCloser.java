/*
 * Closes the shared connection once the given number of distinct worker threads have reported
 * their first data.
 */
package megabyte.tdm.downloadmanager.transfer;

import java.util.HashSet;
import java.util.Set;

/**
 * Closes the shared connection once every chunk thread has reported its first data.
 */
final class FirstConnectionCloser extends NoOpFirstDataListener {

	/**
	 * The probe connection, kept open as a fallback until every chunk worker has data.
	 */
	private ConnectionHandle connection;
	private Set reportedThreads;
	private int expectedCount;

	public FirstConnectionCloser(ConnectionHandle connection, int chunkCount) {
		this.connection = connection;
		this.expectedCount = chunkCount;
		this.reportedThreads = new HashSet(expectedCount);
	}

	@Override
	public final synchronized void onFirstData(long threadId) {
		// The set ignores repeated ids, so the count rises only for new threads. For example, with
		// 4 chunks the connection closes on the fourth distinct thread id.
		reportedThreads.add(threadId);

		boolean allProcessed = reportedThreads.size() == expectedCount;

		if (allProcessed && connection.isOpen()) {
			connection.close();
		}
	}
}
