/*
 * Stores a pending torrent removal as a row holding the torrent hash and the list of its file
 * paths. The list is kept as a single blob produced by ObjectSerializer. Writing serializes the
 * list through filePathsToBlob, and reading turns each row's blob back into a list through
 * blobToFilePaths, so both sides must use the same serializer.
 */
package megabyte.tdm.db.dao.common;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.util.ObjectSerializer;
import megabyte.tdm.torrentmanager.pojo.TorrentRemoveOperation;

public class TorrentRemoveOperationHelper {
    public static final String TORRENT_HASH_FIELD_NAME = "torrentHash";
    public static final String TORRENT_FILE_PATHS_FIELD_NAME = "torrentFilePaths";

    private static final String TAG = TorrentRemoveOperationHelper.class.getSimpleName();

    private static final int TORRENT_HASH_FIELD_NAME_IDX = 0;
    private static final int TORRENT_FILE_PATHS_FIELD_NAME_IDX = 1;


    private TorrentRemoveOperationHelper() {
    }

    public static ContentValues torrentRemoveOperationToContentValues(TorrentRemoveOperation torrentRemoveOperation) {
        ContentValues values = new ContentValues();
        values.put(TORRENT_HASH_FIELD_NAME, torrentRemoveOperation.getHash());
        values.put(TORRENT_FILE_PATHS_FIELD_NAME, filePathsToBlob(torrentRemoveOperation.getFilePaths()));

        return values;
    }

    public static List<TorrentRemoveOperation> cursorToTorrentRemoveOperations(Cursor c) {
        List<TorrentRemoveOperation> torrents = new ArrayList<TorrentRemoveOperation>(c.getCount());

        c.moveToFirst();
        while (!c.isAfterLast()) {
            String hash = c.getString(TORRENT_HASH_FIELD_NAME_IDX);
            // The blob holds the whole serialized list, not one path per row. The cast in
            // blobToFilePaths is unchecked: a list whose elements are not strings passes it and
            // fails only when an element is used as a String.
            List<String> filePaths = blobToFilePaths(c.getBlob(TORRENT_FILE_PATHS_FIELD_NAME_IDX));

            torrents.add(new TorrentRemoveOperation(hash, filePaths));

            c.moveToNext();
        }

        return torrents;
    }


    @SuppressWarnings("unchecked")
    private static List<String> blobToFilePaths(byte[] blob) {
        return (List<String>) ObjectSerializer.deserialize(blob);
    }

    private static byte[] filePathsToBlob(List<String> filePaths) {
        return ObjectSerializer.serialize(filePaths);
    }
}
