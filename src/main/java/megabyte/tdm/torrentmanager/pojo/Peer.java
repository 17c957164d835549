/*
 * Immutable snapshot of one peer's address and its download and upload speeds; the values are
 * fixed at construction, so newer speeds need a fresh Peer.
 */
package megabyte.tdm.torrentmanager.pojo;

/**
 * A connected peer, built by the native library.
 */
public final class Peer {
    private final String address;
    private final long downloadSpeed;
    private final long uploadSpeed;

    public Peer(String address, long downloadSpeed, long uploadSpeed) {
        this.address = address;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    public String getAddress() {
        return address;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }
}
