/*
 * Coarse kinds of file, used as values when mapping extensions.
 */
package megabyte.tdm.util;

public enum FileCategory{
    ARCHIVE,IMAGE,AUDIO,VIDEO,DOCUMENT,APPLICATION,TORRENT,OTHER;
}
