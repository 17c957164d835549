package megabyte.tdm.file.transfer;

import java.io.File;
import java.util.List;

import megabyte.tdm.fileop.FileOperationListener;

/**
 * Allows to persist similar operations for later execution.
 */
public interface TransferPlan {

  /**
   * True when no pending copies or moves are queued.
   */
  boolean isEmpty();

  /**
   * Replaces whatever was queued, moves included.
   */
  void addCopies(List copies);

  void addMoves(List moves);

  void transferFiles(File targetDir, FileOperationListener callback);

}
