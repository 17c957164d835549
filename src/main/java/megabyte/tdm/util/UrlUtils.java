/*
 * Reads the parts of URL strings through java.net.URL. Text it cannot parse gives a null protocol
 * and an empty host or path instead of an exception.
 */
package megabyte.tdm.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Toolkit for parsing URLs.
 */
public final class UrlUtils {

    public static boolean isHttpUrl(final String url) {
        final String protocol = getProtocol(url);
        return ((protocol != null) && (protocol.equals("http") || protocol.equals("https")));
    }

    public static boolean isLocalFileUrl(final String url) {
        boolean result = true;
        // Strings without "://" are taken as local paths, so "/sdcard/a.mp4" gives true. With
        // "://", only the file protocol passes, and an unparseable protocol gives false.
        if (url.contains("://")) {
            final String protocol = getProtocol(url);
            result = ((protocol != null) && protocol.equals("file"));
        }
        return result;
    }

    private static String getProtocol(final String url) {
        String protocol = null;
        try {
            protocol = new URL(url).getProtocol();
        } catch (final MalformedURLException e) {
        }
        return protocol;
    }

    public static boolean hasProtocol(final String url) {
        final String protocol = getProtocol(url);
        return ((protocol != null) && (protocol.length() > 0));
    }

    public static String getHost(final String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (final MalformedURLException e) {
        }
        return host;
    }

    public static String getPath(final String url) {
        String path = "";
        try {
            path = new URL(url).getPath();
        } catch (final MalformedURLException e) {
        }
        return path;
    }

    public static String getFileExtension(final String url) {
        final String path = getPath(url);
        if (path.length() == 0) {
            return "";
        }
        final int lastDotIndex = path.lastIndexOf('.');
        int extOffset = -1;
        if (lastDotIndex != -1) {
            extOffset = lastDotIndex + 1;
            // Keeps only the letters and digits right after the dot, so "/a.mp4~x" yields "mp4".
            for (int i = extOffset; i < path.length(); i++) {
                if (Character.isLetterOrDigit(path.charAt(i))) {
                    extOffset++;
                } else {
                    break;
                }
            }
        }
        return (lastDotIndex != -1) ? path.substring(lastDotIndex + 1, extOffset) : "";
    }
}
