/*
 * Removes one file's absolute path from the manager thread's shared media scanner; it is applied
 * to each file of a torrent whose downloads are deleted.
 */
package megabyte.tdm.torrentmanager;

import java.io.File;

final class MediaStoreRemover implements FileConsumer {

    final TorrentManagerThread torrentManager;

    MediaStoreRemover(TorrentManagerThread torrentManager) {
        this.torrentManager = torrentManager;
    }

    @Override
    public final void accept(File file) {
        torrentManager.mediaScanner.removePath(file.getAbsolutePath());
    }
}
