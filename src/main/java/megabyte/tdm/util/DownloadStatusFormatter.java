package megabyte.tdm.util;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.downloadmanager.model.DownloadInfo;

import vdd.fanigold.R;

/**
 * Utilities for formatting download list
 */
public final class DownloadStatusFormatter {

    public static String getSizeProgressText(final DownloadInfo downloadInfo) {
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
        if (downloadInfo.isStarted() && (downloadInfo.getSpeed() > 0)) {
            transferredText = FormatUtils.formatSpeed(downloadInfo.getSpeed());
        }
        return transferredText;
    }

    /**
     * A started download with no bytes yet reads as pending whatever its stored status.
     */
    public static String getStatusText(final DownloadInfo downloadInfo) {
        final String statusText;
        if (downloadInfo.isStarted() && (downloadInfo.getBytesDownloaded() == 0)) {
            statusText = statusPending;
        } else {
            // Status codes: 1 pending, 2 running, 4 paused, 8 successful. Every other code falls
            // through to the failure reasons.
            switch (downloadInfo.getStatus()) {
                case 1:
                    statusText = statusPending;
                    break;
                case 2:
                    statusText = statusRunning;
                    break;
                case 4:
                    statusText = statusPaused;
                    break;
                case 8:
                    statusText = statusSuccessful;
                    break;
                default:

                    // Waiting conditions are checked before the error code, so they take
                    // precedence over any recorded error.
                    if (downloadInfo.isWaitingForConnection()) {
                        statusText = errorWaitingForConnection;
                    } else if (downloadInfo.isBatteryLow()) {
                        statusText = errorBatteryLow;
                    } else if (downloadInfo.isWaitingForTimeWindow()) {
                        statusText = errorSchedule;
                    } else if (downloadInfo.hasNoStorageAccess()) {
                        statusText = errorNoStorageAccess;
                    } else {
                        String error = errorUnknown;
                        // Codes not listed here show the unknown-error text.
                        switch (downloadInfo.getErrorCode()) {
                            case 1006:
                                error = errorInsufficientSpace;
                                break;
                            case 1007:
                                error = errorExternalStorageNotFound;
                                break;
                            case 1008:
                                error = errorCannotResume;
                                break;
                            case 1009:
                                error = errorFileAlreadyExists;
                                break;
                            case 1001:
                                error = errorOtherFileError;
                                break;
                            case 1004:
                                error = errorHttpData;
                                break;
                            case 1005:
                                error = errorTooManyRedirects;
                                break;
                            case 1002:
                                error = errorUnhandledHttpCode;
                                break;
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

    private static String getString(final int resourceId) {
        return DownloadManagerApplication.getInstance().getResources().getString(resourceId);
    }

    /**
     * Pending (1) and paused (4) share one color; 16 is the error color.
     */
    public static int getStatusColor(final DownloadInfo downloadInfo) {
        int colorResource;

        switch (downloadInfo.getStatus()) {
            case 8:
                colorResource = R.color.downloadFinishedStateColor;
                break;
            case 16:
                colorResource = R.color.downloadErrorStateColor;
                break;
            case 2:
                colorResource = R.color.downloadRunningStateColor;
                break;
            case 1:
            case 4:
                colorResource = R.color.downloadPausedStateColor;
                break;
            default:
                colorResource = R.color.downloadOtherStateColor;
        }

        return colorResource;
    }

    /**
     * These strings are loaded once when the class loads, so they keep that locale until the
     * process restarts, and the application instance must exist first.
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
