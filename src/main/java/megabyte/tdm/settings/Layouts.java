/*
 * Shared RelativeLayout parameters, one matching the parent in both directions, one wrapping
 * content. Both are single static instances, so changing a field changes it for every user.
 */
package megabyte.tdm.settings;

import android.widget.RelativeLayout;

public final class Layouts {
	
	  public static final RelativeLayout.LayoutParams FILL_PARENT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	  public static final RelativeLayout.LayoutParams WRAP_CONTENT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
}
