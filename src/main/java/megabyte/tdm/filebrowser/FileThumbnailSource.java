/*
 * Base ThumbnailSource that holds the file given at construction; subclasses only supply
 * createThumbnail.
 */
package megabyte.tdm.filebrowser;

import java.io.File;

abstract class FileThumbnailSource implements ThumbnailSource {

	private File file;

	public FileThumbnailSource(File file) {
		this.file = file;
	}

	@Override
	public final File getFile() {
		return file;
	}

}
