/*
 * Copies each file to its destination with the given overwrite flag; a file whose target is itself
 * is copied beside itself under a unique name.
 */
package megabyte.tdm.file.transfer;

import java.io.File;

import megabyte.tdm.file.FileCopy;
import megabyte.tdm.fileop.FileOperationListener;

final class CopyStrategy implements TransferStrategy {

  final TransferPlanImpl owner;
  private FileOperationListener callback;

  public CopyStrategy(TransferPlanImpl owner, FileOperationListener callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void handleNameConflict(File file) {
    File unique = owner.uniqueFile(file.getParent(), file.getName());
    new FileCopy(file, unique, false, callback, owner.messages).execute();
  }

  @Override
  public final void applyTransfer(File source, File destination, boolean overwrite) {
    new FileCopy(source, destination, overwrite, callback, owner.messages).execute();
  }

}
