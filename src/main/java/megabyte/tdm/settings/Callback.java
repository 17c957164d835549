package megabyte.tdm.settings;

/**
 * Told by a file operation task when it starts, for each file it has processed, and when it ends.
 */
public interface Callback {
	  
	  public void onOperationStarted();
	  
	  public void onFileProcessed(Object file);
	  
	  public void onOperationFinished();
}
