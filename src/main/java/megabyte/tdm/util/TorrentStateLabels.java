/*
 * Turns a Torrent's state and transfer figures into display text and a color resource. The state
 * labels and the error formatter are loaded once from application resources when the class
 * initializes, so the application instance must exist before first use. getStateText and
 * getStateColor both map a TorrentState through a table built on first use to a case number, and
 * switch on that number; states missing from the table read as 0.
 */
package megabyte.tdm.util;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.torrentmanager.TorrentErrorMessages;
import megabyte.tdm.torrentmanager.TorrentState;
import megabyte.tdm.torrentmanager.pojo.Torrent;

import vdd.fanigold.R;

public final class TorrentStateLabels
{

    /**
     * Localized labels read once in the static block; a later change to the resources does not
     * update them.
     */
    private static final String checkingFilesLabel;
    private static final String downloadingMetadataLabel;
    private static final String downloadingLabel;
    private static final String pausedLabel;
    private static final String finishedLabel;
    private static final String seedingLabel;
    private static final String allocatingLabel;
    private static final String errorLabel;
    private static final String uploadModeLabel;
    /**
     * Builds the message text for a torrent's error from the same resources.
     */
    private static final TorrentErrorMessages errorFormatter;

    public static String getProgressText(Torrent torrent)
    {
        // Downloaded bytes and total bytes are formatted together into one progress string.
        return FormatUtils.formatSizeProgress(torrent.getDownloaded(), torrent.getSize());
    }

    public static String getDownloadSpeedText(Torrent torrent)
    {
        String text = "";
        // Speed is shown only while the torrent is downloading and the speed is above zero;
        // otherwise the text stays empty.
        if(torrent.isDownloading() && torrent.getDownloadSpeed() > 0L) {
            text = FormatUtils.formatSpeed(torrent.getDownloadSpeed());
        }
        return text;
    }

    public static String getUploadSpeedText(Torrent torrent)
    {
        String text = "";
        // Same rule as for download speed, applied to uploading.
        if(torrent.isUploading() && torrent.getUploadSpeed() > 0L) {
            text = FormatUtils.formatSpeed(torrent.getUploadSpeed());
        }
        return text;
    }

    public static String getStateText(Torrent torrent)
    {
        String resStr = "";
        TorrentState state = torrent.getState();
        // Turns the enum ordinal into the fixed case numbers of getStateOrdinalMap, so reordering
        // TorrentState does not change the switch.
        int stateNum = getStateOrdinalMap()[state.ordinal()];
        switch (stateNum) {
            case 1:
                resStr = checkingFilesLabel;
                break;
            case 2:
                resStr = downloadingMetadataLabel;
                break;
            case 3:
                resStr = downloadingLabel;
                break;
            case 4:
                resStr = pausedLabel;
                break;
            case 5:
                resStr = finishedLabel;
                break;
            case 6:
                resStr = seedingLabel;
                break;
            case 7:
                resStr = allocatingLabel;
                break;
            // ERROR maps to 8, which has no case here, so it reaches the default branch, as does
            // any state missing from the table (value 0).
            case 9:
                resStr = uploadModeLabel;
                break;
            default:
                boolean isMisc = torrent.getError().isMiscErrorCategory();
                // Misc-category errors show only the message; other errors are wrapped as "<error
                // label> (<message>)".
                if(isMisc){
                    String errorMsg = errorFormatter.getErrorMessage(torrent.getError());
                    resStr = String.format("%s", errorMsg);
                } else {
                    String errorMsg = errorFormatter.getErrorMessage(torrent.getError());
                    resStr = String.format("%s (%s)", errorLabel, errorMsg);
                }
                break;
        }
        return resStr;
    }

    public static int getStateColor(Torrent torrent)
    {
        // Checking files, downloading metadata, downloading and allocating all keep this running
        // color.
        int colorId = R.color.downloadRunningStateColor;
        TorrentState state = torrent.getState();
        int stateNum = getStateOrdinalMap()[state.ordinal()];
        switch (stateNum) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                colorId = R.color.downloadPausedStateColor;
                break;
            case 5:
                colorId = R.color.downloadFinishedStateColor;
                break;
            case 6:
                colorId = R.color.downloadFinishedStateColor;
                break;
            case 7:
                break;
            case 8:
                colorId = R.color.downloadErrorStateColor;
                break;
            // Upload mode uses the finished color, as finished and seeding do.
            case 9:
                colorId = R.color.downloadFinishedStateColor;
                break;
            // Only a state left out of the table, which reads as 0, gets this color.
            default:
                colorId = R.color.downloadOtherStateColor;
                break;
        }
        return colorId;
    }

    private static int[] getStateOrdinalMap()
    {
        int ordinalMap[] = stateOrdinalMap;
        // The table is built on the first call and reused afterwards through the static field.
        if(ordinalMap != null) {
            return ordinalMap;
        }
        // Sized from values() so every state has a slot; slots not assigned below stay 0.
        ordinalMap = new int[TorrentState.values().length];
        ordinalMap[TorrentState.ALLOCATING.ordinal()] = 7;
        ordinalMap[TorrentState.CHECKING_FILES.ordinal()] = 1;
        ordinalMap[TorrentState.DOWNLOADING.ordinal()] = 3;
        ordinalMap[TorrentState.DOWNLOADING_METADATA.ordinal()] = 2;
        ordinalMap[TorrentState.ERROR.ordinal()] = 8;
        ordinalMap[TorrentState.FINISHED.ordinal()] = 5;
        ordinalMap[TorrentState.PAUSED.ordinal()] = 4;
        ordinalMap[TorrentState.SEEDING.ordinal()] = 6;
        ordinalMap[TorrentState.UPLOAD_MODE.ordinal()] = 9;
        stateOrdinalMap = ordinalMap;
        return ordinalMap;
    }

    private static int stateOrdinalMap[];

    static
    {
        checkingFilesLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateCheckingFiles);
        downloadingMetadataLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateDownloadingMetadata);
        downloadingLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateDownloading);
        pausedLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStatePaused);
        finishedLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateFinished);
        seedingLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateSeeding);
        allocatingLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateAllocating);
        errorLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateError);
        uploadModeLabel = DownloadManagerApplication.getInstance().getResources().getString(R.string.torrentStateUploadMode);
        // The formatter gets the application's Resources and is shared by every getStateText call.
        errorFormatter = new TorrentErrorMessages(DownloadManagerApplication.getInstance().getResources());
    }
}
