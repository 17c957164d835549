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
  private ErrorMessageSource messages3;

  public FileMove(File source, File destination, boolean overwrite,
      FileOperationListener callback, ErrorMessageSource messages3) {
    super(messages3);
    this.source = source;
    this.destination = destination;
    this.overwrite = overwrite;
    // Wrapped so copies made by the cross-mount fallback are reported as moves.
    this.callback = new CallbackAdapter(callback);
    this.messages3 = messages3;
  }

  public final void execute() {
    File source2 = source;
    File destination2 = destination;
    boolean overwrite2 = overwrite;
    // Same-path move is a no-op. Both parents must be writable since the source is removed.
    if (!source2.getAbsolutePath().equals(destination2.getAbsolutePath())) {
      if (!source2.exists()) {
        throw new FileOperationException(String.format(messages3.getMoveSourceMissingMessage(), source2.getPath()));
      }
      if (!isWritable(source2)) {
        throw new FileOperationException(String.format(messages3.getMoveSourceNotWritableMessage(), FileUtils.getParentPath(source2.getAbsolutePath())));
      }
      if (!isWritable(destination2)) {
        throw new FileOperationException(String.format(messages3.getMoveTargetNotWritableMessage(), FileUtils.getParentPath(destination2.getAbsolutePath())));
      }
      prepareTarget(destination2, overwrite2);
      // A rename cannot cross mount points; there the move becomes a copy without overwrite
      // (target was already cleared) followed by deleting the source.
      if (MountPointUtils.isSameMountPoint(source2, destination2)) {
        // A failed rename is reported, and the listener hears of the move only once it is done.
        if (!source2.renameTo(destination2)) {
          throw new FileOperationException(String.format(messages3.getMoveTargetNotWritableMessage(), FileUtils.getParentPath(destination2.getAbsolutePath())));
        }
        callback.onFileMoved(source2, destination2);
      } else {
        // copy & delete
        new FileCopy(source2, destination2, false, callback, messages3).execute();
        // Runs only when the copy did not throw, so the source survives a failed copy.
        new FileDeleter(source2).execute();
      }
    }
  }

}
