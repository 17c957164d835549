package megabyte.tdm.torrentmanager;

import java.io.File;

/**
 * Removes each file path from the media store; used when a torrent is removed with its files.
 */
final class FileDeleter implements FileConsumer {

    final TorrentManagerThread torrentManager;

    FileDeleter(TorrentManagerThread torrentManager) {
        this.torrentManager = torrentManager;
    }

    @Override
    public final void accept(File file) {
        torrentManager.contentResolverHelper.removePath(file.getAbsolutePath());
    }
}
