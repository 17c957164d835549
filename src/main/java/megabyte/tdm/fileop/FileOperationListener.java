/*
 * Callbacks reporting a removed file, or a copy or move from source to target.
 */
package megabyte.tdm.fileop;

import java.io.File;

public interface FileOperationListener {
    
    void onFileRemoved(File file);
    
    void onFileCopied(File source, File target);
    
    void onFileMoved(File source, File target);
    
}
