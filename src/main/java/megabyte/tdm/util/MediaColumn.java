/*
 * Pairs a MediaStore content URI with two selections built from one column name: an exact "name=?"
 * match and a "name LIKE ?" pattern, each taking one argument.
 */
package megabyte.tdm.util;

import android.net.Uri;

final class MediaColumn {
	
	private String selection;
	private String likeSelection;
	private Uri uri;
	
	
	public MediaColumn(Uri uri, String columnName) {
		this.uri = uri;
		
		this.selection = new StringBuilder(String.valueOf(columnName))
		.append("=?")
		.toString();
		this.likeSelection = new StringBuilder(String.valueOf(columnName))
		.append(" LIKE ?")
		.toString();
	}
	
	public final Uri getUri() {
		return uri;
	}
	
	public final String getSelection() {
		return selection;
	}
	
	public final String getLikeSelection() {
		return likeSelection;
	}
	
}
