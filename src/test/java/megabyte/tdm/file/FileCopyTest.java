/*
 * Checks that file copy and move operations fail with the text of their string resource followed
 * by the path involved, and that a move that fails sends no moved event. Each test builds the
 * operation with messages read from the Robolectric application and its files in a JUnit temporary
 * folder. The operation's `execute` is passed as a `Runnable` to a helper that returns the caught
 * error text.
 */
package megabyte.tdm.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import megabyte.tdm.fileop.FileOperationAdapter;
import megabyte.tdm.messages.ResourceErrorMessages;

/** File operations report their failures with the texts of the string resources. */
@RunWith(RobolectricTestRunner.class)
public class FileCopyTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Returns the message of the `FileOperationException` thrown by `op`. If `op` returns normally,
   * `fail` throws an `AssertionError`, which this catch does not take, so the test stops; the
   * `return null` is never reached but is needed to compile. Any other exception also escapes and
   * fails the test.
   */
  private String failure(Runnable op) {
    try {
      op.run();
      fail("no error");
      return null;
    } catch (FileOperationException e) {
      return e.getMessage();
    }
  }

  @Test
  public void copyFailuresNameThePath() throws Exception {
    ResourceErrorMessages messages = new ResourceErrorMessages(RuntimeEnvironment.getApplication());
    File missing = new File(dir.getRoot(), "missing.txt");
    // The source does not exist, so the test expects the does-not-exist text with the source path
    // appended.
    assertEquals("The file to copy does not exist: " + missing.getPath(),
        failure(new FileCopy(missing, new File(dir.getRoot(), "b.txt"), false, null, messages)::execute));

    File source = dir.newFile("a.txt");
    File target = dir.newFile("b.txt");
    // Both files exist and the third argument is false, so the test expects the already-exists
    // text with the target path appended.
    assertEquals("The destination file already exists: " + target.getPath(),
        failure(new FileCopy(source, target, false, null, messages)::execute));

    try (FileWriter w = new FileWriter(source)) {
      w.write("data");
    }
    // With true in the third argument the test expects the copy to replace the existing empty
    // target. "data" is four ASCII characters, so the target ends at 4 bytes.
    new FileCopy(source, target, true, new FileOperationAdapter(), messages).execute();
    assertEquals(4, target.length());
  }

  @Test
  public void moveIntoItsOwnFolderFailsAndIsNotReportedAsMoved() throws Exception {
    ResourceErrorMessages messages = new ResourceErrorMessages(RuntimeEnvironment.getApplication());
    File folder = dir.newFolder("f");
    File inner = new File(folder, "inner");
    inner.mkdir();
    List<File> moved = new ArrayList<>();
    FileOperationAdapter listener = new FileOperationAdapter() {
      @Override public void onFileMoved(File from, File to) {
        moved.add(from);
      }
    };
    // Moving `f` to `f/inner/f` would put the folder inside itself; the test expects the
    // not-writable text naming `inner`.
    assertEquals("The target folder is not writable: " + inner.getPath(),
        failure(new FileMove(folder, new File(inner, "f"), false, listener, messages)::execute));
    // The failed move must leave the tree as it was and send the listener no moved event.
    assertTrue(inner.isDirectory());
    assertEquals(0, moved.size());
  }
}
