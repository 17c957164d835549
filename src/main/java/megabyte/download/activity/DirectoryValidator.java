/*
 * Checks that a file-manager selection can become the new download root. The first failed check
 * throws a ProcessException carrying a localized message for the user.
 */
package megabyte.download.activity;

import java.io.File;
import java.util.List;

import megabyte.tdm.error.ProcessException;
import megabyte.tdm.util.FileUtils;

import vdd.fanigold.R;

final class DirectoryValidator {

	final ChangeDirectoryClickListener owner;
	
	private String oldDirectory;
	
	DirectoryValidator(ChangeDirectoryClickListener owner, String oldDirectory) {
		this.owner = owner;
		this.oldDirectory = oldDirectory;
	}
	
	/**
	 * Checks in this order: empty list, more than one entry, not a directory, not writable, inside
	 * the old root. The order guarantees that get(0) only runs on a list holding exactly one
	 * entry.
	 */
	public final void validate(List<File> directories) throws ProcessException {
		
		if (directories.size() == 0) {
			throw new ProcessException(owner.activity.getResources().getString(R.string.downlaodDirectoryNothingSelectedMsg));
		}
		
		if (directories.size() > 1) {
			throw new ProcessException(owner.activity.getResources().getString(R.string.downlaodDirectoryToManySelectedMsg));
		}
		
		if (!directories.get(0).isDirectory()) {
			throw new ProcessException(owner.activity.getResources().getString(R.string.downlaodDirectoryIsNotDirectoryMsg));
		}
		
		if (!directories.get(0).canWrite()) {
			throw new ProcessException(owner.activity.getResources().getString(R.string.downlaodDirectoryIsNotWritableMsg));
		}
		
		// Rejects a target placed within the current download root, because the move would then
		// copy that root into itself.
		if (FileUtils.isInside(directories.get(0), new File(oldDirectory))) {
			throw new ProcessException(owner.activity.getResources().getString(R.string.downlaodDirectoryIsSubDirOfOldDir));
		}
	}
}
