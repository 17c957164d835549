package megabyte.tdm.file.message;

/**
 * Texts of file operation errors; each one except the copy failure is a String.format pattern with
 * one %s.
 */
public interface ErrorMessageSource {

  String getMakeUniqueFileErrorMessage();

  String getDestinationExistsMessage();

  String getCopySourceMissingMessage();

  String getCopyTargetNotWritableMessage();

  /**
   * This text is shown as is; String.format would ignore any argument passed for it.
   */
  String getCopyUnknownErrorMessage();

  String getMoveSourceMissingMessage();

  String getMoveSourceNotWritableMessage();

  String getMoveTargetNotWritableMessage();

}
