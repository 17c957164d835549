/*
 * Schedules wake-up alarms at an absolute wall-clock time, using the most exact AlarmManager call
 * the running Android version offers: exact and allowed while idle from M, exact from KitKat, and
 * plain set before that. rescheduleAlarm cancels any alarm for the same PendingIntent first and
 * then sets it again.
 */
package megabyte.tdm.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * {@link AlarmManager} wrapper.
 */
@SuppressLint("NewApi")
public final class AlarmHelper {

    public AlarmHelper(final Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private AlarmManager alarmManager;

    /**
     * triggerAtMillis is an absolute wall-clock time for RTC_WAKEUP, not a relative interval.
     */
    private void setAlarmCompat(final long triggerAtMillis, final PendingIntent operation) {
        // From KitKat a plain set may be deferred and batched by the system, so setExact is used
        // there; before KitKat plain set alarms fire at the requested time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    public final void setAlarm(final long triggerAtMillis, final PendingIntent operation) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setExactAndAllowWhileIdle lets the alarm fire even while the device is in Doze idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            setAlarmCompat(triggerAtMillis, operation);
        }

    }

    public final void rescheduleAlarm(final long triggerAtMillis, final PendingIntent operation) {

        // Both branches below end in the same AlarmManager call that setAlarm would make for this
        // version, so rescheduling is cancel followed by a normal set.
        cancelAlarm(operation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setAlarm(triggerAtMillis, operation);
        } else {
            setAlarmCompat(triggerAtMillis, operation);
        }

    }

    public final void cancelAlarm(final PendingIntent operation) {
        alarmManager.cancel(operation);
    }

}
