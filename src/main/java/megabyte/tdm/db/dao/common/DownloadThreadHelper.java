/*
 * Persists the per-thread progress of a download. Each row keys a thread by download id and thread
 * id, and stores the current chunk's start and position, a chunk size and the next chunk offset.
 * downloadThreadToContentValues flattens a DownloadThread for writes. cursorToDownloadThreads
 * rebuilds one DownloadThread per row, relying on the cursor's columns arriving in the order of
 * the index constants.
 */
package megabyte.tdm.db.dao.common;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadThread;

public class DownloadThreadHelper {
    public static final String DOWNLOAD_THREAD_DOWNLOAD_ID_FIELD_NAME = "downloadId";
    public static final String DOWNLOAD_THREAD_ID_FIELD_NAME = "threadId";
    public static final String DOWNLOAD_THREAD_CUR_CHUNK_START_FIELD_NAME = "curChunkStart";
    public static final String DOWNLOAD_THREAD_CUR_CHUNK_POS_FIELD_NAME = "curChunkPos";
    public static final String DOWNLOAD_THREAD_CHUNK_SIZE_FIELD_NAME = "chunkSize";
    public static final String DOWNLOAD_THREAD_NEXT_CHUNK_OFFSET_FIELD_NAME = "nextChunkOffset";

    private static final int DOWNLOAD_THREAD_DOWNLOAD_ID_FIELD_NAME_IDX = 0;
    private static final int DOWNLOAD_THREAD_ID_FIELD_NAME_IDX = 1;
    private static final int DOWNLOAD_THREAD_CUR_CHUNK_START_FIELD_NAME_IDX = 2;
    private static final int DOWNLOAD_THREAD_CUR_CHUNK_POS_FIELD_NAME_IDX = 3;
    private static final int DOWNLOAD_THREAD_CHUNK_SIZE_FIELD_NAME_IDX = 4;
    private static final int DOWNLOAD_THREAD_NEXT_CHUNK_OFFSET_FIELD_NAME_IDX = 5;

    private DownloadThreadHelper() {

    }

    public static ContentValues downloadThreadToContentValues(DownloadThread downloadThread) {
        ContentValues values = new ContentValues();
        values.put(DOWNLOAD_THREAD_DOWNLOAD_ID_FIELD_NAME, downloadThread.getDownloadId());
        values.put(DOWNLOAD_THREAD_ID_FIELD_NAME, downloadThread.getThreadId());
        values.put(DOWNLOAD_THREAD_CUR_CHUNK_START_FIELD_NAME, downloadThread.getCurChunkStart());
        values.put(DOWNLOAD_THREAD_CUR_CHUNK_POS_FIELD_NAME, downloadThread.getCurChunkPos());
        // getLength is stored as chunkSize and getStep as nextChunkOffset. cursorToDownloadThreads
        // passes both back in the last two constructor positions, so writing a thread and reading
        // it back yields the same values.
        values.put(DOWNLOAD_THREAD_CHUNK_SIZE_FIELD_NAME, downloadThread.getLength());
        values.put(DOWNLOAD_THREAD_NEXT_CHUNK_OFFSET_FIELD_NAME, downloadThread.getStep());

        return values;
    }

    public static List<DownloadThread> cursorToDownloadThreads(Cursor c) {
        List<DownloadThread> downloadThreads = new ArrayList<DownloadThread>(c.getCount());

        // For an empty cursor the loop never runs and an empty list is returned. The cursor is
        // left open and after its last row for the caller to handle.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            long downloadId = c.getLong(DOWNLOAD_THREAD_DOWNLOAD_ID_FIELD_NAME_IDX);
            long threadId = c.getLong(DOWNLOAD_THREAD_ID_FIELD_NAME_IDX);
            long curChunkStart = c.getLong(DOWNLOAD_THREAD_CUR_CHUNK_START_FIELD_NAME_IDX);
            long curChunkPos = c.getLong(DOWNLOAD_THREAD_CUR_CHUNK_POS_FIELD_NAME_IDX);
            long chunkSize = c.getLong(DOWNLOAD_THREAD_CHUNK_SIZE_FIELD_NAME_IDX);
            long nextChunkOffset = c.getLong(DOWNLOAD_THREAD_NEXT_CHUNK_OFFSET_FIELD_NAME_IDX);

            // All six values are read as long and passed in the same order as the columns.
            downloadThreads.add(new DownloadThread(downloadId, threadId, curChunkStart, curChunkPos, chunkSize, nextChunkOffset));

            c.moveToNext();
        }

        return downloadThreads;
    }
}
