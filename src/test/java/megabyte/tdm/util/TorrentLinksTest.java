/*
 * Checks, with JUnit 4, that TorrentLinks.isTorrentLink accepts magnet URIs, web and file URLs
 * ending in .torrent, hash@tracker strings and existing local .torrent paths, and refuses a local
 * path whose file is absent. It also checks that getTorrentName drops the .torrent extension of a
 * local file. Each test gets a fresh temporary folder that JUnit deletes afterwards.
 */
package megabyte.tdm.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TorrentLinksTest {

    /**
     * Forty hex characters, used after urn:btih: in the magnet URI and before @ in the tracker
     * forms.
     */
    private static final String HASH = "0123456789abcdef0123456789abcdef01234567";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void acceptsEachKindOfTorrentLink() throws Exception {
        assertTrue(TorrentLinks.isTorrentLink("magnet:?xt=urn:btih:" + HASH));
        assertTrue(TorrentLinks.isTorrentLink("https://example.org/files/image.torrent"));
        assertTrue(TorrentLinks.isTorrentLink("file:///sdcard/Download/image.torrent"));
        assertTrue(TorrentLinks.isTorrentLink(HASH + "@http://tracker.example.org/announce"));
        assertTrue(TorrentLinks.isTorrentLink(HASH + "@udp://tracker.example.org:6969"));
        // newFile creates an empty file, so an existing path passes even with no torrent content
        // in it.
        assertTrue(TorrentLinks.isTorrentLink(folder.newFile("local.torrent").getPath()));
    }

    @Test
    public void namesALocalTorrentFileByItsPath() throws Exception {
        assertEquals("local", TorrentLinks.getTorrentName(folder.newFile("local.torrent").getPath()));
    }

    @Test
    public void refusesLocalTorrentPathThatDoesNotExist() {
        // The path ends in .torrent under the same folder as the accepted case, but no file is
        // created there, so only its absence differs.
        assertFalse(TorrentLinks.isTorrentLink(new File(folder.getRoot(), "missing.torrent").getPath()));
    }
}
