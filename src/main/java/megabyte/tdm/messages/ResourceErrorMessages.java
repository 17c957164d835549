/*
 * Supplies file operation error texts by reading string resources through the given context. Each
 * getter looks up its resource again on every call, so nothing is cached and the context's current
 * resources are always used. The text comes back exactly as stored, with no arguments applied to
 * it.
 */
package megabyte.tdm.messages;

import android.content.Context;

import vdd.fanigold.R;

import megabyte.tdm.file.message.ErrorMessageSource;

public final class ResourceErrorMessages implements ErrorMessageSource {
    
    private Context context;
    
    /**
     * The context is held for this object's lifetime; ErrorMessageProvider passes the application
     * instance, and every getter dereferences it.
     */
    public ResourceErrorMessages(Context context) {
        this.context = context;
    }
    
    @Override
    public final String getMakeUniqueFileErrorMessage() {
        return context.getResources().getString(R.string.makeUniqueFileErrorMsgFormat);
    }
    
    @Override
    public final String getDestinationExistsMessage() {
        return context.getResources().getString(R.string.destinationFileAlreadyExistsMsgFormat);
    }
    
    @Override
    public final String getCopySourceMissingMessage() {
        return context.getResources().getString(R.string.copySourceFileDoesNotExistMsgFormat);
    }
    
    @Override
    public final String getCopyTargetNotWritableMessage() {
        return context.getResources().getString(R.string.copyTargetDirectoryNotWritableMsgFormat);
    }
    
    @Override
    public final String getCopyUnknownErrorMessage() {
        return context.getResources().getString(R.string.copyUnknownErrorMsg);
    }
    
    @Override
    public final String getMoveSourceMissingMessage() {
        return context.getResources().getString(R.string.moveSourceFileDoesNotExistMsgFormat);
    }
    
    @Override
    public final String getMoveSourceNotWritableMessage() {
        return context.getResources().getString(R.string.moveSourceDirectoryNotWritableMsgFormat);
    }
    
    @Override
    public final String getMoveTargetNotWritableMessage() {
        return context.getResources().getString(R.string.moveTargetDirectoryNotWritableMsgFormat);
    }
    
}
