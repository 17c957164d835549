/*
 * Mutable holder for the radio index shared by the remove dialog's listeners; it starts at 0,
 * which the dialog uses as its first checked item.
 */
package megabyte.tdm.filebrowser;

final class SingleChoiceState {

	private final TorrentCancelListener owner;

	private int selected;

	public SingleChoiceState(TorrentCancelListener owner) {
		this.owner = owner;
		this.selected = 0;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int which) {
		selected = which;
	}

}
