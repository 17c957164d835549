/*
 * Copies a file or a whole directory tree to a destination, notifying the listener for each file
 * copied. execute checks that the source exists and the destination's parent is writable, then
 * clears or rejects an existing destination through prepareTarget. Directories are recreated
 * folder by folder and file contents are moved with channel transfers. Any failure while copying a
 * file becomes an unchecked FileOperationException with the generic message.
 */
package megabyte.tdm.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import megabyte.tdm.fileop.FileOperationListener;
import megabyte.tdm.file.message.ErrorMessageSource;
import megabyte.tdm.util.FileUtils;

public final class FileCopy extends AbstractFileOperation {

  private File source;
  private File destination;
  private boolean overwrite;
  private FileOperationListener callback;
  private ErrorMessageSource messages;

  public FileCopy(File source, File destination, boolean overwrite,
      FileOperationListener callback, ErrorMessageSource messages) {
    super(messages);
    this.source = source;
    this.destination = destination;
    this.overwrite = overwrite;
    this.callback = callback;
    this.messages = messages;
  }

  public final void execute() {
    // Copying onto the same absolute path is a silent no-op, without even an existence check.
    if (!source.getAbsolutePath().equals(destination.getAbsolutePath())) {
      if (!source.exists()) {
        throw new FileOperationException(String.format(messages.getCopySourceMissingMessage(), source.getPath()));
      }
      if (!isWritable(destination)) {
        throw new FileOperationException(String.format(messages.getCopyTargetNotWritableMessage(), FileUtils.getParentPath(destination.getAbsolutePath())));
      }
      // With overwrite false an existing destination throws; with true it is deleted first, so a
      // directory copy never merges into an old tree.
      prepareTarget(destination, overwrite);
      if (source.isDirectory()) {
        copyRecursive(source, destination);
      } else {
        copyFile(source, destination);
      }
    }
  }

  private void copyRecursive(File from, File to) {
    if (from.isDirectory()) {
      if (!to.exists()) {
        // The mkdir result is not checked; if the folder can't be made, the first child copy fails
        // in createNewFile and reports the generic error.
        to.mkdir();
      }
      String[] children = from.list();
      // list() yields null when the folder can't be read, and the copy fails.
      if (children == null) {
        throw new FileOperationException(messages.getCopyUnknownErrorMessage());
      }
      for (String child : children) {
        File fromChild = new File(from, child);
        File toChild = new File(to, child);
        copyRecursive(fromChild, toChild);
      }
    } else {
      copyFile(from, to);
    }
  }

  private void copyFile(File from, File to) {
    try {
      if (!to.exists()) {
        to.createNewFile();
      }
      FileChannel src = null;
      FileChannel dst = null;
      try {
        FileInputStream fis = new FileInputStream(from);
        src = fis.getChannel();
        FileOutputStream fos = new FileOutputStream(to);
        dst = fos.getChannel();
        // The listener is told before any bytes move, so it is notified even when the transfer
        // then fails.
        callback.onFileCopied(from, to);
        // Copies from position 0 the source length as measured at this call.
        dst.transferFrom(src, 0, src.size());
      } finally {
        // Each channel is closed separately so an error closing one still lets the other close;
        // close errors are dropped.
        if (src != null) {
          try {
            src.close();
          } catch (IOException e) {
            // proceed
          }
        }
        if (dst != null) {
          try {
            dst.close();
          } catch (IOException e) {
            // proceed
          }
        }
      }
    } catch (Exception e) {
      throw new FileOperationException(messages.getCopyUnknownErrorMessage());
    }
  }

}
