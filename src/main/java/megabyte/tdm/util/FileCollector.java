/*
 * Gathers every File passed to visitFile into one list, in call order, and always continues the
 * visit; getFiles returns that list itself.
 */
package megabyte.tdm.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.tdm.file.NoOpFileVisitor;
import megabyte.tdm.file.VisitResult;

final class FileCollector extends NoOpFileVisitor {
	
	private List files = new ArrayList();
	
	
	FileCollector() { }
	
	@Override
	public final VisitResult visitFile(File f) {
		files.add(f);
		return VisitResult.CONTINUE;
	}
	
	public final List getFiles() {
		return this.files;
	}
	
}
