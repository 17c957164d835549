/*
 * Builds a fixed lookup table from file extensions to a FileCategory, filled entirely by the
 * constructor, so a new instance is ready to query as soon as it is built. Keys are lowercase
 * strings with no leading dot, and HashMap lookups are exact, so a query for "JPG" or ".jpg" finds
 * nothing here; callers must strip the dot and lowercase first. An extension with no entry gives
 * null from get rather than a category. The raw HashMap holds String keys and FileCategory values,
 * so readers cast what get returns. Because put replaces an existing key, the order of the puts
 * decides the result when one extension appears in two groups.
 */
package megabyte.tdm.util;

import java.util.HashMap;

/**
 * Maps extensions to file types.
 */

final class FileTypeMap extends HashMap {
	/**
	 * Constructs a new instance of FileTypeMap.
     */
    FileTypeMap() {
        // Archive and compressed formats; each put adds one key, and a repeated key later in the
        // constructor overwrites the value stored here.
        put("bz2",FileCategory.ARCHIVE);
        put("bzip2",FileCategory.ARCHIVE);
        put("gz",FileCategory.ARCHIVE);
        put("gzip",FileCategory.ARCHIVE);
        put("tar",FileCategory.ARCHIVE);
        put("tgz",FileCategory.ARCHIVE);
        put("tbz2",FileCategory.ARCHIVE);
        put("7z",FileCategory.ARCHIVE);
        put("z",FileCategory.ARCHIVE);
        put("zip",FileCategory.ARCHIVE);
        put("sit",FileCategory.ARCHIVE);
        put("ace",FileCategory.ARCHIVE);
        put("iso",FileCategory.ARCHIVE);
        // Overwritten by the later put of "cab" under APPLICATION, so a lookup of "cab" on a
        // finished map gives APPLICATION, not ARCHIVE; removing either put changes that answer.
        put("cab", FileCategory.ARCHIVE);

        // Image formats, including vector and layered-editor files, all mapped to IMAGE.
        put("jpg",FileCategory.IMAGE);
        put("jpeg",FileCategory.IMAGE);
        put("gif",FileCategory.IMAGE);
        put("png",FileCategory.IMAGE);
        put("svg",FileCategory.IMAGE);
        put("psd",FileCategory.IMAGE);
        put("pdd",FileCategory.IMAGE);
        put("tif",FileCategory.IMAGE);
        put("tiff",FileCategory.IMAGE);
        put("bmp",FileCategory.IMAGE);
        put("ai",FileCategory.IMAGE);
        put("dib",FileCategory.IMAGE);
        put("dwg",FileCategory.IMAGE);

        // Audio formats and the playlist extensions listed with them, all mapped to AUDIO; "mp_"
        // is a literal key and matches only that exact extension.
        put("3ga",FileCategory.AUDIO);
        put("aa",FileCategory.AUDIO);
        put("aa3",FileCategory.AUDIO);
        put("aax",FileCategory.AUDIO);
        put("ra",FileCategory.AUDIO);
        put("ram",FileCategory.AUDIO);
        put("rax",FileCategory.AUDIO);
        put("aif",FileCategory.AUDIO);
        put("aiff",FileCategory.AUDIO);
        put("aifc",FileCategory.AUDIO);
        put("mp2",FileCategory.AUDIO);
        put("mp3",FileCategory.AUDIO);
        put("mpa",FileCategory.AUDIO);
        put("mpc",FileCategory.AUDIO);
        put("mp_",FileCategory.AUDIO);
        put("mpu",FileCategory.AUDIO);
        put("m1a",FileCategory.AUDIO);
        put("m2a",FileCategory.AUDIO);
        put("m3u",FileCategory.AUDIO);
        put("m3u8",FileCategory.AUDIO);
        put("m4a",FileCategory.AUDIO);
        put("m4p",FileCategory.AUDIO);
        put("m4r",FileCategory.AUDIO);
        put("wav",FileCategory.AUDIO);
        put("aac",FileCategory.AUDIO);
        put("vob",FileCategory.AUDIO);
        put("ogg",FileCategory.AUDIO);
        put("dvf",FileCategory.AUDIO);
        put("wma",FileCategory.AUDIO);
        put("mid",FileCategory.AUDIO);
        put("midi",FileCategory.AUDIO);
        put("flac",FileCategory.AUDIO);
        put("snd",FileCategory.AUDIO);
        put("pcast",FileCategory.AUDIO);
        put("caff",FileCategory.AUDIO);

        // Video container and stream formats, all mapped to VIDEO.
        put("3gp",FileCategory.VIDEO);
        put("3gpp",FileCategory.VIDEO);
        put("wmv",FileCategory.VIDEO);
        put("avi",FileCategory.VIDEO);
        put("mpg",FileCategory.VIDEO);
        put("mpeg",FileCategory.VIDEO);
        put("mp4",FileCategory.VIDEO);
        put("m15",FileCategory.VIDEO);
        put("m1v",FileCategory.VIDEO);
        put("m21",FileCategory.VIDEO);
        put("m2v",FileCategory.VIDEO);
        put("m2t",FileCategory.VIDEO);
        put("m2ts",FileCategory.VIDEO);
        put("m2p",FileCategory.VIDEO);
        put("m4v",FileCategory.VIDEO);
        put("m4u",FileCategory.VIDEO);
        put("m4e",FileCategory.VIDEO);
        put("mov",FileCategory.VIDEO);
        put("mkv",FileCategory.VIDEO);
        put("ts",FileCategory.VIDEO);
        put("tp",FileCategory.VIDEO);
        put("qt",FileCategory.VIDEO);
        put("rm",FileCategory.VIDEO);
        put("rmvb",FileCategory.VIDEO);
        put("flv",FileCategory.VIDEO);
        put("divx",FileCategory.VIDEO);
        put("xvid",FileCategory.VIDEO);
        put("webm",FileCategory.VIDEO);

        // Office, text and print formats, all mapped to DOCUMENT.
        put("dat", FileCategory.DOCUMENT);
        put("pdf",FileCategory.DOCUMENT);
        put("doc",FileCategory.DOCUMENT);
        put("dot",FileCategory.DOCUMENT);
        put("docx", FileCategory.DOCUMENT);
        put("docm", FileCategory.DOCUMENT);
        put("dotx", FileCategory.DOCUMENT);
        put("xl",FileCategory.DOCUMENT);
        put("xlc",FileCategory.DOCUMENT);
        put("xls",FileCategory.DOCUMENT);
        put("xlsx", FileCategory.DOCUMENT);
        put("xlsm", FileCategory.DOCUMENT);
        put("xlt", FileCategory.DOCUMENT);
        put("xltx", FileCategory.DOCUMENT);
        put("xltm", FileCategory.DOCUMENT);
        put("ppt",FileCategory.DOCUMENT);
        put("pptx", FileCategory.DOCUMENT);
        put("pps", FileCategory.DOCUMENT);
        put("ppsx", FileCategory.DOCUMENT);
        put("txt",FileCategory.DOCUMENT);
        put("rtf",FileCategory.DOCUMENT);
        put("chm",FileCategory.DOCUMENT);
        put("ps",FileCategory.DOCUMENT);
        put("eps",FileCategory.DOCUMENT);
        put("pub",FileCategory.DOCUMENT);
        put("md",FileCategory.DOCUMENT);
        put("wp",FileCategory.DOCUMENT);
        put("csv",FileCategory.DOCUMENT);
        put("pxl",FileCategory.DOCUMENT);
        put("psw",FileCategory.DOCUMENT);

        // OpenDocument formats plus plain log and config text, also DOCUMENT.
        put("odt", FileCategory.DOCUMENT);
        put("odm", FileCategory.DOCUMENT);
        put("ott", FileCategory.DOCUMENT);
        put("odp", FileCategory.DOCUMENT);
        put("odf", FileCategory.DOCUMENT);
        put("log", FileCategory.DOCUMENT);
        put("conf", FileCategory.DOCUMENT);

        // Installer, package and executable formats, mapped to APPLICATION; being last, these puts
        // win over any earlier entry with the same key.
        put("app", FileCategory.APPLICATION);
        put("apk", FileCategory.APPLICATION);
        // Replaces the ARCHIVE value stored for "cab" earlier, since this put runs after it.
        put("cab", FileCategory.APPLICATION);
        put("exe", FileCategory.APPLICATION);
        put("msi", FileCategory.APPLICATION);
        put("bat", FileCategory.APPLICATION);
        put("sh", FileCategory.APPLICATION);
        put("pkg", FileCategory.APPLICATION);
        put("jar", FileCategory.APPLICATION);
        put("swf", FileCategory.APPLICATION);
    }
}
