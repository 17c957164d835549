/*
 * Derives a file name from a possibly percent-encoded URL. It decodes the URL, passes its path to
 * FileUtils.getFileName and strips leading characters that are not letters or digits.
 * UrlUtils.getPath returns an empty path for text that is not a parseable URL. When nothing
 * remains, it falls back to the URL-encoded input with dots escaped, and any exception returns the
 * value reached so far, starting from the input itself.
 */
package megabyte.tdm.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class FileNameSanitizer {

    private static final String TAG = FileNameSanitizer.class.getSimpleName();

    private FileNameSanitizer() {
    }

    public static String sanitizeFileName(final String fullName) {
        String encodedFileName = fullName;

        try {
            // A '%' that starts no escape is kept as a literal '%' instead of failing the decode.
            encodedFileName =
                    FileUtils.getFileName(UrlUtils.getPath(URLDecoder.decode(
                            encodedFileName.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8")))
                            .trim();
            encodedFileName = encodedFileName.trim();

            int startPoint = 0;

            // Counts leading characters that are not letters or digits, so "__a.txt" becomes
            // "a.txt".
            for (int i = 0; i < encodedFileName.length(); i++) {
                if (!Character.isLetterOrDigit(encodedFileName.charAt(i))) {
                    startPoint++;
                } else {
                    break;
                }
            }

            encodedFileName = encodedFileName.substring(startPoint);

            if (encodedFileName.length() <= 0) {
                encodedFileName = URLEncoder.encode(fullName, "UTF-8");
                // URLEncoder leaves dots unchanged, so an input of "..." would stay "..."; after
                // the replace it becomes "%2E%2E%2E".
                encodedFileName = encodedFileName.replace(".", "%2E");
            }
        } catch (final Exception exception) {
        }

        return encodedFileName;

    }

}
