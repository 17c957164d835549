/*
 * Walks a file tree depth-first: for each directory it calls preVisitDirectory, then its children
 * in list() order, then postVisitDirectory, and it calls visitFile for each regular file. A STOP
 * from any hook ends the whole walk, skipping later siblings and the post hooks of enclosing
 * folders.
 */
package megabyte.tdm.file;

import java.io.File;

public final class TreeWalker implements FileOperation {

  private File target;
  private FileVisitor visitor;

  public TreeWalker(File target, FileVisitor visitor) {
    this.target = target;
    this.visitor = visitor;

  }

  public final void execute() {
    if (target.exists()) {
      walk(target);
    }
  }

  private VisitResult walk(File target) {
    VisitResult result = VisitResult.CONTINUE;
    boolean dir = target.isDirectory();
    if (result == VisitResult.CONTINUE && dir) {
      result = visitor.preVisitDirectory();
    }
    // A directory never reaches visitFile, and entries that are neither file nor directory get no
    // hook.
    if (result == VisitResult.CONTINUE && target.isFile()) {
      result = visitor.visitFile(target);
    }
    if (result == VisitResult.CONTINUE && dir) {
      int i = 0;
      String[] list = target.list();
      // list() yields null when the folder can't be read; it is walked as empty.
      while (list != null && i < list.length && result == VisitResult.CONTINUE) {
        String child = list[i];
        File file = new File(target, child);
        result = walk(file);
        i++;
      }
    }
    if (result == VisitResult.CONTINUE && dir) {
      result = visitor.postVisitDirectory();
    }
    return result;
  }

}
