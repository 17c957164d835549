/*
 * Parses a magnet link only far enough to extract its display name, URL-decoded as UTF-8. Any
 * other parameters are ignored, and a string without the magnet prefix is rejected before parsing.
 */
package megabyte.tdm.torrentmanager;

import java.net.MalformedURLException;
import java.net.URLDecoder;

public final class MagnetUri {

    /**
     * Stays empty when the link has no dn parameter.
     */
    private String displayName = "";

    /**
     * Extracts only the dn value. A uri without the magnet:? prefix, or with an undecodable name,
     * raises MalformedURLException.
     */
    public MagnetUri(String uri) throws MalformedURLException {

        if (!uri.startsWith("magnet:?")) {
            throw new MalformedURLException();
        }

        try {

            final String DN_KEY = "dn=";
            // Uses the first occurrence of dn= anywhere in the string.
            int dnIndex = uri.indexOf(DN_KEY);
            if (dnIndex != -1) {
                int firstCharacterIndex = dnIndex + DN_KEY.length();
                // The value runs up to the next ampersand, or to the end of the string if no
                // ampersand follows.
                int firstUnrelatedCharacterIndex = uri.indexOf("&", firstCharacterIndex);
                if (firstUnrelatedCharacterIndex == -1) {
                    firstUnrelatedCharacterIndex = uri.length();
                }
                // For example, magnet:?dn=My+Film&tr=x yields My Film, because the value runs from
                // index 11 up to the ampersand at 18, and decoding turns plus into a space.
                displayName = URLDecoder.decode(uri.substring(firstCharacterIndex, firstUnrelatedCharacterIndex), "UTF-8");
            }
        } catch (Exception ex) {
            // Decoding failures, such as a broken percent escape, are rethrown as
            // MalformedURLException with the same message.
            throw new MalformedURLException(ex.getMessage());
        }
    }

    public final String getDisplayName() {
        return displayName;
    }
}
