package megabyte.tdm.downloadmanager;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import megabyte.tdm.alarm.AlarmScheduler;
import megabyte.tdm.db.DaoRegistry;
import megabyte.tdm.db.dao.DownloadDao;
import megabyte.tdm.downloadmanager.model.DownloadInfo;
import megabyte.tdm.downloadmanager.model.comparator.DownloadQueueComparator;
import megabyte.tdm.downloadmanager.response.DownloadResponder;
import megabyte.tdm.downloadmanager.transfer.ChunkedDownloadTask;
import megabyte.tdm.downloadmanager.transfer.DownloadTask;
import megabyte.tdm.file.FileDeleter;
import megabyte.tdm.receiver.BatteryLevelChangeReceiver;
import megabyte.tdm.receiver.BatteryLowListener;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.AlarmHelper;
import megabyte.tdm.util.BatteryUtils;
import megabyte.tdm.util.MediaScanner;
import megabyte.tdm.util.NetworkUtils;
import megabyte.tdm.util.PermissionUtils;
import megabyte.tdm.util.StorageUtils;

public class DownloadService extends Service implements Observer, BatteryLowListener {
    
    /** Logger tag. */
    private static final String TAG = DownloadService.class.getSimpleName();
    
    /**
     * Access for download data retrieving and persisting.
     */
    DownloadDao downloadDao = DaoRegistry.getDownloadDao();

    /** Service result sender. */
    private DownloadResponder responder;
    
    /** Alarm helper used to restart the service after a connection timeout. */
	private AlarmHelper alarmHelper;
	
	/** Download time window scheduler. */
	private AlarmScheduler downloadWindowScheduler;
	
	/** Helper for media scanning. */
	private MediaScanner mediaScanner;
    
    /** Stores service id for delayed stopSelf() call. */
    private Integer stopStartId;
    
    /**
     * Current downloads.
     * <p/>
	 * The current downloads are stored by their IDs.
	 */
    private Map taskMap = new HashMap(AppSettings.getMaxParallelDownloads());

    /** System listener instances. */
    private BatteryLevelChangeReceiver batteryReceiver = new BatteryLevelChangeReceiver();
    private ConnectivityHandler connectivityHandler = new ConnectivityHandler(this);
    private BatteryHandler batteryHandler = new BatteryHandler(this);
    private StorageAccessHandler storageAccessHandler = new StorageAccessHandler(this);

    /** Handles the notifications of the downloads. */
    DownloadNotifier statusNotifier = new DownloadNotifier(this);

    /** Comparator instance for download queue ordering. */
    private DownloadQueueComparator queueComparator = new DownloadQueueComparator();


	@Override
	public void update(final Observable observable, final Object data) {
		// Only DownloadTask instances are observed, so the cast assumes every observable is one.
		final DownloadTask task = (DownloadTask) observable;
		DownloadInfo downloadInfo;
		
		// The info is loaded before the completion branch deletes the row, because the completion
		// notification still needs it.
		if (downloadDao.contains(task.getDownloadId())) {
			downloadInfo = downloadDao.load(task.getDownloadId());
		} else {
			downloadInfo = null;
		}
		
		if (task.isTerminated()) {
			if (task.isCompleted()) {
				MediaScanner.scanFile(task.getFilePath());
				downloadDao.delete(task.getDownloadId());
			} else if (task.isTimeout()) {
			    if (NetworkUtils.isNetworkAllowed()) {
			        // Restart the service in three minutes to restore the lost downloads
			        // Three minutes from now: 180000 ms = 3 × 60 × 1000.
			        final long triggerAt = System.currentTimeMillis() + 180000L;
			        final Intent restoreIntent = new Intent(
			                IntentActions.ACTION_RESTORE_CONNECTION_LOST_DOWNLOADS_IND,
			                null,
			                this,
			                DownloadService.class
			        );

			        // FLAG_UPDATE_CURRENT with request code 0 reuses a single pending intent, so
			        // each timeout moves the one restore alarm instead of adding another.
			        alarmHelper.setAlarm(triggerAt,
			                PendingIntent.getService(this, 0, restoreIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			    }
			}
		
            responder.sendDownloadFinishedInd(task.getDownloadId());
		
			statusNotifier.cancelNotification(task.getDownloadId());
		
			// Freeing the slot before startQueuedDownloads lets a queued download take it. A paused
			// task was freed by the pause, and a resumed task may hold its id by now.
			removeTask(task.getDownloadId());
		
			if (downloadInfo != null && task.isCompleted()) {
				statusNotifier.showCompletionNotification(downloadInfo);
			}
		
			startQueuedDownloads();
			// Runs last, so the service stops only after queued downloads have had a chance to start.
			stopIfIdle();
		}
	}
	
	@Override
	public final void onBatteryLow() {
	    batteryHandler.onBatteryLow();
    }

	@Override
	public void onCreate() {
		downloadWindowScheduler = new AlarmScheduler(
                this,
                IntentActions.ACTION_DOWNLOAD_SCHEDULE_START_IND,
                IntentActions.ACTION_DOWNLOAD_SCHEDULE_END_IND,
                getClass()
        );
		downloadWindowScheduler.schedule();
		
		alarmHelper = new AlarmHelper(this);
		responder = new DownloadResponder(this);
		mediaScanner = new MediaScanner(getContentResolver());

		batteryReceiver.register(this);
	}

	@Override
	public void onDestroy() {
		boolean hasWaitingDownloads = false;

		for (DownloadInfo info : (List<DownloadInfo>) downloadDao.loadAll()) {
			if (info.isWaitingForTimeWindow()) {
				hasWaitingDownloads = true;
				break;
			}
		}
		
		if (!hasWaitingDownloads) {
			downloadWindowScheduler.cancel();
		}

		unregisterReceiver(batteryReceiver);
	}

    @Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The latest startId is kept so that stopSelf(startId) is ignored if a newer start has
		// arrived since.
		setStartId(startId);

		if (intent == null) {
			// Service killed and restarted by system

			// A null intent means the system restarted the service because of START_STICKY.
			restoreDownloads();
		} else {
			final DownloadAction msgType = IntentActions.parseAction(intent.getAction());
			final Bundle extras = intent.getExtras();

			switch (msgType) {
				case START_DOWNLOAD_REQ:
					final String filePath = extras.getString("FILE_PATH");
					final String downloadUrl = extras.getString("DOWNLOAD_URL_PARAM");
					
					try {
                        DownloadInfo downloadInfo;
                        
						// The same URL is not added twice; the existing id is answered with OK.
						if (!downloadDao.contains(downloadUrl)) {
							downloadInfo = new DownloadInfo(filePath, downloadUrl);
							synchronized (this) {
								downloadDao.insert(downloadInfo);
								
								// This may mark the download failed before it is queued, so
								// startQueuedDownloads will skip it.
								checkPreconditions(downloadInfo);
								startQueuedDownloads();
							}

                            responder.sendStartResponse(DownloadResult.OK, downloadInfo.getId());
						} else {
                            downloadInfo = downloadDao.load(downloadUrl);
                            responder.sendStartResponse(DownloadResult.OK, downloadInfo.getId());
                        }
					} catch (Exception ex) {
                        responder.sendStartResponse(DownloadResult.NOK);
					}

					break;
				case RESTART_DOWNLOAD_REQ:
					final long downloadId = extras.getLong("DOWNLOAD_ID_PARAM");
					
					try {
						final DownloadInfo oldInfo = downloadDao.load(downloadId);
						
						// Stops the old task, deletes its row and its file before the fresh record
						// is inserted.
						removeDownload(oldInfo);
						
						final DownloadInfo newInfo = new DownloadInfo(oldInfo.getFilePath(), oldInfo.getUrl());
						synchronized (this) {
							downloadDao.insert(newInfo);
							
							checkPreconditions(newInfo);
							startDownload(newInfo);
						}
						
                        responder.sendRestartResponse(DownloadResult.OK, downloadId);
					} catch (Exception ex) {
                        responder.sendRestartResponse(DownloadResult.NOK, downloadId);
					}
					
					break;
				case PAUSE_DOWNLOAD_REQ:
					final long pauseDownloadId = extras.getLong("DOWNLOAD_ID_PARAM");
					
					try {
						boolean canDownloadBePaused = false;
						
						final DownloadInfo info = downloadDao.load(pauseDownloadId);
						
						if (info.isQueued() || info.isRunning()) {
							canDownloadBePaused = true;
						}
						
						DownloadResult result;
						
						if (!canDownloadBePaused) {
                            result = DownloadResult.NOK;

                            responder.sendPauseResponse(result, pauseDownloadId);
						} else {
							final DownloadTask task = getTask(info.getId());
							
							// Pause only takes effect when the task reports isDone; otherwise a
							// running download gets PAUSE_NOT_SUPPORTED.
							if (task != null && task.isDone()) {
								removeTask(info.getId());
								
								// STATUS_PAUSED is written here and in the queued branch for pausing.
								downloadDao.updateStatus(info.getId(), DownloadManager.STATUS_PAUSED);
								statusNotifier.cancelNotification(pauseDownloadId);

								new DownloadStateThread(this, task).start();
								
								startQueuedDownloads();
								
								result = DownloadResult.OK;

                                responder.sendPauseResponse(result, pauseDownloadId);
							} else if (info.isQueued()) {
								downloadDao.updateStatus(info.getId(), DownloadManager.STATUS_PAUSED);

                                responder.sendPauseResponse(DownloadResult.OK, pauseDownloadId);
							} else {
                                responder.sendPauseResponse(DownloadResult.PAUSE_NOT_SUPPORTED, pauseDownloadId);
                            }
							
						}
					} catch (Exception ex) {
                        responder.sendPauseResponse(DownloadResult.NOK, pauseDownloadId);
					}
					
					break;
				case RESUME_DOWNLOAD_REQ:
					final long resumeDownloadId = extras.getLong("DOWNLOAD_ID_PARAM");
					
					try {
						final DownloadInfo info = downloadDao.load(resumeDownloadId);
						final DownloadResult result = resumeIfStopped(info);

                        responder.sendResumeResponse(result, resumeDownloadId);
					} catch (Exception ex) {
                        responder.sendResumeResponse(DownloadResult.NOK, resumeDownloadId);
					}
					
					break;
				case REMOVE_DOWNLOAD_REQ:
					final long removeDownloadId = extras.getLong("DOWNLOAD_ID_PARAM");
					
					try {
						final DownloadInfo info = downloadDao.load(removeDownloadId);

						removeDownload(info);

						startQueuedDownloads();

                        responder.sendRemoveResponse(DownloadResult.OK, removeDownloadId);
					} catch (Exception ex) {
                        responder.sendRemoveResponse(DownloadResult.NOK, removeDownloadId);
					}
					
					break;
				case ON_APPLICATION_START:
		            restoreDownloads();
		            connectivityHandler.restoreConnectionLostDownloads();
		            batteryHandler.checkBatteryLevel();

		            break;
		        case ON_APPLICATION_ENTER_FOREGROUND:
		            connectivityHandler.restoreConnectionLostDownloads();
		            storageAccessHandler.resumeEligibleDownloads();
		            
		            break;
				case RESTORE_CONNECTION_LOST_DOWNLOADS_IND:
					connectivityHandler.restoreConnectionLostDownloads();
					
					break;
				case CONNECTIVITY_CHANGE_IND:
					connectivityHandler.onConnectivityChange();
		            
					break;
				case CONNECTIVITY_NEW_SETTINGS_IND:
					connectivityHandler.onConnectivitySettingsChanged();
		            
					break;
				case BATTERY_CHARGER_STATE_CHANGE_IND:
		            batteryHandler.onChargerStateChange();
		            
					break;
				case BATTERY_NEW_SETTINGS_IND:
		            batteryHandler.onBatterySettingsChanged();
		            
					break;
				case NOTIFICATIONS_NEW_SETTINGS_IND:
					statusNotifier.refreshAll();
		            
					break;
				case DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND:
					resumeWithinTimeWindow();
					pauseOutsideTimeWindow();
			        downloadWindowScheduler.reschedule();
		            
					break;
				case DOWNLOAD_SCHEDULE_START_IND:
	                if (resumeWithinTimeWindow()) {
	                    downloadWindowScheduler.scheduleStop();
	                }

	                break;
				case DOWNLOAD_SCHEDULE_END_IND:
	                if (pauseOutsideTimeWindow()) {
	                    downloadWindowScheduler.scheduleStart();
	                }
	  
	                break;
			}

		}

		stopIfIdle();

		// START_STICKY has the system restart the service with a null intent after it is killed.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

    /**
     * Check resume policy and start download.
     *
     * @param info The download information instance of the download.
     * @return The value indicating the successful resumption of the download.
     */
    private DownloadResult resumeIfStopped(final DownloadInfo info) {
		// Only paused or failed downloads can be resumed; any other state answers NOK without
		// changes.
		return info.isPaused() || info.isFailed() ? resumeDownload(info) : DownloadResult.NOK;
	}

    /**
     * Queues the download again and starts the queued downloads.
     *
     * @param info The download information instance of the download.
     * @return Always {@link DownloadResult#OK}.
     */
    synchronized DownloadResult resumeDownload(final DownloadInfo info) {
		// STATUS_PENDING puts the download back in the queue, the same status startQueuedDownloads
		// loads.
		downloadDao.updateStatus(info.getId(), DownloadManager.STATUS_PENDING);
		
		checkPreconditions(info);
        startQueuedDownloads();
		
		return DownloadResult.OK;
	}

    /**
     * Fails download.
     *
     * @param info    The download information instance of the download.
     * @param reason  The failure reason.
     * @param preempt Whether a running task should be stopped regardless of its state.
     */
    final void failDownload(final DownloadInfo info, final int reason, final boolean preempt) {
		final DownloadTask task = getTask(info.getId());
		
		// preempt stops a task even when it is not done; otherwise only a done task is stopped
		// here.
		if (task != null && (task.isDone() || preempt)) {
			removeTask(info.getId());
			
			downloadDao.updateStatus(info.getId(), DownloadManager.STATUS_FAILED, reason);
			
			statusNotifier.cancelNotification(info.getId());
			
			new DownloadStateThread(this, task, DownloadManager.STATUS_FAILED, reason).start();
		} else if (!info.isRunning()) {
			downloadDao.updateStatus(info.getId(), DownloadManager.STATUS_FAILED, reason);
		}
	}

    private synchronized void setStartId(final int startId) {
		this.stopStartId = startId;
	}

    private synchronized void stopIfIdle() {
		// stopStartId is cleared after stopping, so a repeat call does nothing until the next
		// start command.
		if (stopStartId != null && !hasActiveTasks()) {
			stopSelf(stopStartId);
			
			stopStartId = null;
		}
	}

    /**
     * Start queued downloads while free download slots are available.
     */
    private synchronized void startQueuedDownloads() {
        List<DownloadInfo> queuedDownloads = downloadDao.loadAll(DownloadManager.STATUS_PENDING);
        
		Collections.sort(queuedDownloads, queueComparator);
		
		// Stops at the first download that can't start; with no free slots the rest wait, even
		// ones after it.
		while (queuedDownloads.size() > 0) {
			final DownloadInfo nextDownload = queuedDownloads.get(0);
			// A row stays queued until its task has connected; one that has a task already is
			// not started a second time.
			final boolean downloadStarted = getTask(nextDownload.getId()) != null || startDownload(nextDownload);
			
			if (downloadStarted) {
				queuedDownloads.remove(0);
			} else {
				break;
			}
		}
	}

    /**
     * Start a download thread.
     *
     * @param downloadInfo The download information instance.
     * @return True if the download was started, false otherwise.
     */
    private synchronized boolean startDownload(final DownloadInfo downloadInfo) {
		boolean started = false;
		
		// Downloads that checkPreconditions marked failed are no longer queued and are not
		// started.
		if (downloadInfo.isQueued()) {
			ChunkedDownloadTask task = createTask(downloadInfo);
			
			if (task != null) {
				task.start();
				
				statusNotifier.updateNotification(downloadInfo);
				
				started = true;
			}
		}
		
		return started;
	}

    /**
     * Remove download.
     *
     * @param info The download information instance of the download.
     */
    private void removeDownload(final DownloadInfo info) {
		DownloadTask task = removeTask(info.getId());
		
		if (task != null) {
			new DownloadRemoverThread(this, task).start();
		}
		
		downloadDao.delete(info);
		new FileDeleter(info.getFilePath()).execute();
		
		statusNotifier.notifyDownloadRemoved(info.getId());
	}

    /**
     * Restore downloads.
     */
    private void restoreDownloads() {
		// Only runs when no tasks are live, so running downloads are never reset.
		if (!hasActiveTasks()) {
			for (final Iterator i = downloadDao.loadAll().iterator(); i.hasNext();) {
				final DownloadInfo info = (DownloadInfo) i.next();

                switch (info.getStatus()) {
				    // Running rows left from a kill either resume or fail with ERROR_CANNOT_RESUME and
				    // have their partial file deleted.
				    case DownloadManager.STATUS_RUNNING:
					    if (!downloadDao.canBePausedAndResumed(info)) {
						    downloadDao.updateStatus(info.getId(), DownloadManager.STATUS_FAILED, DownloadManager.ERROR_CANNOT_RESUME);
						
						    new FileDeleter(info.getFilePath()).execute();
					    } else {
						    resumeDownload(info);
					    }
					
					    break;
				    // Successful rows are dropped at restore.
				    case DownloadManager.STATUS_SUCCESSFUL:
					    downloadDao.delete(info);
					
					    break;
				}
			}
		}
	}

    /**
     * Resumes the downloads waiting for the allowed time window, if it has started.
     *
     * @return True if any download was resumed, false otherwise.
     */
    final boolean resumeWithinTimeWindow() {
		final boolean withinWindow = AlarmScheduler.isWithinWindow();
		boolean resumedOnTimeWindow = false;
		
		for (final Iterator i = downloadDao.loadAll().iterator(); i.hasNext();) {
			final DownloadInfo info = (DownloadInfo) i.next();
			
			// withinWindow does not change in the loop, so outside the window nothing resumes.
			if (info.isWaitingForTimeWindow() && withinWindow) {
				resumeIfStopped(info);
				
				resumedOnTimeWindow = true;
			}
		}
		
		return resumedOnTimeWindow;
	}

    /**
     * Fails the downloads in progress when outside the allowed time window.
     *
     * @return True if any download was stopped, false otherwise.
     */
    final boolean pauseOutsideTimeWindow() {
		boolean pausedOutsideTimeWindow = false;
		final boolean withinWindow = AlarmScheduler.isWithinWindow();
		
		for (final Iterator i = downloadDao.loadAll().iterator(); i.hasNext();) {
			final DownloadInfo info = (DownloadInfo) i.next();
			
			if (info.isInProgress() && !withinWindow) {
				// preempt is true, so even a task that is not done is stopped when the window
				// closes.
				failDownload(info, 2006, true);
				pausedOutsideTimeWindow = true;
			}
		}
		
		return pausedOutsideTimeWindow;
	}

    /**
     * Checks whether the download can proceed. If cannot pass the precondition, update the download's state in database.
     *
     * @param downloadInfo The download information instance.
     */
    private void checkPreconditions(final DownloadInfo downloadInfo) {
		// The checks run in order, each overwriting the last; when several fail, the last one's
		// reason is stored, e.g. no network and outside the window gives 2006.
		if (!NetworkUtils.isNetworkAllowed()) {
			downloadDao.updateStatus(downloadInfo.getId(), DownloadManager.STATUS_FAILED, 2004);
			// The in-memory copy is updated too, so the caller's isQueued check sees the failure.
			downloadInfo.setStatus(DownloadManager.STATUS_FAILED, 2004);
		}
		
		if (BatteryUtils.shouldPauseOnBatteryLow()) {
			downloadDao.updateStatus(downloadInfo.getId(), DownloadManager.STATUS_FAILED, 2005);
			downloadInfo.setStatus(DownloadManager.STATUS_FAILED, 2005);
		}
		
		if (!AlarmScheduler.isWithinWindow()) {
			downloadDao.updateStatus(downloadInfo.getId(), DownloadManager.STATUS_FAILED, 2006);
			downloadInfo.setStatus(DownloadManager.STATUS_FAILED, 2006);
		}
		
		if (!PermissionUtils.hasStoragePermission() && StorageUtils.needsStoragePermission(downloadInfo.getFilePath())) {
			downloadDao.updateStatus(downloadInfo.getId(), DownloadManager.STATUS_FAILED, 2007);
			downloadInfo.setStatus(DownloadManager.STATUS_FAILED, 2007);
		}
	}

    /**
     * Create a download task instance from task info.
     * <p/>
     * No task is created when the maximum number of parallel downloads is reached.
     *
     * @param downloadInfo The download info object.
     * @return The created task, or null if none was created.
     */
    private synchronized ChunkedDownloadTask createTask(final DownloadInfo downloadInfo) {
		ChunkedDownloadTask task;

		// The settings limit is read on each call, so lowering it stops new starts but leaves
		// running tasks alone.
		if (taskMap.size() >= AppSettings.getMaxParallelDownloads()) {
			task = null;
		} else {
			task = new ChunkedDownloadTask(
                    downloadInfo.getId(),
                    downloadInfo.getUrl(),
                    downloadInfo.getFilePath(),
                    AppSettings.getMaxConnectionsPerDownload(),
                    this
            );

			taskMap.put(task.getDownloadId(), task);
		}

        return task;
    }

    List<DownloadInfo> getDownloadInfos() {
		return downloadDao.loadAll();
	}

    private synchronized DownloadTask getTask(final long downloadId) {
		return (DownloadTask) taskMap.get(downloadId);
	}

    private synchronized DownloadTask removeTask(final long downloadId) {
		// Returns null when no task exists for the id; remove is then a no-op.
		final DownloadTask task = (DownloadTask) taskMap.get(downloadId);
		
		taskMap.remove(downloadId);

		return task;
	}

    private synchronized boolean hasActiveTasks() {
		return taskMap.size() > 0;
	}

}
