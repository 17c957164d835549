/*
 * Turns a torrent error, given as a category number plus a code number, into a user-facing text
 * from the app's string resources. The first call to getErrorMessage fills a static table of
 * category to code to string resource id, and every later call on any instance reuses it. A lookup
 * then takes one of three paths: a known pair gives its message, a known category with an unknown
 * code gives the unknown-error text plus "category_code", and an unknown category gives the bare
 * unknown-error text. Only resource ids are cached, so the text is resolved through the Resources
 * passed to each instance.
 */
package megabyte.tdm.torrentmanager;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import megabyte.tdm.torrentmanager.pojo.TorrentErrorCode;

import vdd.fanigold.R;

/**
 * Silences the Android lint hint that prefers SparseArray over HashMap with Integer keys; the maps
 * below stay plain HashMaps.
 */
@SuppressLint("UseSparseArrays")
public final class TorrentErrorMessages {
    /**
     * Used only to resolve resource ids into strings, so messages come out in whatever
     * configuration these Resources carry.
     */
    private Resources resources;

    public TorrentErrorMessages(final Resources resources) {
        this.resources = resources;
    }

    /**
     * Needs a non-null torrentError, since its category and code are read without a check; the
     * result is never null as long as the resource lookups succeed.
     */
    public final String getErrorMessage(final TorrentErrorCode torrentError) {
        String errorMessage;

        // The table is static and filled only here, so the size check makes the fill run on the
        // first call and be skipped afterwards.
        if(messagesByCategory.size() <= 0) {
            // Category 0 knows only code 0, the no-error case.
            Map<Integer, Integer> messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messagesByCategory.put(0, messages);

            // Category 1 is registered with an empty map, so it counts as known yet every code in
            // it misses: category 1 code 5 gives the unknown-error text followed by " 1_5".
            messagesByCategory.put(1, new HashMap<Integer, Integer>());

            // Category 2, like category 0, maps only code 0.
            messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messagesByCategory.put(2, messages);

            // Category 3 maps just codes 0, 13 and 28; any other code in it falls back to the
            // unknown-error text plus the numbers.
            messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messages.put(13, R.string.torrentErrorPermissionDenied);
            messages.put(28, R.string.torrentErrorGenericNoSpaceOnDevice);
            messagesByCategory.put(3, messages);

            // Category 4 holds the largest table. Its keys run 0 to 109 and then in separate
            // blocks (120-124, 130-142, 150-152, 160, 170-179, 190-195); a code in a gap such as
            // 115 gives the unknown-error text followed by " 4_115". The same code means different
            // things per category, for example 13 here is too-many-pieces while in category 3 it
            // is permission-denied.
            messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messages.put(1, R.string.torrentErrorFileCollision);
            messages.put(2, R.string.torrentErrorFailedHashCheck);
            messages.put(3, R.string.torrentErrorTorrentIsNoDict);
            messages.put(4, R.string.torrentErrorTorrentMissingInfo);
            messages.put(5, R.string.torrentErrorTorrentInfoNoDict);
            messages.put(6, R.string.torrentErrorTorrentMissingPieceLength);
            messages.put(7, R.string.torrentErrorTorrentMissingName);
            messages.put(8, R.string.torrentErrorTorrentInvalidName);
            messages.put(9, R.string.torrentErrorTorrentInvalidLength);
            messages.put(10, R.string.torrentErrorTorrentFileParseFailed);
            messages.put(11, R.string.torrentErrorTorrentMissingPieces);
            messages.put(12, R.string.torrentErrorTorrentInvalidHashes);
            messages.put(13, R.string.torrentErrorTooManyPiecesInTorrent);
            messages.put(14, R.string.torrentErrorInvalidSwarmMetadata);
            messages.put(15, R.string.torrentErrorInvalidBencoding);
            messages.put(16, R.string.torrentErrorNoFilesInTorrent);
            messages.put(17, R.string.torrentErrorInvalidEscapedString);
            messages.put(18, R.string.torrentErrorSessionIsClosing);
            messages.put(19, R.string.torrentErrorDuplicateTorrent);
            messages.put(20, R.string.torrentErrorInvalidTorrentHandle);
            messages.put(21, R.string.torrentErrorInvalidEntryType);
            messages.put(22, R.string.torrentErrorMissingInfoHashInUri);
            messages.put(23, R.string.torrentErrorFileTooShort);
            messages.put(24, R.string.torrentErrorUnsupportedUrlProtocol);
            messages.put(25, R.string.torrentErrorUrlParseError);
            messages.put(26, R.string.torrentErrorPeerSentEmptyPiece);
            messages.put(27, R.string.torrentErrorParseFailed);
            messages.put(28, R.string.torrentErrorInvalidFileTag);
            messages.put(29, R.string.torrentErrorMissingInfoHash);
            messages.put(30, R.string.torrentErrorMismatchingInfoHash);
            messages.put(31, R.string.torrentErrorInvalidHostname);
            messages.put(32, R.string.torrentErrorInvalidPort);
            messages.put(33, R.string.torrentErrorPortBlocked);
            messages.put(34, R.string.torrentErrorExpectedCloseBracketInAddress);
            messages.put(35, R.string.torrentErrorDestructingTorrent);
            messages.put(36, R.string.torrentErrorTimedOut);
            messages.put(37, R.string.torrentErrorUploadUploadConnection);
            messages.put(38, R.string.torrentErrorUninterestingUploadPeer);
            messages.put(39, R.string.torrentErrorInvalidInfoHash);
            messages.put(40, R.string.torrentErrorTorrentPaused);
            messages.put(41, R.string.torrentErrorInvalidHave);
            messages.put(42, R.string.torrentErrorInvalidBitfieldSize);
            messages.put(43, R.string.torrentErrorTooManyRequestsWhenChoked);
            messages.put(44, R.string.torrentErrorInvalidPiece);
            messages.put(45, R.string.torrentErrorNoMemory);
            messages.put(46, R.string.torrentErrorTorrentAborted);
            messages.put(47, R.string.torrentErrorSelfConnection);
            messages.put(48, R.string.torrentErrorInvalidPieceSize);
            messages.put(49, R.string.torrentErrorTimedOutNoInterest);
            messages.put(50, R.string.torrentErrorTimedOutInactivity);
            messages.put(51, R.string.torrentErrorTimedOutNoHandshake);
            messages.put(52, R.string.torrentErrorTimedOutNoRequest);
            messages.put(53, R.string.torrentErrorInvalidChoke);
            messages.put(54, R.string.torrentErrorInvalidUnchoke);
            messages.put(55, R.string.torrentErrorInvalidInterested);
            messages.put(56, R.string.torrentErrorInvalidNotInterested);
            messages.put(57, R.string.torrentErrorInvalidRequest);
            messages.put(58, R.string.torrentErrorInvalidHashList);
            messages.put(59, R.string.torrentErrorInvalidHashPiece);
            messages.put(60, R.string.torrentErrorInvalidCancel);
            messages.put(61, R.string.torrentErrorInvalidDhtPort);
            messages.put(62, R.string.torrentErrorInvalidSuggest);
            messages.put(63, R.string.torrentErrorInvalidHaveAll);
            messages.put(64, R.string.torrentErrorInvalidHaveNone);
            messages.put(65, R.string.torrentErrorInvalidReject);
            messages.put(66, R.string.torrentErrorInvalidAllowFast);
            messages.put(67, R.string.torrentErrorInvalidExtended);
            messages.put(68, R.string.torrentErrorInvalidMessage);
            messages.put(69, R.string.torrentErrorSyncHashNotFound);
            messages.put(70, R.string.torrentErrorInvalidEncryptionConstant);
            messages.put(71, R.string.torrentErrorNoPlaintextMode);
            messages.put(72, R.string.torrentErrorNoRc4Mode);
            messages.put(73, R.string.torrentErrorUnsupportedEncryptionMode);
            messages.put(74, R.string.torrentErrorUnsupportedEncryptionModeSelected);
            messages.put(75, R.string.torrentErrorInvalidPadSize);
            messages.put(76, R.string.torrentErrorInvalidEncryptHandshake);
            messages.put(77, R.string.torrentErrorNoIncomingEncrypted);
            messages.put(78, R.string.torrentErrorNoIncomingRegular);
            messages.put(79, R.string.torrentErrorDuplicatePeerId);
            messages.put(80, R.string.torrentErrorTorrentRemoved);
            messages.put(81, R.string.torrentErrorPacketTooLarge);
            messages.put(82, R.string.torrentErrorReserved);
            messages.put(83, R.string.torrentErrorHttpError);
            messages.put(84, R.string.torrentErrorMissingLocation);
            messages.put(85, R.string.torrentErrorInvalidRedirection);
            messages.put(86, R.string.torrentErrorRedirecting);
            messages.put(87, R.string.torrentErrorInvalidRange);
            messages.put(88, R.string.torrentErrorNoContentLength);
            messages.put(89, R.string.torrentErrorBannedByIpFilter);
            messages.put(90, R.string.torrentErrorTooManyConnections);
            messages.put(91, R.string.torrentErrorPeerBanned);
            messages.put(92, R.string.torrentErrorStoppingTorrent);
            messages.put(93, R.string.torrentErrorTooManyCorruptPieces);
            messages.put(94, R.string.torrentErrorTorrentNotReady);
            messages.put(95, R.string.torrentErrorPeerNotConstructed);
            messages.put(96, R.string.torrentErrorSessionClosing);
            messages.put(97, R.string.torrentErrorOptimisticDisconnect);
            messages.put(98, R.string.torrentErrorTorrentFinished);
            messages.put(99, R.string.torrentErrorNoRouter);
            messages.put(100, R.string.torrentErrorMetadataTooLarge);
            messages.put(101, R.string.torrentErrorInvalidMetadataRequest);
            messages.put(102, R.string.torrentErrorInvalidMetadataSize);
            messages.put(103, R.string.torrentErrorInvalidMetadataOffset);
            messages.put(104, R.string.torrentErrorInvalidMetadataMessage);
            messages.put(105, R.string.torrentErrorPexMessageTooLarge);
            messages.put(106, R.string.torrentErrorInvalidPexMessage);
            messages.put(107, R.string.torrentErrorInvalidLtTrackerMessage);
            messages.put(108, R.string.torrentErrorTooFrequentPex);
            messages.put(109, R.string.torrentErrorNoMetadata);
            messages.put(120, R.string.torrentErrorUnsupportedProtocolVersion);
            messages.put(121, R.string.torrentErrorNatpmpNotAuthorized);
            messages.put(122, R.string.torrentErrorNetworkFailure);
            messages.put(123, R.string.torrentErrorNoResources);
            messages.put(124, R.string.torrentErrorUnsupportedOpcode);
            messages.put(130, R.string.torrentErrorMissingFileSizes);
            messages.put(131, R.string.torrentErrorNoFilesInResumeData);
            messages.put(132, R.string.torrentErrorMissingPieces);
            messages.put(133, R.string.torrentErrorMismatchingNumberOfFiles);
            messages.put(134, R.string.torrentErrorMismatchingFilesSize);
            messages.put(135, R.string.torrentErrorMismatchingFileTimestamp);
            messages.put(136, R.string.torrentErrorNotADictionary);
            messages.put(137, R.string.torrentErrorInvalidBlocksPerPiece);
            messages.put(138, R.string.torrentErrorMissingSlots);
            messages.put(139, R.string.torrentErrorTooManySlots);
            messages.put(140, R.string.torrentErrorInvalidSlotList);
            messages.put(141, R.string.torrentErrorInvalidPieceIndex);
            messages.put(142, R.string.torrentErrorPiecesNeedReorder);
            messages.put(150, R.string.torrentErrorHttpParseError);
            messages.put(151, R.string.torrentErrorHttpMissingLocation);
            messages.put(152, R.string.torrentErrorHttpFailedDecompress);
            messages.put(160, R.string.torrentErrorNoI2pRouter);
            messages.put(170, R.string.torrentErrorScrapeNotAvailable);
            messages.put(171, R.string.torrentErrorInvalidTrackerResponse);
            messages.put(172, R.string.torrentErrorInvalidPeerDict);
            messages.put(173, R.string.torrentErrorTrackerFailure);
            messages.put(174, R.string.torrentErrorInvalidFilesEntry);
            messages.put(175, R.string.torrentErrorInvalidHashEntry);
            messages.put(176, R.string.torrentErrorInvalidPeersEntry);
            messages.put(177, R.string.torrentErrorInvalidTrackerResponseLength);
            messages.put(178, R.string.torrentErrorInvalidTrackerTransactionId);
            messages.put(179, R.string.torrentErrorInvalidTrackerAction);
            messages.put(190, R.string.torrentErrorExpectedString);
            messages.put(191, R.string.torrentErrorExpectedColon);
            messages.put(192, R.string.torrentErrorUnexpectedEof);
            messages.put(193, R.string.torrentErrorExpectedValue);
            messages.put(194, R.string.torrentErrorDepthExceeded);
            messages.put(195, R.string.torrentErrorItemLimitExceeded);
            messagesByCategory.put(4, messages);

            // Category 5 uses sparse, three-digit codes besides 0, so only these exact values give
            // a specific message.
            messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messages.put(402, R.string.torrentErrorUpnpInvalidArgument);
            messages.put(501, R.string.torrentErrorUpnpActionFailed);
            messages.put(714, R.string.torrentErrorUpnpValueNotInArray);
            messages.put(715, R.string.torrentErrorUpnpSourceIpCannotBeWildcarded);
            messages.put(716, R.string.torrentErrorUpnpExternalPortCannotBeWildcarded);
            messages.put(718, R.string.torrentErrorUpnpPortMappingConflict);
            messages.put(724, R.string.torrentErrorUpnpInternalPortMustMatchExternal);
            messages.put(725, R.string.torrentErrorUpnpOnlyPermanentLeasesSupported);
            messages.put(726, R.string.torrentErrorUpnpRemoteHostMustBeWildcard);
            messages.put(727, R.string.torrentErrorUpnpExternalPortMustBeWildcard);
            messagesByCategory.put(5, messages);

            // Category 6 covers codes 0 to 7, each with its own message.
            messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messages.put(1, R.string.torrentErrorI2pParseFailed);
            messages.put(2, R.string.torrentErrorI2pCantReachPeer);
            messages.put(3, R.string.torrentErrorI2pError);
            messages.put(4, R.string.torrentErrorI2pInvalidKey);
            messages.put(5, R.string.torrentErrorI2pInvalidId);
            messages.put(6, R.string.torrentErrorI2pTimeout);
            messages.put(7, R.string.torrentErrorI2pKeyNotFound);
            messagesByCategory.put(6, messages);

            // Category 100 holds the app's own reasons: connection down, low battery, download
            // schedule and no storage access, under codes 1 to 4.
            messages = new HashMap<>();
            messages.put(0, R.string.torrentErrorNoError);
            messages.put(1, R.string.torrentErrorMiscConnectionDown);
            messages.put(2, R.string.torrentErrorMiscLowBattery);
            messages.put(3, R.string.torrentErrorMiscDownloadSchedule);
            messages.put(4, R.string.torrentErrorMiscNoStorageAccess);
            messagesByCategory.put(100, messages);
        }


        // Categories not put in the table above (for example 7) take the else branch and get no
        // numbers appended.
        if (messagesByCategory.containsKey(torrentError.getErrorCategory())) {
            // The category is known here, so the inner map is non-null; only the code lookup can
            // return null.
            Integer messageId = messagesByCategory.get(torrentError.getErrorCategory()).get(torrentError.getErrorCode());

            // A null id means the code has no entry in this category's map.
            if(messageId != null) {
                errorMessage = resources.getString(messageId);
            }
            else {
                // Appends the raw pair so that unmapped errors stay distinguishable, giving the
                // unknown-error text, a space, then "4_115" for category 4 code 115.
                errorMessage = resources.getString(R.string.torrentErrorUnknownError) + " " + torrentError.getErrorCategory() + "_" + torrentError.getErrorCode();
            }
        }
        else {
            // return a generic message
            errorMessage = resources.getString(R.string.torrentErrorUnknownError);
        }

        // Reached on all three paths, each of which has assigned errorMessage.
        return errorMessage;
    }

    /**
     * Shared across all instances and filled lazily by getErrorMessage; it maps category to a map
     * of code to string resource id.
     */
    private static final Map<Integer, Map<Integer, Integer>> messagesByCategory = new HashMap<>();
}
