/*
 * Orders peers by download speed, fastest first, for raw Comparator use; the Object overload casts
 * both arguments and delegates to the Peer overload.
 */
package megabyte.tdm.torrentmanager.pojo.comparator;

import java.util.Comparator;

import megabyte.tdm.torrentmanager.pojo.Peer;

public class PeerDownloadSpeedComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not Peer instances throw ClassCastException here.
        return compare((Peer)o1, (Peer)o2);
    }

    public int compare(Peer peer1, Peer peer2) {
        // Subtracting peer1 from peer2 puts the higher speed first.
        return (int)(peer2.getDownloadSpeed() - peer1.getDownloadSpeed());
    }
}
