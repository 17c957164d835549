/*
 * Empty implementation of the file operation callbacks; subclasses can override copy and move,
 * while removal is final and does nothing.
 */
package megabyte.tdm.fileop;

import java.io.File;

public class FileOperationAdapter implements FileOperationListener {
    
    @Override
    public void onFileCopied(File source, File target) { }
    
    @Override
    public void onFileMoved(File source, File target) { }
    
    @Override
    public final void onFileRemoved(File file) { }
    
}
