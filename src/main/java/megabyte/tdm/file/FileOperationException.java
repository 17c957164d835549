/*
 * Unchecked error for failed file operations, carrying only a message.
 */
package megabyte.tdm.file;

public final class FileOperationException extends RuntimeException {

  public FileOperationException(String message) {
    super(message);
  }

}
