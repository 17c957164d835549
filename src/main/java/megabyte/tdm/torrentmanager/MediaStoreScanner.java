package megabyte.tdm.torrentmanager;

import java.io.File;

/**
 * Passes each file path to the media scanner; used for finished torrents.
 */
final class MediaStoreScanner implements FileConsumer {

    final TorrentManagerThread torrentManager;

    MediaStoreScanner(TorrentManagerThread torrentManager) {
        this.torrentManager = torrentManager;
    }

    @Override
    public final void accept(File file) {
        // The path is scanned as an absolute path, whether or not the File was relative.
        torrentManager.mediaScanner.scanFile(file.getAbsolutePath());
    }
}
