/*
 * Deletes a file or directory tree depth-first, children before their parent, telling the listener
 * about each entry just before deleting it. The shorter constructors use a bare
 * FileOperationAdapter as listener.
 */
package megabyte.tdm.file;

import java.io.File;

import megabyte.tdm.fileop.FileOperationAdapter;
import megabyte.tdm.fileop.FileOperationListener;

public final class FileDeleter implements FileOperation {

  private File target;
  private FileOperationListener callback;

  public FileDeleter(String target) {
    this(new File(target), new FileOperationAdapter());
  }

  public FileDeleter(File target) {
    this(target, new FileOperationAdapter());
  }

  public FileDeleter(File target, FileOperationListener callback) {
    this.target = target;
    this.callback = callback;
  }

  public final void execute() {
    deleteRecursive(target);
  }

  private void deleteRecursive(File target) {
    if (target.isDirectory()) {
      File[] children = target.listFiles();
      // An unreadable directory is left in place with its contents, and nothing is reported.
      if (children == null) {
        return;
      }
      for (File child : children) {
        deleteRecursive(child);
      }
    }
    // Reported even if the delete below fails; that result is not checked.
    callback.onFileRemoved(target);
    target.delete();
  }

}
