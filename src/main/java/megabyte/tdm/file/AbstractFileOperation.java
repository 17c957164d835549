/*
 * Base for copy and move operations: prepareTarget deletes an existing target recursively when
 * overwriting, or else throws a formatted error.
 */
package megabyte.tdm.file;

import java.io.File;

import megabyte.tdm.file.message.ErrorMessageSource;
import megabyte.tdm.util.FileUtils;

public abstract class AbstractFileOperation implements FileOperation {

  private ErrorMessageSource messages;

  public AbstractFileOperation(ErrorMessageSource messages) {
    this.messages = messages;
  }

  /**
   * Ensures that the file is ready to write to.
   */
  protected final void prepareTarget(File target, boolean overwrite) {
    if (target.exists()) {
      if (overwrite) {
        new FileDeleter(target).execute();
      } else {
        throw new FileOperationException(String.format(messages.getDestinationExistsMessage(),
            target.getPath()));
      }
    }
  }

  /**
   * Tests the parent folder, since creating or removing the entry changes that folder; a file that
   * does not exist yet can pass.
   */
  protected static boolean isWritable(File file) {
    String path = file.getAbsolutePath();
    String parent = FileUtils.getParentPath(path);
    return new File(parent).canWrite();
  }

}
