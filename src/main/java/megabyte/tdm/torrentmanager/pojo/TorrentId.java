package megabyte.tdm.torrentmanager.pojo;

import java.io.Serializable;

/**
 * Wraps the native torrent id; it travels in intents and serves as a map key.
 */
public final class TorrentId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;

    public TorrentId(long id) {
        this.id = id;
    }

    public long getNativeTorrentId() {
        return id;
    }

    /**
     * Native ids are positive; any other value means the add failed.
     */
    public boolean isValid() {
        return id > 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the native ids match; null and other types are never equal.
        return o instanceof TorrentId && ((TorrentId) o).id == id;
    }

    @Override
    public int hashCode() {
        // Same folding as Long.hashCode, with the high and low 32 bits XORed, so it agrees with
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return Long.toString(id);
    }
}
