/*
 * Exposes one resource-backed error message source, built at class load from the application
 * instance and shared by every caller.
 */
package megabyte.tdm.messages;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.file.message.ErrorMessageSource;

public final class ErrorMessageProvider {
    
    private static final ErrorMessageSource instance = new ResourceErrorMessages(DownloadManagerApplication.getInstance());
    
    public static ErrorMessageSource getInstance() {
        return instance;
    }
    
}
