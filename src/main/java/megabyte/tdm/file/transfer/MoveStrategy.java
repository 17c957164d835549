/*
 * Moves each file to its destination with the given overwrite flag; a file whose target is itself
 * is left alone, as moving it would change nothing.
 */
package megabyte.tdm.file.transfer;

import java.io.File;

import megabyte.tdm.file.FileMove;
import megabyte.tdm.fileop.FileOperationListener;

final class MoveStrategy implements TransferStrategy {

  final TransferPlanImpl owner;
  private FileOperationListener callback;

  public MoveStrategy(TransferPlanImpl owner, FileOperationListener callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void handleNameConflict(File file) {
    // do nothing
  }

  @Override
  public final void applyTransfer(File source, File destination, boolean overwrite) {
    new FileMove(source, destination, overwrite, callback, owner.messages).execute();
  }

}
