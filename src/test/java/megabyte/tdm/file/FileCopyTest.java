package megabyte.tdm.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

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

  private String failure(FileCopy op) {
    try {
      op.execute();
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
    assertEquals("The file to copy does not exist: " + missing.getPath(),
        failure(new FileCopy(missing, new File(dir.getRoot(), "b.txt"), false, null, messages)));

    File source = dir.newFile("a.txt");
    File target = dir.newFile("b.txt");
    assertEquals("The destination file already exists: " + target.getPath(),
        failure(new FileCopy(source, target, false, null, messages)));

    try (FileWriter w = new FileWriter(source)) {
      w.write("data");
    }
    new FileCopy(source, target, true, new FileOperationAdapter(), messages).execute();
    assertEquals(4, target.length());
  }
}
