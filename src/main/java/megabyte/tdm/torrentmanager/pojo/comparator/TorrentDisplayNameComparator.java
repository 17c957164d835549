/*
 * Sorts torrents by the natural ordering of their display names; the untyped overload casts and
 * defers to the Torrent one.
 */
package megabyte.tdm.torrentmanager.pojo.comparator;

import java.util.Comparator;

import megabyte.tdm.torrentmanager.pojo.Torrent;

public class TorrentDisplayNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compare((Torrent)o1, (Torrent)o2);
    }

    public int compare(Torrent torrent1, Torrent torrent2) {
        // A null display name on the first torrent throws NullPointerException.
        return torrent1.getDisplayName().compareTo(torrent2.getDisplayName());
    }
}
