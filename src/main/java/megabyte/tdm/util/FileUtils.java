package megabyte.tdm.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FileUtils
{
	private static final String TAG = FileUtils.class.getSimpleName();
	public static final String SEPARATOR = System.getProperty( "file.separator" );
	
	private FileUtils() { }
	
	/**
	 * Checks the existence of the filePath.
	 *
	 * @param filePath the path of the file we want to check existence
	 * @return true if the file exists
	 */
	public static boolean exists(String filePath){
        return  new File(filePath).exists();
    }
	
	/**
	 * Checks the length of the filePath
	 *
	 * @param filePath the path of the file we want to get the length
	 * @return returns the length of the file, or 0 if it doesn't exist
	 */
	public static long fileLength(String filePath){
        long len = 0;
        File file = new File(filePath);
        if(file.exists()){
            len = file.length();
        }
        return len;
    }
	
	/** 
	 * Renames the file
	 * 
	 * @param source File to be renamed 
	 * @param target File to be renamed as
	 * @throws IOException if the rename fails
	 */
	public static void rename(File source, File target) throws IOException {
		if (!source.renameTo(target)) {
			throw new IOException("Can't rename, unknown file error");
		}
	}
	
	/** Returns a list of names of the entries in a directory. */
	public static List listNames(File directory) {
		String[] names = directory.list();
		return names == null
		? new ArrayList()
		: new ArrayList(Arrays.asList(names));
	}
	
	public static List listNames(String directoryPath) {
		return listNames(new File(directoryPath));
	}
	
	/**
	 * Turns the given list of file names into a list of files inside the given directory.
	 */
	public static List toFiles(File dir, List files) {
		List r = new ArrayList(files.size());
		for (Iterator i = files.iterator(); i.hasNext();) {
			r.add(new File(dir, (String)i.next()));
		}
		return r;
	}
	
	public static String getFileName(String filePath){
        String fileName =filePath;
        // Only the platform separator is searched; with "/" as the separator, a path using
        // backslashes comes back whole.
        int lastUnixPos = filePath.lastIndexOf(FileUtils.SEPARATOR);
        if(lastUnixPos!=-1){
            fileName = filePath.substring(lastUnixPos+FileUtils.SEPARATOR.length());
        }
        return fileName;
    }
	
	public static String getNameWithoutExtension(String filePath){
        String fileName = getFileName(filePath);
        String fileNameWithoutExtension = fileName;
        int lastDotPos = fileName.lastIndexOf('.');
        if(lastDotPos!=-1){
            fileNameWithoutExtension = fileName.substring(0,lastDotPos);
        }
        return fileNameWithoutExtension;
    }
	
	public static String getLastSegment(String filePath){
        // One trailing separator is skipped so "a/b/" yields "b"; an empty path makes endPos -1
        // and returns "".
        int endPos = filePath.length()- 1;
        if(filePath.endsWith(FileUtils.SEPARATOR)){
            endPos = endPos - FileUtils.SEPARATOR.length();
        }
        int startPos = 0;
        int lastUnixPos = filePath.lastIndexOf(FileUtils.SEPARATOR,endPos);
        if (lastUnixPos!=-1){
            // Adding 1 assumes a one-character separator, unlike getFileName, which adds the
            // separator's length.
            startPos = lastUnixPos + 1;
        }
        return filePath.substring(startPos,endPos+1);
    }
	
	public static String getParentPath(String filePath){
        int startPos = filePath.length()-1;
        if(filePath.endsWith(FileUtils.SEPARATOR)){
            startPos = startPos- FileUtils.SEPARATOR.length();
        }
        // A path with no separator, or with its only one at index 0, yields the separator itself,
        // e.g. "/a" gives "/".
        String parentPath = FileUtils.SEPARATOR;
        int lastUnixPos = filePath.lastIndexOf(FileUtils.SEPARATOR, startPos);
        if(lastUnixPos>0){
            parentPath = filePath.substring(0,lastUnixPos);
        }
        return parentPath;
    }
	
	public static boolean hasExtension(String filePath){
        boolean hasExtension = false;
        // The whole path is searched, so a dot in a directory name, as in "d.x/f", counts as an
        // extension.
        int lastDotPos = filePath.lastIndexOf('.');
        if(lastDotPos!=-1){
            hasExtension = true;
        }
        return hasExtension;
    }
	
	public static String getExtension(String filePath){
        String extension = "";
        int lastDotPos = filePath.lastIndexOf('.');
        if(lastDotPos!=-1){
            // Returns the text after the last dot without the dot; "a.tar.gz" gives "gz", "a."
            // gives "".
            extension = filePath.substring(lastDotPos+1);
        }
        return extension;
    }
	
	public static File uniqueFile(String dir, String filename)
	throws IOException
	{
		File f = new File(dir, filename);
		
		if (f.exists()) {
			int i = -1;
			String baseName;
			String extension;
			// Suffix goes before the last dot: "a.txt" tries "a_1.txt", "a_2.txt" and so on;
			// "a.tar.gz" tries "a.tar_1.gz".
			int dot = filename.lastIndexOf('.');
			
			if (dot != -1) {
				baseName = filename.substring(0, dot);
				extension = filename.substring(dot);
			}
			else {
				baseName = filename;
				extension = "";
			}
			
			// At most 1024 suffixed names are tried before giving up with an IOException.
			int max = 1024;
			
			for (int j = 1; j <= max; j++) {
				String newName = String.format("%s_%d%s", baseName, j, extension);
				f = new File(dir, newName);
				
				if (!f.exists()) {
					i = j;
					break;
				}
			}
			
			if (i == -1) {
				throw new IOException("Unable to create unique filename for: "
						+ new File(dir, filename));
			}
		}
		
		// Nothing is created on disk, so another writer can take the name between this check and
		// its use.
		return f;
	}
	
	/**
	 * Ensures the given path has a trailing separator.
	 *
	 * @param path
	 *          The path to modify.
	 * @return The current path with the trailing separator added.
     */
	public static String withTrailingSeparator(String path)
	{
		if (!path.endsWith(SEPARATOR)) {
			path = new StringBuilder(path)
			.append(SEPARATOR)
			.toString();
		}
		return path;
	}
	
	/**
	 * Determines if the given child is actually a child of the given parent.
	 *
	 * @param child the File to check.
	 * @param parent Looks for this File in the ancestors of <code>child</code>.
	 * @return <code>true</code> if <code>child</code> is
	 *  actually inside <code>parent</code> (i.e. <code>parent</code> is an
	 *  ancestor of <code>child</code>), or <code>false</code> otherwise.
     */
	public static boolean isInside(File child, File parent)
	{
		boolean isInside = false;
		try {
			// Both paths are canonicalized and given a trailing separator, so "/a/bc" is not
			// counted as inside "/a/b".
			String parentPath = withTrailingSeparator(parent.getCanonicalFile().getPath());
			String childPath = withTrailingSeparator(child.getCanonicalFile().getPath());
			
			// Equal paths are excluded; isWithin covers the same-file case.
			if (childPath.startsWith(parentPath) && !childPath.equals(parentPath)) {
				isInside = true;
			}
		}
		catch (IOException e) {
			// Ignore; this will still return false.
		}
		return isInside;
	}
	
	/**
	 * Determines if the given child is actually within the given parent.
	 *
	 * @param child
	 *          The File to check.
	 * @param parent
	 *          Looks for this File in the ancestors of <code>child</code> as
	 *          well as in <code>child</code> itself.
	 * @return
	 *          <code>true</code> if <code>child</code> is
	 *          actually inside <code>parent</code> (i.e.,
	 *          <code>parent</code> is an ancestor of <code>child</code>) or if they're actually the
	 *          same file, or <code>false</code> otherwise.
     */
	public static boolean isWithin(File child, File parent)
	{
		// Equality is checked on absolute, not canonical, paths, so two spellings of one file
		// through a link don't match here.
		return (isInside(child, parent) || child.getAbsolutePath().equals(parent.getAbsolutePath()));
	}
	
}
