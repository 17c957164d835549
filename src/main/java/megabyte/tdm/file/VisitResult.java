package megabyte.tdm.file;

/**
 * Returned by visitor hooks to steer TreeWalker.
 */
public enum VisitResult {

  /**
   * Continue traversal.
   */
  CONTINUE,

  /**
   * Terminate traversal.
   */
  STOP

}
