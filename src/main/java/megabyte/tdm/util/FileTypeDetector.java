/*
 * Sorts a name into a FileCategory by looking up its lowercased form in an unmodifiable copy of
 * FileTypeMap. A name missing from the map that fully matches an archive pattern counts as
 * ARCHIVE, and everything else counts as OTHER. isVideoFile uses the same map and is true only for
 * an entry mapped to VIDEO.
 */
package megabyte.tdm.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * File format recognition toolkit.
 *
 */
@SuppressLint("DefaultLocale")
public final class FileTypeDetector {

    public static FileCategory getFileType(final String fileName) {
        // The argument is lowercased before the lookup, so only lowercase map keys can ever match;
        // "MKV" and "mkv" look up the same key.
        FileCategory typeId = (FileCategory) extensionTypes.get(fileName.toLowerCase());

        if (typeId == null) {
            String archiveName = fileName.toLowerCase();
            boolean matches = false;

            for (Pattern archivePattern : archivePatterns) {
                // matches() must cover the whole string, so "r01" is an archive while "r01x" or
                // "file.r01" are not.
                if ((matches = archivePattern.matcher(archiveName).matches())) {
                    typeId = FileCategory.ARCHIVE;
                    break;
                }
            }

            if (!matches) {
                typeId = FileCategory.OTHER;
            }
        }

        return typeId;
    }

    public static boolean isVideoFile(final String fileExtension) {
        final FileCategory fileType = (FileCategory) extensionTypes.get(fileExtension.toLowerCase());
        return ((fileType != null) && fileType == FileCategory.VIDEO);
    }

    private static Map extensionTypes
            = Collections.unmodifiableMap(new FileTypeMap());

    private static List<Pattern> archivePatterns = new ArrayList<>(Arrays.asList(Pattern.compile("r\\d+")));

    private static Set<String> videoExtensions = new HashSet<>(Arrays.asList(
            "3gp", "3gpp", "wmv", "mp4", "mkv",
            "m4v", "mov", "flv", "avi", "rmvb", "rm", "ts", "tp", "divx", "xvid", "mpg", "mpeg",
            "m1v", "m2v", "m2t", "m2ts", "m2p", "qt", "webm"
    ));

}
