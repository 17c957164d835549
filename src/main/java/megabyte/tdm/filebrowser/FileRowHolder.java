/*
 * Caches one list row's child views, stored by getView as the row's tag.
 */
package megabyte.tdm.filebrowser;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FileRowHolder {
	ImageView icon;
	TextView nameText;
	CheckBox checkBox;
}
