package megabyte.tdm.torrentmanager.pojo.comparator;

import java.util.Comparator;

import megabyte.tdm.torrentmanager.pojo.Peer;

/**
 * Orders peers by download speed, fastest first; a non-Peer argument throws ClassCastException.
 */
public class PeerDownloadSpeedComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compare((Peer)o1, (Peer)o2);
    }

    public int compare(Peer obj1, Peer obj2) {
        // Subtracting obj1 from obj2 puts the higher speed first.
        return (int)(obj2.getDownloadSpeed() - obj1.getDownloadSpeed());
    }
}
