/*
 * Drives the file manager through its screens, the main activity's drawer entry or the download
 * folder chooser, and checks the files on disk, the list rows, toasts and dialogs. Each test first
 * gets a fresh temporary folder on the first storage volume and sets it as the download root.
 * openMain or openChooser must run before the other helpers, since they set the activity and file
 * manager view that row, mark, menu and answer act on. Work that finishes later, such as paste,
 * delete, thumbnails and the folder move, is awaited by polling, with the main looper idled
 * between polls.
 */
package megabyte.download.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.ui.view.FileManagerView;
import megabyte.tdm.util.StorageUtils;
import vdd.fanigold.R;

/** The file manager jobs through the main screen's drawer entry and the download folder chooser. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerJobsTest {

  /**
   * Default preferences of the test application; tests commit keys to them before or between
   * actions to switch how the file manager behaves.
   */
  private SharedPreferences prefs;
  /**
   * Fresh temporary folder that is set as the download root, so the file manager starts in it.
   */
  private File root;
  /**
   * Whichever activity openMain or openChooser built last; menu clicks, back presses and the
   * change button act on it.
   */
  private android.app.Activity activity;
  /**
   * File manager view of that activity; row and awaitOperation look their views up inside it.
   */
  private FileManagerView fm;

  @Before
  public void setUp() throws Exception {
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // on the first storage volume, so that the volume spinner shows it selected
    File volume = new File((String) StorageUtils.getStorageVolumes().get(0));
    // createTempDirectory needs an existing parent, so the volume folder is created first.
    volume.mkdirs();
    // The name gets a unique suffix after "root", so each test starts with an empty folder of its
    // own.
    root = Files.createTempDirectory(volume.toPath(), "root").toFile();
    // The root is set before any activity is built, so the views open in it.
    AppSettings.setDownloadDirectoryRoot(root.getPath());
  }

  private void openMain() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Position 2 of the drawer list is the file manager entry; the assertSame below fails if a
    // click there shows another screen.
    main.drawerList.performItemClick(null, 2, 2);
    activity = main;
    fm = main.fileManagerView;
    assertSame(fm, main.getCurrentView());
  }

  private void openChooser() {
    DownloadDirectoryChangeActivity chooser =
        Robolectric.buildActivity(DownloadDirectoryChangeActivity.class).setup().get();
    activity = chooser;
    fm = chooser.fileManagerView;
  }

  private void pressChangeButton() {
    activity.findViewById(R.id.changeDirectoryButton).performClick();
    // Idling runs the work the click posted, so its toast or dialog exists before the test checks
    // for it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void assertToast(int message) {
    // Compares against the text of the most recent toast only.
    assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
  }

  private File file(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    // Parent folders are created, so names such as "sub/a.txt" work; read decodes with the same
    // default charset the bytes were written in.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  private static File folder(File dir, String name) {
    File f = new File(dir, name);
    f.mkdirs();
    return f;
  }

  private String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  /**
   * Items of the adapter are file names in the current folder; the row is built through getView
   * with no recycled view, so the list need not be laid out.
   */
  private View row(String name) {
    ListView list = (ListView) fm.getView().findViewById(R.id.fileManagerFileList);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (name.equals(list.getAdapter().getItem(i))) {
        return list.getAdapter().getView(i, null, list);
      }
    }
    // On a miss the error names the current path and every item, for example "no row x in
    // /…/root123 a.txt dst".
    StringBuilder b = new StringBuilder(fm.getCurrentPath()); for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(" ").append(list.getAdapter().getItem(i));
    throw new AssertionError("no row " + name + " in " + b);
  }

  /**
   * Marks add up across calls until unmarked; the chooser test relies on this when "f.txt" and
   * then "inner" are both marked.
   */
  private void mark(String... names) {
    for (String name : names) {
      ((CheckBox) row(name).findViewById(R.id.fileManagerFileMarkCheckBox)).setChecked(true);
    }
  }

  private void menu(int id) {
    // clickMenuItem returns false when no item handles the id, so a missing menu entry fails here.
    assertTrue(shadowOf(activity).clickMenuItem(id));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // At most 500 rounds of a 10 ms sleep and a looper idle, about five seconds; the sleep gives
    // background threads time and the idle runs what they posted.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checked once more after the loop, so a timeout fails the test.
    assertTrue(done.getAsBoolean());
  }

  private AlertDialog dialog() {
    // Cast to the support AlertDialog, which answer needs for getButton.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static EditText editText(View v) {
    // Depth-first search that returns the first EditText found, or null when the tree holds none.
    if (v instanceof EditText) return (EditText) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      EditText e = editText(((ViewGroup) v).getChildAt(i));
      if (e != null) return e;
    }
    return null;
  }

  /** Types the text into the shown dialog (if any) and presses its positive button. */
  private void answer(String text) {
    AlertDialog d = dialog();
    // A null text types nothing, for dialogs that only ask for confirmation.
    if (text != null) {
      editText(d.getWindow().getDecorView()).setText(text);
    }
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void awaitOperation() throws InterruptedException {
    View progress = fm.getView().findViewById(R.id.fileManagerProgress);
    // An operation counts as done once its progress view is gone.
    waitFor(() -> progress.getVisibility() == View.GONE);
  }

  /** Marks the names, copies or cuts them, enters the folder, pastes, and goes back up. */
  private void pasteInto(String folder, int operation, String... names) throws Exception {
    mark(names);
    menu(operation);
    // Clicking a folder row enters that folder, so the paste lands inside it.
    row(folder).performClick();
    menu(R.id.fileManagerPaste);
    awaitOperation();
    // The callers set the back action to UP_DIRECTORY, so back returns to the root for the next
    // paste.
    activity.onBackPressed();
  }

  @Test
  public void browseIntoAFolderAndBackUp() throws Exception {
    file(root, "sub/a.txt", "a");
    // With this back action, back goes one folder up instead of doing anything else.
    prefs.edit().putString("fileManagerBackButtonAction", "UP_DIRECTORY").commit();
    openMain();
    TextView path = (TextView) fm.getView().findViewById(R.id.fileManagerCurrentPath);
    assertEquals(root.getPath(), path.getText().toString());

    row("sub").performClick();
    assertEquals(new File(root, "sub").getPath(), fm.getCurrentPath());
    assertEquals(fm.getCurrentPath(), path.getText().toString());
    // Only checks that the file is listed; row throws when it is not.
    row("a.txt");

    activity.onBackPressed();
    assertEquals(root.getPath(), fm.getCurrentPath());
    assertEquals(root.getPath(), path.getText().toString());
    // The activity keeps running, so the back press was used to go up.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void copyAndCutPasteIntoAnotherFolder() throws Exception {
    File a = file(root, "a.txt", "a");
    File b = file(root, "b.txt", "b");
    File dst = folder(root, "dst");
    prefs.edit().putString("fileManagerBackButtonAction", "UP_DIRECTORY").commit();
    openMain();

    pasteInto("dst", R.id.fileManagerCopy, "a.txt");
    assertEquals("a", read(new File(dst, "a.txt")));
    // A copy leaves the source in place; a cut, below, removes it.
    assertTrue(a.exists());

    pasteInto("dst", R.id.fileManagerCut, "b.txt");
    assertEquals("b", read(new File(dst, "b.txt")));
    assertFalse(b.exists());
    assertEquals(root.getPath(), fm.getCurrentPath());
  }

  @Test
  public void pasteOntoAnExistingNameFollowsTheOverrideSetting() throws Exception {
    file(root, "a.txt", "new");
    File dst = folder(root, "dst");
    file(dst, "a.txt", "old");
    prefs.edit().putString("fileManagerBackButtonAction", "UP_DIRECTORY").commit();
    openMain();

    // With no override setting committed, the existing file stays and the copy is written as
    // "a_1.txt".
    pasteInto("dst", R.id.fileManagerCopy, "a.txt");
    assertEquals("old", read(new File(dst, "a.txt")));
    assertEquals("new", read(new File(dst, "a_1.txt")));

    prefs.edit().putString("fileManagerOverrideHandling", "OVERRIDE_NONE").commit();
    // OVERRIDE_NONE skips the clash, so the folder still holds only "a.txt" and "a_1.txt".
    pasteInto("dst", R.id.fileManagerCopy, "a.txt");
    assertEquals("old", read(new File(dst, "a.txt")));
    assertEquals(2, dst.list().length);

    // OVERRIDE_ALL replaces the old content with the new.
    prefs.edit().putString("fileManagerOverrideHandling", "OVERRIDE_ALL").commit();
    pasteInto("dst", R.id.fileManagerCopy, "a.txt");
    assertEquals("new", read(new File(dst, "a.txt")));
  }

  @Test
  public void deleteAsksFirstOnlyWithTheConfirmSetting() throws Exception {
    File a = file(root, "a.txt", "a");
    File b = file(root, "b.txt", "b");
    File d = file(root, "d/c.txt", "c").getParentFile();
    openMain();

    mark("a.txt");
    menu(R.id.fileManagerDelete);
    // With the default setting the delete waits for the confirm dialog, so the file is still
    // there.
    assertTrue(a.exists());
    answer(null);
    assertFalse(a.exists());

    prefs.edit().putBoolean("fileManagerConfirmDelete", false).commit();
    // The last dialog is kept to show that no new one appears once confirmation is off.
    Dialog asked = dialog();
    // Marks a file and a folder that still holds "c.txt"; both go, the folder with its content.
    mark("b.txt", "d");
    menu(R.id.fileManagerDelete);
    awaitOperation();
    assertSame(asked, dialog());
    assertFalse(b.exists());
    assertFalse(d.exists());
    assertEquals(0, fm.getView().<ListView>findViewById(R.id.fileManagerFileList).getAdapter().getCount());
  }

  @Test
  public void renameRefusesAnEmptyOrExistingName() throws Exception {
    File a = file(root, "a.txt", "a");
    file(root, "b.txt", "b");
    openMain();

    mark("a.txt");
    menu(R.id.fileManagerRename);
    // An empty name and a name already in the folder each give their own toast, and the file keeps
    // its name.
    answer("");
    assertToast(R.string.renameNoFileNameError);
    menu(R.id.fileManagerRename);
    answer("b.txt");
    assertToast(R.string.renameFileAlreadyExistsError);
    assertTrue(a.exists());

    menu(R.id.fileManagerRename);
    answer("c.txt");
    assertFalse(a.exists());
    assertEquals("a", read(new File(root, "c.txt")));
    // The renamed file shows up in the list.
    row("c.txt");
  }

  @Test
  public void makeDirRefusesAnEmptyName() throws Exception {
    openMain();
    menu(R.id.fileManagerMakeDir);
    answer("");
    assertToast(R.string.makeDirNoDirNameError);
    // The refused empty name creates nothing in the root.
    assertEquals(0, root.list().length);

    menu(R.id.fileManagerMakeDir);
    answer("new");
    assertTrue(new File(root, "new").isDirectory());
    row("new");
  }

  @Test
  public void openingAFileSendsAViewIntentWithItsMimeType() throws Exception {
    File a = file(root, "a.txt", "a");
    openMain();
    row("a.txt").performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(Uri.fromFile(a), intent.getData());
    assertEquals("text/plain", intent.getType());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void imagesShowThumbnailsWhenTheSettingIsOn() throws Exception {
    Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(new File(root, "p.png"))) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    openMain();
    ImageView thumb = (ImageView) row("p.png").findViewById(R.id.fileManagerFileTypeImage);
    // The thumbnail loads later, so its width is polled until it is 96 pixels.
    waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 96);

    prefs.edit().putBoolean("fileManagerShowThumbnails", false).commit();
    // A freshly built row after the setting is turned off shows an icon that is not 96 pixels
    // wide.
    ImageView icon = (ImageView) row("p.png").findViewById(R.id.fileManagerFileTypeImage);
    assertNotEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
  }

  @Test
  public void chooseANewDownloadFolderWithAndWithoutMovingTheOldContent() throws Exception {
    file(root, "x.txt", "x");
    // Both targets are siblings of the root, named after it with "-1" and "-2".
    File first = folder(root.getParentFile(), root.getName() + "-1");
    File second = folder(root.getParentFile(), root.getName() + "-2");

    openChooser();
    // Back in the chooser goes from the root up to its parent, where the sibling folders are
    // listed.
    activity.onBackPressed();
    assertEquals(root.getParent(), fm.getCurrentPath());
    mark(first.getName());
    pressChangeButton();
    // The positive answer moves the old content: "x.txt" ends up in the new folder and the old
    // root is gone.
    answer(null);
    waitFor(activity::isFinishing);
    assertEquals(first.getPath(), AppSettings.getDownloadDirectoryRoot());
    assertEquals("x", read(new File(first, "x.txt")));
    assertFalse(root.exists());

    openChooser();
    // A second chooser opens in the new root.
    assertEquals(first.getPath(), fm.getCurrentPath());
    activity.onBackPressed();
    mark(second.getName());
    pressChangeButton();
    // The negative answer changes the root without moving anything, so "x.txt" stays in the first
    // folder and the second stays empty.
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    waitFor(activity::isFinishing);
    assertEquals(second.getPath(), AppSettings.getDownloadDirectoryRoot());
    assertTrue(new File(first, "x.txt").exists());
    assertEquals(0, second.list().length);
  }

  @Test
  public void theChooserRefusesABadSelection() throws Exception {
    file(root, "f.txt", "f");
    folder(root, "inner");
    openChooser();

    // Nothing marked, a file, two marks ("f.txt" stays marked when "inner" is added) and a folder
    // inside the current root each give their own toast.
    pressChangeButton();
    assertToast(R.string.downlaodDirectoryNothingSelectedMsg);
    mark("f.txt");
    pressChangeButton();
    assertToast(R.string.downlaodDirectoryIsNotDirectoryMsg);
    mark("inner");
    pressChangeButton();
    assertToast(R.string.downlaodDirectoryToManySelectedMsg);
    menu(R.id.fileManagerUnMarkAll);
    mark("inner");
    pressChangeButton();
    assertToast(R.string.downlaodDirectoryIsSubDirOfOldDir);

    // After all refusals the root is unchanged and the chooser stays open.
    assertEquals(root.getPath(), AppSettings.getDownloadDirectoryRoot());
    assertFalse(activity.isFinishing());
  }
}
