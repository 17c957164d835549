/*
 * Callback that receives one string value; the file list passes a directory's absolute path to it.
 */
package megabyte.tdm.filebrowser;

public interface StringCallback {

	void onValue(String path);
	
}
