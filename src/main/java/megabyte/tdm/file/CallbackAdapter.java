/*
 * Wraps a listener so both copy and move notices reach it as onFileMoved; other callbacks stay in
 * FileOperationAdapter and never reach the delegate.
 */
package megabyte.tdm.file;

import java.io.File;

import megabyte.tdm.fileop.FileOperationAdapter;
import megabyte.tdm.fileop.FileOperationListener;

/**
 * Reports the copies made during a move to the delegate as moves.
 */
final class CallbackAdapter extends FileOperationAdapter {

  private FileOperationListener delegate;

  public CallbackAdapter(FileOperationListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void onFileCopied(File source, File destination) {
    delegate.onFileMoved(source, destination);
  }

  @Override
  public final void onFileMoved(File source, File destination) {
    delegate.onFileMoved(source, destination);
  }

}
