/*
 * Transfer action for one kind, with a separate hook for a file whose target is itself.
 */
package megabyte.tdm.file.transfer;

import java.io.File;

interface TransferStrategy {

  void handleNameConflict(File file);

  void applyTransfer(File source, File destination, boolean overwrite);

}
