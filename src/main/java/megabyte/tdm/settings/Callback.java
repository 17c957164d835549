package megabyte.tdm.settings;

/**
 * Receives the outcome of a selection: cancelled, a chosen object, or reset.
 */
public interface Callback {
	  
	  public void onCancel();
	  
	  public void onSelect(Object selection);
	  
	  public void onReset();
}
