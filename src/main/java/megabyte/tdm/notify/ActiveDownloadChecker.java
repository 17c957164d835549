/*
 * Reports whether a download is in progress, which decides if the periodic notifier keeps
 * rescheduling.
 */
package megabyte.tdm.notify;

public interface ActiveDownloadChecker {
    
    boolean isDownloading();
    
}
