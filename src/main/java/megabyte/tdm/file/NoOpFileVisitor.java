/*
 * Continues at every hook; only visitFile can be overridden, since both directory hooks are final.
 */
package megabyte.tdm.file;

import java.io.File;

public class NoOpFileVisitor implements FileVisitor {

  @Override
  public VisitResult visitFile(File file) {
    return VisitResult.CONTINUE;
  }

  @Override
  public final VisitResult preVisitDirectory() {
    return VisitResult.CONTINUE;
  }

  @Override
  public final VisitResult postVisitDirectory() {
    return VisitResult.CONTINUE;
  }

}
