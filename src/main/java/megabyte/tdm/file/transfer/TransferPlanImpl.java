/*
 * Holds one pending batch of files, either copies or moves, and carries it out into a target
 * folder. Adding either kind first empties both lists, so only the latest batch survives.
 * transferFiles runs copies, then moves, through their strategies and empties the plan afterward.
 * Each file's target keeps its name in the target folder; the override setting decides whether an
 * existing target is replaced, a unique name is generated, or the file is skipped.
 */
package megabyte.tdm.file.transfer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.file.FileOperationException;
import megabyte.tdm.fileop.FileOperationListener;
import megabyte.tdm.file.message.ErrorMessageSource;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.FileOverrideHandling;
import megabyte.tdm.util.FileUtils;

public final class TransferPlanImpl implements TransferPlan {

  private List copies = new ArrayList();
  private List moves = new ArrayList();
  ErrorMessageSource messages;

  public TransferPlanImpl(ErrorMessageSource messages) {
    this.messages = messages;
  }

  @Override
  public final boolean isEmpty() {
    return copies.isEmpty() && moves.isEmpty();
  }

  @Override
  public final void addCopies(List copies) {
    // Clears the moves too, so a plan never holds both kinds at once.
    clear();
    this.copies.addAll(copies);
  }

  @Override
  public final void addMoves(List moves) {
    clear();
    this.moves.addAll(moves);
  }

  @Override
  public final void transferFiles(File targetDir, FileOperationListener callback) {
    processList(copies, targetDir, new CopyStrategy(this, callback));
    processList(moves, targetDir, new MoveStrategy(this, callback));
    // Reached only if no strategy threw; after an exception the plan keeps its files.
    clear();
  }

  private void processList(List files, File targetDir,
      TransferStrategy strategy) {
    FileOverrideHandling overrideHandling = AppSettings.getFileManagerOverrideHandling();
    // Unchecked cast; an element that isn't a File throws ClassCastException here.
    for (File file : (List<File>) files) {
      File f = new File(targetDir, file.getName());
      // The source already sits in the target folder; the strategy decides instead of letting it
      // overwrite itself.
      if (file.getAbsolutePath().equals(f.getAbsolutePath())) {
        strategy.handleNameConflict(file);
      } else {
        // A free name and OVERRIDE_ALL both transfer with overwrite true; any other setting skips
        // a file whose name is taken.
        if (!f.exists() || overrideHandling == FileOverrideHandling.OVERRIDE_ALL) {
          strategy.applyTransfer(file, f, true);
        } else if (overrideHandling == FileOverrideHandling.GENERATE_UNIQUE_FILENAME) {
          File unique = uniqueFile(targetDir.getPath(), file.getName());
          strategy.applyTransfer(file, unique, false);
        } else {
          // do nothing
        }
      }
    }
  }

  private void clear() {
    copies.clear();
    moves.clear();
  }

  /**
   * Package-visible for CopyStrategy; turns the IOException into the formatted unchecked error
   * naming the file.
   */
  File uniqueFile(String directoryPath, String name) {
    try {
      return FileUtils.uniqueFile(directoryPath, name);
    } catch (IOException e) {
      throw new FileOperationException(String.format(messages.getMakeUniqueFileErrorMessage(),
          name));
    }
  }

}
