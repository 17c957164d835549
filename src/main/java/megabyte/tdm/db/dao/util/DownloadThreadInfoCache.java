package megabyte.tdm.db.dao.util;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadThread;

/**
 * In memory cache class for download thread instances.
 */
public class DownloadThreadInfoCache {
    /**
     * Matches all items.
     */
    private static final ThreadInfoPredicate matchAllPredicate = new MatchAllPredicate();

    /**
     * Underlying list for cache entries.
     */
    private List downloadThreadInfoList = new ArrayList();

    /**
     * Get all stored thread info instances.
     *
     * @return The list of all stored thread infos.
     */
    public List getAll() {
        // Every caller gets copies, never the stored instances.
        return getByPredicate(matchAllPredicate);
    }

    /**
     * Get all stored thread info instances for the specified download id.
     *
     * @param downloadId The download id of which the threads must be retrieved.
     * @return The list of threads belonging to the specified download id.
     */
    public List getByDownloadId(final long downloadId) {
        return getByPredicate(new DownloadIdPredicate(downloadId));
    }

    /**
     * Check if a download id has stored thread infos.
     *
     * @param downloadId The download id to check thread infos for.
     * @return True if the download id has thread infos associated, false otherwise.
     */
    public boolean hasThreads(final long downloadId) {
        return containsByPredicate(new DownloadIdPredicate(downloadId));
    }

    /**
     * Check if a specified thread info instance exists in the corresponding {@linkplain java.util.List list}.
     *
     * @param thread The thread info to be checked.
     * @return True if exists, false otherwise.
     */
    public boolean contains(final DownloadThread thread) {
        // Membership uses DownloadThread.equals, so what counts as a duplicate depends on that
        // class.
        return downloadThreadInfoList.contains(thread);
    }

    /**
     * Inserts a thread info instance in the corresponding {@linkplain java.util.List list}, if it doesn't exists already.
     *
     * @param thread The thread info instance to insert.
     */
    public void insert(final DownloadThread thread) {
        if (!contains(thread)) {
            // Stored as a copy so the caller's instance stays separate from the cache.
            downloadThreadInfoList.add(thread.copy());
        }
    }

    /**
     * Updates the thread info instance in the corresponding {@linkplain java.util.List list}, if it exists.
     *
     * @param thread The instance to replace with.
     */
    public void replace(final DownloadThread thread) {
        if (contains(thread)) {
            // Remove before insert, otherwise insert would see the equal element and do nothing;
            // the element moves to the end of the list.
            remove(thread);
            insert(thread);
        }
    }

    /**
     * Removes all thread infos belonging to the specified download id from the corresponding
     * {@linkplain java.util.List list}.
     *
     * @param downloadId The download id to whom the thread infos that should be removed belongs.
     */
    public void removeByDownloadId(final long downloadId) {
        removeByPredicate(new DownloadIdPredicate(downloadId));
    }

    /**
     * Removes a thread info instance from the corresponding {@linkplain java.util.List list}.
     *
     * @param thread The thread info instance to be removed.
     */
    public void remove(final DownloadThread thread) {
        // Only the first element equal to the argument is removed.
        downloadThreadInfoList.remove(thread);
    }

    /**
     * Empty the cache.
     */
    public void clear() {
        downloadThreadInfoList.clear();
    }

    /**
     * Collects copies of the stored instances that match the specified predicate.
     *
     * @param predicate Decides whether an instance should be included in the return value.
     * @return The list of picked source elements.
     */
    private List getByPredicate(final ThreadInfoPredicate predicate) {
        List filtered = new ArrayList(downloadThreadInfoList.size());

        for (DownloadThread info : (List<DownloadThread>) downloadThreadInfoList) {
            if (predicate.matches(info)) {
                // Copies are returned, so changes to the list do not reach the cache.
                filtered.add(info.copy());
            }
        }

        return filtered;
    }

    /**
     * Check if the list contains an element that matches the specified predicate.
     *
     * @param predicate The predicate to test.
     * @return True if the collection have an element matching the predicate, false otherwise.
     */
    private boolean containsByPredicate(final ThreadInfoPredicate predicate) {
        boolean contains = false;

        for (DownloadThread info : (List<DownloadThread>) downloadThreadInfoList) {
            if (predicate.matches(info)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Removes all instances from list that matches the specified predicate.
     * <p/>
     * This method builds a new list from the elements not matching the specified predicate and uses it as the
     * underlying list.
     *
     * @param predicate Decides whether an instance should be removed from the collection.
     */
    public void removeByPredicate(final ThreadInfoPredicate predicate) {
        // Elements that survive are kept as they are, not copied, and keep their relative order.
        final List newList = new ArrayList(downloadThreadInfoList.size());

        for (DownloadThread info : (List<DownloadThread>) downloadThreadInfoList) {
            if (!predicate.matches(info)) {
                newList.add(info);
            }
        }

        // The old list is swapped out, not edited, so anything still iterating it keeps seeing the
        // old elements.
        downloadThreadInfoList = newList;
    }
}
