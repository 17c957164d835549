/*
 * Stores torrents whose metadata is still unresolved, as rows of a torrent id and the URI it came
 * from. torrentToContentValues unwraps the TorrentId into its native long for the torrentId
 * column. cursorToTorrents wraps each row's long back into a new TorrentId alongside the URI
 * string, reading columns by the fixed index order.
 */
package megabyte.tdm.db.dao.common;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.torrentmanager.pojo.TorrentId;
import megabyte.tdm.torrentmanager.pojo.UnresolvedTorrentMetaData;

public class TorrentUnresolvedMetaDataHelper {
    public static final String TORRENT_ID_FIELD_NAME = "torrentId";
    public static final String TORRENT_URI_FIELD_NAME = "torrentUri";

    private static final int TORRENT_ID_FIELD_NAME_IDX = 0;
    private static final int TORRENT_URI_FIELD_NAME_IDX = 1;


    private TorrentUnresolvedMetaDataHelper() {
    }

    public static ContentValues torrentToContentValues(UnresolvedTorrentMetaData unresolvedTorrentMetaData) {
        ContentValues values = new ContentValues();
        values.put(TORRENT_ID_FIELD_NAME, unresolvedTorrentMetaData.getTorrentId().getNativeTorrentId());
        values.put(TORRENT_URI_FIELD_NAME, unresolvedTorrentMetaData.getTorrentUri());

        return values;
    }

    public static List<UnresolvedTorrentMetaData> cursorToTorrents(Cursor c) {
        List<UnresolvedTorrentMetaData> torrents = new ArrayList<UnresolvedTorrentMetaData>(c.getCount());

        // An empty cursor skips the loop and yields an empty list. The cursor is not closed here.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            long torrentId = c.getLong(TORRENT_ID_FIELD_NAME_IDX);
            String torrentUri = c.getString(TORRENT_URI_FIELD_NAME_IDX);
            torrents.add(new UnresolvedTorrentMetaData(new TorrentId(torrentId), torrentUri));

            c.moveToNext();
        }

        return torrents;
    }
}
