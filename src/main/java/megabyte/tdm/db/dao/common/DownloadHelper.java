/*
 * Converts download records between DownloadInfo objects and database rows of seven columns: id,
 * file path, URL, bytes downloaded, file size, status and error reason. downloadToContentValues
 * flattens one DownloadInfo into a column-to-value map for inserts or updates. cursorToDownloads
 * reads every row of a query result by fixed column position and builds a DownloadInfo for each,
 * returning them in cursor order. The name constants and the index constants must describe the
 * same columns in the same order.
 */
package megabyte.tdm.db.dao.common;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.downloadmanager.model.DownloadInfo;

public class DownloadHelper {
    public static final String DOWNLOAD_ID_FIELD_NAME = "downloadId";
    public static final String DOWNLOAD_FILEPATH_FIELD_NAME = "filepath";
    public static final String DOWNLOAD_URL_FIELD_NAME = "url";
    public static final String DOWNLOAD_BYTES_DOWNLOADED_FIELD_NAME = "bytesDownloaded";
    public static final String DOWNLOAD_FILE_SIZE_FIELD_NAME = "fileSize";
    public static final String DOWNLOAD_STATUS_FIELD_NAME = "status";
    public static final String DOWNLOAD_ERROR_REASON_FIELD_NAME = "errorReason";


    /**
     * These are column positions in the cursor, matching the field-name order above. A query that
     * selects columns in a different order would silently read, for example, the URL into the file
     * path.
     */
    private static final int DOWNLOAD_ID_FIELD_NAME_IDX = 0;
    private static final int DOWNLOAD_FILEPATH_FIELD_NAME_IDX = 1;
    private static final int DOWNLOAD_URL_FIELD_NAME_IDX = 2;
    private static final int DOWNLOAD_BYTES_DOWNLOADED_FIELD_NAME_IDX = 3;
    private static final int DOWNLOAD_FILE_SIZE_FIELD_NAME_IDX = 4;
    private static final int DOWNLOAD_STATUS_FIELD_NAME_IDX = 5;
    private static final int DOWNLOAD_ERROR_REASON_FIELD_NAME_IDX = 6;

    private DownloadHelper() {
    }

    public static ContentValues downloadToContentValues(DownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        values.put(DOWNLOAD_ID_FIELD_NAME, downloadInfo.getDownloadId());
        values.put(DOWNLOAD_FILEPATH_FIELD_NAME, downloadInfo.getFilePath());
        values.put(DOWNLOAD_URL_FIELD_NAME, downloadInfo.getUrl());
        values.put(DOWNLOAD_BYTES_DOWNLOADED_FIELD_NAME, downloadInfo.getBytesDownloaded());
        values.put(DOWNLOAD_FILE_SIZE_FIELD_NAME, downloadInfo.getFileSize());
        values.put(DOWNLOAD_STATUS_FIELD_NAME, downloadInfo.getStatus());
        // The value from getErrorCode is stored under the errorReason column, and
        // cursorToDownloads reads it back into the errorReason argument.
        values.put(DOWNLOAD_ERROR_REASON_FIELD_NAME, downloadInfo.getErrorCode());

        return values;
    }

    public static List<DownloadInfo> cursorToDownloads(Cursor c) {
        List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>(c.getCount());

        // An empty cursor is already after its last row, so the result is an empty list. The
        // cursor is not closed and stays after its last row.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            long downloadId = c.getLong(DOWNLOAD_ID_FIELD_NAME_IDX);
            String filepath = c.getString(DOWNLOAD_FILEPATH_FIELD_NAME_IDX);
            String url = c.getString(DOWNLOAD_URL_FIELD_NAME_IDX);
            long bytesDownloaded = c.getLong(DOWNLOAD_BYTES_DOWNLOADED_FIELD_NAME_IDX);
            long fileSize = c.getLong(DOWNLOAD_FILE_SIZE_FIELD_NAME_IDX);
            int status = c.getInt(DOWNLOAD_STATUS_FIELD_NAME_IDX);
            int errorReason = c.getInt(DOWNLOAD_ERROR_REASON_FIELD_NAME_IDX);

            // The constructor takes status and errorReason right after the id, before the path and
            // URL. That is not the order the columns are read above, so the arguments must be
            // matched by name, not by position.
            downloadInfos.add(new DownloadInfo(downloadId, status, errorReason, filepath, url, bytesDownloaded, fileSize));

            c.moveToNext();
        }

        return downloadInfos;
    }
}
