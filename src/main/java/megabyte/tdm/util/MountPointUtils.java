/*
 * Decides whether two files lie on the same mounted file system. Mount points are read from
 * /proc/self/mountinfo into a static list, each stored with a trailing separator. A file's mount
 * point is the longest listed entry that prefixes its absolute path; if none does, it is the root
 * separator.
 */
package megabyte.tdm.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MountPointUtils
{

    private static final String TAG = MountPointUtils.class.getSimpleName();
    private static final List mountPoints = new ArrayList(32);

    private MountPointUtils()
    {
    }

    public static boolean isSameMountPoint(File file, File file1)
    {
        // Compares the resolved mount point strings, so two paths under the same longest prefix
        // count as one file system.
        return getMountPoint(file).equals(getMountPoint(file1));
    }

    private static String getMountPoint(File file)
    {
        BufferedReader bufferedReader = null;
        // The list is filled only while it is empty, so if a read adds nothing, the next call
        // reads the file again.
        if(mountPoints == null || mountPoints.size() <= 0){
            try
            {
                bufferedReader = new BufferedReader(new FileReader("/proc/self/mountinfo"));
                do
                {
                    String mountInfoLine;
                    if((mountInfoLine = bufferedReader.readLine()) == null)
                        break;
                    String columns[] = mountInfoLine.split("\\s+");
                    // In mountinfo lines the fifth whitespace-separated field is the mount point;
                    // lines with fewer fields are skipped.
                    if(4 < columns.length)
                    {
                        String mountPoint = columns[4];
                        mountPoints.add(FileUtils.withTrailingSeparator(mountPoint));
                    }
                } while(true);
            }
            catch(Exception exception)
            {
            } finally {
                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception exception) {
                    }
                }
            }
        }

        // Longest known mount point that prefixes the file's path
        String mountPoint = FileUtils.SEPARATOR;
        // The trailing separator keeps "/mnt/sd/" from matching "/mnt/sd2/x/", while the directory
        // "/mnt/sd" still matches its own mount point.
        String path = FileUtils.withTrailingSeparator(file.getAbsolutePath());
        for(Iterator iterator = mountPoints.iterator(); iterator.hasNext();) {
            String candidate = (String)iterator.next();
            if(path.startsWith(candidate) && candidate.length() > mountPoint.length()) {
                mountPoint = candidate;
            }
        }

        return mountPoint;
    }


}
