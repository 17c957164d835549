package megabyte.tdm.torrentmanager;

import java.io.File;

/**
 * Passes each file path to the media scanner instead of deleting it; used for finished torrents.
 */
final class StaticFileDeleter implements FileConsumer {

    final TorrentManagerThread torrentManager;

    StaticFileDeleter(TorrentManagerThread torrentManager) {
        this.torrentManager = torrentManager;
    }

    @Override
    public final void accept(File file) {
        torrentManager.contentResolverHelper.scanFile(file.getAbsolutePath());
    }
}
