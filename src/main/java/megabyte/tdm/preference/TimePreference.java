/*
 * Stores a time of day as an "hour:minute" string preference, edited in a 24-hour TimePicker
 * dialog. onSetInitialValue parses the stored or default string into hour and minute,
 * onBindDialogView copies them into the picker, and onDialogClosed reads the picker back and
 * persists the new string.
 */
package megabyte.tdm.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import vdd.fanigold.R;

public class TimePreference extends DialogPreference {

	private int hour = 0;
	private int minute = 0;

    private TimePicker picker = null;

    public TimePreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);

        setPositiveButtonText(R.string.doneBtn);
        setNegativeButtonText(R.string.cancelBtn);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return (picker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            hour = picker.getCurrentHour();
            minute = picker.getCurrentMinute();

            // Numbers are not zero-padded, so 9 hours 5 minutes is saved as "9:5", which the
            // parsing below still reads back.
            String time = String.valueOf(hour) + ":" + String.valueOf(minute);

            // If the change listener returns false, nothing is persisted, although hour and minute
            // already hold the picked values.
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    	String time = restoreValue ? getPersistedString(defaultValue == null ? "00:00" : defaultValue.toString()) : defaultValue.toString();
    	// Expects an "H:M" shape; "07:30" splits into 7 and 30.
    	hour = Integer.parseInt(time.split(":")[0]);
    	minute = Integer.parseInt(time.split(":")[1]);
    }
}
