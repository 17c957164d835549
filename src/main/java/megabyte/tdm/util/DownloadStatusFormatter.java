/*
 * Turns a DownloadInfo into the text and colour for a download list row: byte progress with a
 * percent, transfer speed, and a status label that names the reason for a failure. Status texts
 * are read once from the application's resources when the class loads and are reused on every
 * call. getStatusText checks the app's own waiting states before DownloadManager error codes,
 * while getStatusColor goes by the status code alone.
 */
package megabyte.tdm.util;

import android.app.DownloadManager;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.downloadmanager.model.DownloadInfo;

import vdd.fanigold.R;

/**
 * Utilities for formatting download list
 */
public final class DownloadStatusFormatter {

    public static String getSizeProgressText(final DownloadInfo downloadInfo) {
        // With an unknown total, the row shows only the bytes so far, in the unit
        // FileSizeFormatter picks for that count, with the label attached directly and no percent.
        // With a known total, FormatUtils gives "done / total (pct%)".
        String progressText;
        if (downloadInfo.isSizeUnknown()) {
            final long bytesDownloaded = downloadInfo.getBytesDownloaded();
            progressText = String.format("%s%s", FileSizeFormatter.formatSize(bytesDownloaded),
                    FileSizeFormatter.getSizeUnit(bytesDownloaded).getLabel());
        } else {
            progressText = FormatUtils.formatProgressPercent(
                    downloadInfo.getBytesDownloaded(), downloadInfo.getTotalBytes());
        }
        return progressText;
    }

    public static String getTransferredText(final DownloadInfo downloadInfo) {
        String transferredText = "";
        // A speed shows only for a started download moving at more than zero bytes per second;
        // otherwise the empty string is returned, so a stalled or stopped row shows no rate.
        if (downloadInfo.isStarted() && (downloadInfo.getSpeed() > 0)) {
            transferredText = FormatUtils.formatSpeed(downloadInfo.getSpeed());
        }
        return transferredText;
    }

    public static String getStatusText(final DownloadInfo downloadInfo) {
        final String statusText;
        // A started download that has received no bytes yet reads as pending whatever its status
        // code says, so it shows pending instead of running at 0 bytes.
        if (downloadInfo.isStarted() && (downloadInfo.getBytesDownloaded() == 0)) {
            statusText = statusPending;
        } else {
            // Every other status falls through to the failure reasons.
            switch (downloadInfo.getStatus()) {
                case DownloadManager.STATUS_PENDING:
                    statusText = statusPending;
                    break;
                case DownloadManager.STATUS_RUNNING:
                    statusText = statusRunning;
                    break;
                case DownloadManager.STATUS_PAUSED:
                    statusText = statusPaused;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    statusText = statusSuccessful;
                    break;
                default:

                    // These four conditions are tested in this order, and the first true one wins:
                    // a download that is both waiting for a connection and on low battery shows
                    // the connection text. They print alone, without the failed prefix.
                    if (downloadInfo.isWaitingForConnection()) {
                        statusText = errorWaitingForConnection;
                    } else if (downloadInfo.isBatteryLow()) {
                        statusText = errorBatteryLow;
                    } else if (downloadInfo.isWaitingForTimeWindow()) {
                        statusText = errorSchedule;
                    } else if (downloadInfo.hasNoStorageAccess()) {
                        statusText = errorNoStorageAccess;
                    } else {
                        // Any error code not listed below keeps the unknown text. The result reads
                        // "failed (reason)", built from the two resource strings.
                        String error = errorUnknown;
                        switch (downloadInfo.getErrorCode()) {
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                error = errorInsufficientSpace;
                                break;
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                error = errorExternalStorageNotFound;
                                break;
                            case DownloadManager.ERROR_CANNOT_RESUME:
                                error = errorCannotResume;
                                break;
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                error = errorFileAlreadyExists;
                                break;
                            case DownloadManager.ERROR_FILE_ERROR:
                                error = errorOtherFileError;
                                break;
                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                error = errorHttpData;
                                break;
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                error = errorTooManyRedirects;
                                break;
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                error = errorUnhandledHttpCode;
                                break;
                            // These five codes are compared as plain numbers rather than
                            // DownloadManager constants.
                            case 2000:
                                error = errorTimeout;
                                break;
                            case 2001:
                                error = errorLocalFileDeleted;
                                break;
                            case 2002:
                                error = errorRemoteFileRemoved;
                                break;
                            case 2003:
                                error = errorRemoteFileChanged;
                                break;
                            case 2004:
                                error = errorConnectionLost;
                                break;
                        }
                        statusText = String.format("%s (%s)", statusFailed, error);
                    }

                    break;

            }
        }
        return statusText;
    }

    /**
     * Looks strings up through the application instance, so no Context argument is needed, but the
     * application must already exist when the class initializes.
     */
    private static String getString(final int resourceId) {
        return DownloadManagerApplication.getInstance().getResources().getString(resourceId);
    }

    /**
     * Pending and paused share one color.
     */
    public static int getStatusColor(final DownloadInfo downloadInfo) {
        int colorResource;

        // Returns an R.color resource id, not a colour value, so the caller must resolve it. Any
        // status other than the four listed gets the other-state colour.
        switch (downloadInfo.getStatus()) {
            case DownloadManager.STATUS_SUCCESSFUL:
                colorResource = R.color.downloadFinishedStateColor;
                break;
            case DownloadManager.STATUS_FAILED:
                colorResource = R.color.downloadErrorStateColor;
                break;
            case DownloadManager.STATUS_RUNNING:
                colorResource = R.color.downloadRunningStateColor;
                break;
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_PAUSED:
                colorResource = R.color.downloadPausedStateColor;
                break;
            default:
                colorResource = R.color.downloadOtherStateColor;
        }

        return colorResource;
    }

    /**
     * All texts are read once, in declaration order, while the class initializes; later resource
     * or locale changes do not reach them.
     */
    private static final String

            statusFailed = getString(R.string.downloadStateFailed),

            statusPaused = getString(R.string.downloadStatePaused),

            statusPending = getString(R.string.downloadStatePending),

            statusRunning = getString(R.string.downloadStateRunning),

            statusSuccessful = getString(R.string.downloadStateSuccessful),

            errorCannotResume = getString(R.string.downloadErrorCannotResume),

            errorExternalStorageNotFound = getString(R.string.downloadErrorExternalStorageNotFound),

            errorFileAlreadyExists = getString(R.string.downloadErrorFileAlreadyExists),

            errorOtherFileError = getString(R.string.downloadErrorOtherFileError),

            errorHttpData = getString(R.string.downloadErrorHttpDataError),

            errorInsufficientSpace = getString(R.string.downloadErrorInsufficientSpace),

            errorTooManyRedirects = getString(R.string.downloadErrorToManyRedirects),

            errorUnhandledHttpCode = getString(R.string.downloadErrorUnhandledHttpCode),

            errorUnknown = getString(R.string.downloadErrorUnknown),

            errorTimeout = getString(R.string.downloadErrorTimeout),

            errorLocalFileDeleted = getString(R.string.downloadErrorLocalFileDeleted),

            errorRemoteFileRemoved = getString(R.string.downloadErrorRemoteFileRemoved),

            errorRemoteFileChanged = getString(R.string.downloadErrorRemoteFileChanged),

            errorConnectionLost = getString(R.string.downloadErrorConnectionLost),

            errorWaitingForConnection = getString(R.string.downloadErrorWaitingForConnection),

            errorBatteryLow = getString(R.string.downloadErrorBatteryLow),

            errorSchedule = getString(R.string.downloadErrorSchedule),

            errorNoStorageAccess = getString(R.string.downloadErrorNoStorageAccess);

}
