package megabyte.tdm.torrentmanager.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Files of a removed torrent that still have to be deleted; the path list is stored serialized.
 */
public final class TorrentRemoveOperation {
    private final String hash;
    private final List<String> filePaths;

    public TorrentRemoveOperation(String hash, List<String> filePaths) {
        this.hash = hash;
        // The list is stored as passed in, so later changes by the caller show through here.
        this.filePaths = filePaths;
    }

    public String getHash() {
        return hash;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public TorrentRemoveOperation copy() {
        // The copy gets its own list, so changing one list leaves the other alone; the path
        // strings are shared.
        return new TorrentRemoveOperation(hash, new ArrayList<String>(filePaths));
    }
}
