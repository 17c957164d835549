/*
 * Finds a MIME type for a file extension. The platform MimeTypeMap is asked first. Only when it
 * has no answer does the code fall back to a wildcard type, chosen from the category that
 * FileTypeDetector assigns, through a table built on first use.
 */
package megabyte.tdm.util;

import android.webkit.MimeTypeMap;

public final class MimeTypes
{

    public static String getMimeType(String extension)
    {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if(mimeType == null){
            switch(getCategoryOrdinalMap()[FileTypeDetector.getFileType(extension).ordinal()]){
                case 1: /*ARCHIVE*/
                    mimeType = "application/*";
                    break;
                case 2: /*IMAGE*/
                    mimeType = "image/*";
                    break;
                case 3: /*AUDIO*/
                    mimeType = "audio/*";
                    break;
                case 4: /*VIDEO*/
                    mimeType = "video/*";
                    break;
                case 5: /*DOCUMENT*/
                    mimeType = "application/*";
                    break;
                case 6: /*APPLICATION*/
                    mimeType = "application/*";
                    break;
                case 7: /*TORRENT*/
                    mimeType = "application/*";
                    break;
                // OTHER maps to 8, and any category missing from the table maps to 0, so both end
                // here and the result stays null.
                default:
                    mimeType = null;
            }
        }
        return mimeType;
    }

    private static int[] getCategoryOrdinalMap()
    {
        int categoryOrdinalMap[] = MimeTypes.categoryOrdinalMap;
        // The table is built on the first call and kept in the static field for later calls.
        if(categoryOrdinalMap == null){
            categoryOrdinalMap = new int[FileCategory.values().length];
            categoryOrdinalMap[FileCategory.ARCHIVE.ordinal()] = 1;
            categoryOrdinalMap[FileCategory.IMAGE.ordinal()] = 2;
            categoryOrdinalMap[FileCategory.AUDIO.ordinal()] = 3;
            categoryOrdinalMap[FileCategory.VIDEO.ordinal()] = 4;
            categoryOrdinalMap[FileCategory.DOCUMENT.ordinal()] = 5;
            categoryOrdinalMap[FileCategory.APPLICATION.ordinal()] = 6;
            categoryOrdinalMap[FileCategory.TORRENT.ordinal()] = 7;
            categoryOrdinalMap[FileCategory.OTHER.ordinal()] = 8;
            MimeTypes.categoryOrdinalMap = categoryOrdinalMap;
        }
        return categoryOrdinalMap;
    }
    private static int categoryOrdinalMap[];

}
