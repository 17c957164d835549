package megabyte.tdm.db.dao;

import android.content.ContentValues;

import megabyte.tdm.db.DatabaseHelper;
import megabyte.tdm.db.dao.common.DatabaseOperationScheduler;
import megabyte.tdm.downloadmanager.model.DownloadThread;

/**
 * Stores the thread's current chunk start and position for one download thread.
 */
class UpdateDownloadThreadChunksDbOperation implements DatabaseOperationScheduler.DbOperation {
    private static final String TAG = UpdateDownloadThreadChunksDbOperation.class.getSimpleName();
    private DownloadThread downloadThread;

    public UpdateDownloadThreadChunksDbOperation(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void execute() {
        ContentValues values = new ContentValues(2);
        values.put("curChunkStart",
                downloadThread.getCurChunkStart());
        values.put("curChunkPos",
                downloadThread.getCurChunkPos());

        long downloadId = downloadThread.getDownloadId();
        long threadId = downloadThread.getThreadId();

        String[] args = new String[]{
                Long.toString(downloadId),
                Long.toString(threadId)
        };

        // Rows are matched by both download id and thread id; other thread columns stay as they
        // are.
        // Zero means no row matched, so the thread must be inserted before its chunks can be
        // saved.
        DatabaseHelper.getInstance().getWritableDatabase().update(
                "downloadThreads",
                values,
                "downloadId=? AND threadId=?",
                args
        );
    }
}
