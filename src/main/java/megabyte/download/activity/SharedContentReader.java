/*
 * Pulls a shared URL or text out of an incoming intent. It accepts a plain-text SEND with extras
 * or a VIEW with data. Anything else counts as no content.
 */
package megabyte.download.activity;

import android.content.Intent;

final class SharedContentReader {
	
	private Intent intent;
	
	public SharedContentReader(Intent intent) {
		this.intent = intent;
	}
	
	public final boolean hasSharedContent() {
		return isSendIntent() || isViewIntent();
	}

	/**
	 * Callers should check hasSharedContent first, since any other intent throws
	 * UnsupportedIntentException; a SEND intent lacking EXTRA_TEXT yields null.
	 */
	public final String getSharedContent() {
		String sharedUrl = null;

		if (isSendIntent()) {
			sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
		} else if (isViewIntent()) {
			sharedUrl = intent.getData().toString();
		} else {			
			throw new UnsupportedIntentException();
		}

		return sharedUrl;
	}
	
	private boolean isSendIntent() {
		String action = intent.getAction();
		String type = intent.getType();

		// Requires action SEND, type exactly "text/plain" and a non-null extras bundle.
		return (action != null && intent.getAction().equals(Intent.ACTION_SEND)
				&& type != null && type.equals("text/plain") && intent.getExtras() != null);
	}

	private boolean isViewIntent() {
		return (intent.getAction() != null
				&& intent.getAction().equals(Intent.ACTION_VIEW) && intent
					.getData() != null);
	}

}
