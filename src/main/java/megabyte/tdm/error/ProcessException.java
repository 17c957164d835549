/*
 * Checked exception carrying only a message.
 */
package megabyte.tdm.error;

public final class ProcessException extends Exception {

  public ProcessException(String message) {
    super(message);
  }

}
