/*
 * Moves a file or directory. It checks that the source exists and that both parent folders are
 * writable, then clears or rejects an existing destination. On one mount point it renames; across
 * mount points it copies and then deletes the source. The listener is wrapped in CallbackAdapter,
 * so per-file notices from the copy arrive as moves.
 */
package megabyte.tdm.file;

import java.io.File;

import megabyte.tdm.fileop.FileOperationListener;
import megabyte.tdm.file.message.ErrorMessageSource;
import megabyte.tdm.util.FileUtils;
import megabyte.tdm.util.MountPointUtils;

public final class FileMove extends AbstractFileOperation {

  private File source;
  private File destination;
  private boolean overwrite;
  private FileOperationListener callback;
  private ErrorMessageSource messages;

  public FileMove(File source, File destination, boolean overwrite,
      FileOperationListener callback, ErrorMessageSource messages) {
    super(messages);
    this.source = source;
    this.destination = destination;
    this.overwrite = overwrite;
    this.callback = new CallbackAdapter(callback);
    this.messages = messages;
  }

  public final void execute() {
    if (!source.getAbsolutePath().equals(destination.getAbsolutePath())) {
      if (!source.exists()) {
        throw new FileOperationException(String.format(messages.getMoveSourceMissingMessage(), source.getPath()));
      }
      // The source's parent must be writable because a rename or a delete removes an entry from
      // it.
      if (!isWritable(source)) {
        throw new FileOperationException(String.format(messages.getMoveSourceNotWritableMessage(), FileUtils.getParentPath(source.getAbsolutePath())));
      }
      if (!isWritable(destination)) {
        throw new FileOperationException(String.format(messages.getMoveTargetNotWritableMessage(), FileUtils.getParentPath(destination.getAbsolutePath())));
      }
      prepareTarget(destination, overwrite);
      if (MountPointUtils.isSameMountPoint(source, destination)) {
        // A failed rename is reported, and the listener hears of the move only once it is done.
        if (!source.renameTo(destination)) {
          throw new FileOperationException(String.format(messages.getMoveTargetNotWritableMessage(), FileUtils.getParentPath(destination.getAbsolutePath())));
        }
        callback.onFileMoved(source, destination);
      } else {
        // copy & delete
        new FileCopy(source, destination, false, callback, messages).execute();
        new FileDeleter(source).execute();
      }
    }
  }

}
