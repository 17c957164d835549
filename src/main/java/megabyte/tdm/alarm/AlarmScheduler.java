/*
 * Sets two daily service alarms, one at the configured download start time and one at the end
 * time, each a PendingIntent for the given service class carrying the start or stop action. Times
 * are read from AppSettings as "H:MM" strings, turned into a minute of the day, then into the next
 * wall-clock occurrence. The static isWithinWindow check uses the same settings, so changes to
 * them take effect on alarms only after schedule or reschedule runs again.
 */
package megabyte.tdm.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.util.AlarmHelper;
import megabyte.tdm.util.NetworkUtils;

public final class AlarmScheduler {

  private Context context;
  private AlarmHelper alarmHelper;
  private String startAction;
  private String stopAction;
  private Class serviceClass;

  public AlarmScheduler(Context context, String startAction, String stopAction, Class serviceClass) {
    this.context = context;
    this.alarmHelper = new AlarmHelper(context);
    this.startAction = startAction;
    this.stopAction = stopAction;
    this.serviceClass = serviceClass;
  }

  /**
   * Returns true when scheduling is off, or when the connected interface has scheduling switched
   * off; otherwise whether now falls in the half-open window from start to end.
   */
  public static boolean isWithinWindow() {
    boolean disabled = isDisabled();
    if (disabled) {
      return true;
    }
    boolean wifi = NetworkUtils.isWifiConnected();
    if (wifi && !AppSettings.isDownloadScheduleWifi()) {
      return true;
    }
    boolean mobile = NetworkUtils.isMobileOnly();
    if (mobile && !AppSettings.isDownloadScheduleMobileInterface()) {
      return true;
    }
    int start = parseMinutes(AppSettings.getDownloadSchedulePeriodStartTime());
    int end = parseMinutes(AppSettings.getDownloadSchedulePeriodEndTime());
    int now = currentMinuteOfDay();
    boolean within = false;
    // A start after the end means the window wraps past midnight: with start 22:00 (1320) and end
    // 06:00 (360), 23:00 (1380) is inside and 12:00 (720) is not. Equal start and end give an
    // empty window.
    if (start <= end) {
      if (now >= start && now < end) {
        within = true;
      }
    } else {
      if (now < end || now >= start) {
        within = true;
      }
    }
    return within;
  }

  /**
   * When disabled this leaves any existing alarms in place; reschedule cancels them instead.
   */
  public final void schedule() {
    if (isDisabled()) {
      return;
    }
    scheduleAll();
  }

  private void scheduleAll() {
    scheduleStart();
    scheduleStop();
  }

  public final void cancel() {
    alarmHelper.cancelAlarm(startIntent());
    alarmHelper.cancelAlarm(stopIntent());
  }

  public final void reschedule() {
    if (isDisabled()) {
      cancel();
    } else {
      scheduleAll();
    }
  }

  public final void scheduleStart() {
    int minuteOfDay = parseMinutes(AppSettings.getDownloadSchedulePeriodStartTime());
    long timeInMillis = nextTimeInMillis(minuteOfDay);
    alarmHelper.rescheduleAlarm(timeInMillis, startIntent());
  }

  public final void scheduleStop() {
    int minuteOfDay = parseMinutes(AppSettings.getDownloadSchedulePeriodEndTime());
    long timeInMillis = nextTimeInMillis(minuteOfDay);
    alarmHelper.rescheduleAlarm(timeInMillis, stopIntent());
  }

  private static boolean isDisabled() {
    return !AppSettings.isDownloadScheduleEnabled();
  }

  private static int currentMinuteOfDay() {
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    hour *= 60;
    return hour + minute;
  }

  /**
   * "7:30" gives 7*60+30 = 450. A string without a colon throws ArrayIndexOutOfBoundsException and
   * non-digits throw NumberFormatException.
   */
  private static int parseMinutes(String time) {
    String[] splitted = time.split(":");
    int hour = Integer.parseInt(splitted[0]);
    int minute = Integer.parseInt(splitted[1]);
    return hour * 60 + minute;
  }

  /**
   * At 23:00 (1380) with target 06:00 (360), the alarm is 1440-(1380-360) = 420 minutes ahead. A
   * target equal to the current minute gives 0, firing now. Seconds are dropped by the integer
   * division.
   */
  private static long nextTimeInMillis(int minuteOfDay) {
    long currentMinute = System.currentTimeMillis() / (1000 * 60);
    long currentMinuteOfDay = currentMinuteOfDay();
    long future = currentMinuteOfDay <= minuteOfDay
                ? minuteOfDay - currentMinuteOfDay
                : 1440 - (currentMinuteOfDay - minuteOfDay);
    return (currentMinute + future) * 60 * 1000;
  }

  /**
   * Both alarms use request code 0 and differ only by action, which PendingIntent matching
   * compares, so cancel can rebuild the same intents and cancel them.
   */
  private PendingIntent createPendingIntent(String action) {
    Intent intent = new Intent(action, null, context, serviceClass);
    return PendingIntent.getService(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private PendingIntent startIntent() {
    return createPendingIntent(startAction);
  }

  private PendingIntent stopIntent() {
    return createPendingIntent(stopAction);
  }

}
