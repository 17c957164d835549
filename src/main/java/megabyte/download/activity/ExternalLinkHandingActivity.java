package megabyte.download.activity;

import android.app.Activity;
import android.os.Bundle;

import megabyte.tdm.util.DialogFactory;

/**
 * Entry point for links that other apps share or open: asks in the new-download dialog, then
 * finishes when the dialog closes.
 */
public class ExternalLinkHandingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedContentReader reader = new SharedContentReader(getIntent());
		// Without shared content there is nothing to ask about, so the activity closes without
		// showing anything.
		if (!reader.hasSharedContent()) {
			finish();
			return;
		}
		// The activity stays open behind the dialog until the listener ends it.
		DialogFactory.createNewDownloadDialog(this, -1, null, reader.getSharedContent(),
				new ExternalLinkListener(this)).show();
	}
}
