/*
 * Collects the results of a paste run. Each copied or moved file reports its source as progress
 * through the owning PasteTask and records its target; a move also records its source. PasteTask
 * then rescans the targets and removes the moved sources from the media store.
 */
package megabyte.tdm.filebrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.fileop.FileOperationAdapter;

final class PasteCallback extends FileOperationAdapter {

	private final PasteTask owner;

	private List files = new ArrayList();
	private List movedSources = new ArrayList();

	PasteCallback(PasteTask owner) {
		this.owner = owner;
	}

	@Override
	public void onFileCopied(File source, File target) {
		owner.reportProgress( new File[] {source} );

		files.add(target);
	}

	@Override
	public void onFileMoved(File source, File target) {
		owner.reportProgress( new File[] {source} );

		files.add(target);
		movedSources.add(source);
	}

	public List getFiles() {
		return files;
	}

	public List getMovedSources() {
		return movedSources;
	}
	
}
