package megabyte.tdm.file;

import java.io.File;

/**
 * A file visitor that can access all files of a file tree.
 */
public interface FileVisitor {

  /**
   * Hook when a file is visited.
   * @return Any visit result.
   */
  VisitResult visitFile(File file);

  /**
   * Hook when a directory is visited, before any entries are visited.
   * @return Any visit result.
   */
  VisitResult preVisitDirectory();

  /**
   * Hook when a directory is visited, after all entries are visited.
   * @return Any visit result.
   */
  VisitResult postVisitDirectory();

}
