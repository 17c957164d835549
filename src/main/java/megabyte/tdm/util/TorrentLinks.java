/*
 * Recognizes torrent references in a string and derives a display name from them. Both methods
 * handle magnet URIs, http or file links, and plain paths of existing files. Any exception is
 * swallowed, giving false or an empty string.
 */
package megabyte.tdm.util;

import megabyte.tdm.torrentmanager.MagnetUri;

public class TorrentLinks
{

    private static final String TAG;

    private TorrentLinks()
    {
    }

    public static boolean isTorrentLink(String link)
    {
        boolean result = false;
        try {
            if(link.startsWith("magnet:?")
                    || UrlUtils.isHttpUrl(link) && UrlUtils.getFileExtension(link).equals("torrent")
                    || UrlUtils.isLocalFileUrl(link) && UrlUtils.getFileExtension(link).equals("torrent")
                    || link.contains("@http://") || link.contains("@udp://")
                    || link.endsWith(".torrent") && FileUtils.exists(link)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getTorrentName(String link)
    {
        // Stays empty when no branch applies or when parsing throws.
        String res = "";

        try {
            if(link.startsWith("magnet:?")) {
                MagnetUri magnetUri = new MagnetUri(link);
                res = magnetUri.getDisplayName();
            } else {
                if(UrlUtils.isHttpUrl(link)) {
                    String path = UrlUtils.getPath(link);
                    res = FileUtils.getNameWithoutExtension(path);
                } else {
                    // A plain path has no scheme to parse; it is named by the branch below.
                    if(UrlUtils.isLocalFileUrl(link) && UrlUtils.hasProtocol(link)) {
                        String path = UrlUtils.getPath(link);
                        res = FileUtils.getNameWithoutExtension(path);
                    } else {
                        // Last case: an existing plain path, named after its file without the
                        // extension.
                        if(FileUtils.exists(link)) {
                            res = FileUtils.getNameWithoutExtension(link);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
        return res;
    }

    static
    {
        TAG = TorrentLinks.class.getSimpleName();
    }
}
