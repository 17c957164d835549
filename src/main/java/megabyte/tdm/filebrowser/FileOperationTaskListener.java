package megabyte.tdm.filebrowser;

/**
 * Told by a file operation task when it starts, for each file it has processed, and when it ends.
 */
public interface FileOperationTaskListener {
	  
	  public void onOperationStarted();
	  
	  /**
	   * The file comes as a plain Object, so listeners must cast it themselves.
	   */
	  public void onFileProcessed(Object file);
	  
	  public void onOperationFinished();
}
