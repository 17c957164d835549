/*
 * Pushes progress values into a progress bar and shows the bar only while its value is strictly
 * between zero and its maximum.
 */
package megabyte.tdm.progress;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressBarUpdater implements ProgressListener {
    
    private ProgressBar progressBar;
    
    public ProgressBarUpdater(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    
    @Override
    public final void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is read back from the bar itself. With a maximum of 100, a value of 50 shows
        // the bar, while 0 and 100 hide it.
        if (progressBar.getProgress() > 0 && progressBar.getProgress() < progressBar.getMax()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
    
}
