/*
 * Receives integer progress updates.
 */
package megabyte.tdm.progress;

public interface ProgressListener {
    
    void updateProgress(int progress);
    
}
