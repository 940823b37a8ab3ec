/*
 * Lets the user pick between 0 and 60 minutes on a SeekBar whose 0–100 progress is scaled to
 * minutes, and shows the choice in a label. Subclasses supply the starting minutes and handle the
 * cancel and set buttons, then read the result through getMinutes or getMillis.
 * getScheduledMinutes reads a scheduled turn-off time from the app preferences and turns it into
 * the whole minutes remaining.
 */
package com.jalrolix.keeng.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.BzLog;
import com.jalrolix.keeng.util.PrefsManager;
import com.vttm.keeng.R;

/**
 * Dialog for choosing the sleep timer minutes with a SeekBar.
 */
public abstract class SleepTimerDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Button btnCancel, btnSet;
    TextView dialogTitle;
    TextView labelSleepTime;
    SeekBar seekBar;
    PrefsManager settings;
    /**
     * The minutes currently chosen; the seekbar listener rewrites this value on every progress
     * change.
     */
    int selectedMinutes = 0;

    public SleepTimerDialog(Context context) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_sleep);
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        this.setCancelable(true);
        settings = PrefsManager.openAppPrefs(getContext());
        dialogTitle = (TextView) findViewById(R.id.dialogx_textview);
        labelSleepTime = (TextView) findViewById(R.id.lbl_sleep_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar_timer);
        seekBar.setOnSeekBarChangeListener(this);
        btnCancel = (Button) findViewById(R.id.btn_boqua);
        btnSet = (Button) findViewById(R.id.btn_set);
        btnCancel.setOnClickListener(this);
        btnSet.setOnClickListener(this);
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        selectedMinutes = getDefaultMinutes();
        // SeekBar.setProgress fires onProgressChanged, which recomputes selectedMinutes from the
        // truncated progress. For example, 30 minutes gives progress 50 and comes back as 30, but
        // 25 gives 41 and would come back as 24, so the default is restored afterwards.
        if (selectedMinutes > 0) {
            BzLog.logWarningTagged(TAG,"value  "+selectedMinutes+ getSeekBarProgress());
            int defaultMinutes = selectedMinutes;
            seekBar.setProgress(getSeekBarProgress());
            selectedMinutes = defaultMinutes;
            // The label capitalizes the first letter of the minutes string and lowercases the
            // rest.
            labelSleepTime.setText(selectedMinutes + " "
                    + getContext().getString(R.string.minutes).substring(0, 1).toUpperCase()
                    + getContext().getString(R.string.minutes).substring(1).toLowerCase());
        } else {
            // With no positive default, the minutes come from the seekbar's starting progress; for
            // example, progress 50 gives 30.
            selectedMinutes = (int) (seekBar.getProgress() / 100.0 * 60);
            labelSleepTime.setText(selectedMinutes + " "
                    + getContext().getString(R.string.minutes).substring(0, 1).toUpperCase()
                    + getContext().getString(R.string.minutes).substring(1).toLowerCase());
        }
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
    }

    @Override
    public String getScreenName() {
        return "DialogSleepTimer";
    }

    /**
     * SeekBar progress (0-100) for the selected minutes
     *
     * @return the progress value
     */

    public int getSeekBarProgress() {
        // The result is truncated: 45 minutes gives 75, and 25 minutes gives 41.
        return (int) (selectedMinutes * 100.0 / 60);
    }

    // Initial minutes shown in the label
    public abstract int getDefaultMinutes();

    // Selected time in milliseconds
    public int getMillis() {
        // For example, 30 minutes gives 1,800,000 milliseconds.
        return (selectedMinutes * 60 * 1000);
    }

    // Selected time in minutes
    public int getMinutes() {
        return selectedMinutes;
    }

    /**
     * Returns 30 when no turn-off is scheduled or the stored time has already passed. A missing
     * stored time defaults to now, which also gives 30. Otherwise the remaining time is rounded up
     * to whole minutes: 90,000 ms left is 1 full minute plus 30,000 ms, so the result is 2.
     */
    public int getScheduledMinutes() {
        if (settings.getBoolean("SCHEDULE_TURN_OFF", false)) {
            long scheduledTime = settings.getLong("SCHEDULE_TURN_OFF_TIME",
                    System.currentTimeMillis());
            long currentTime = System.currentTimeMillis();
            long left = scheduledTime - currentTime;
            if(left <= 0) {
                return 30;
            }
            int mins = (int) (left / (60 * 1000));
            if (left % (60 * 1000) > 0) {
                mins++;
            }
            return mins;
        } else
            return 30;
    }

    public abstract void onCancel();

    public abstract void onSet();

    @Override
    public void onClick(View v) {
        // The subclass handlers decide whether the dialog closes.
        switch (v.getId()) {
            case R.id.btn_boqua:
                onCancel();
                break;
            case R.id.btn_set:
                onSet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 99 gives 59.4 minutes, truncated to 59; only progress 100 reaches 60.
        selectedMinutes = (int) (((double) progress / 100.0) * 60);
        labelSleepTime.setText(selectedMinutes + " " + getContext().getString(R.string.minutes).substring(0, 1).toUpperCase()
                + getContext().getString(R.string.minutes).substring(1).toLowerCase());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void setTitle(int resId) {
        // Writes to the layout's title view, since the window title feature is removed in the
        // constructor; the call does nothing before initViews has looked up the view.
        if (dialogTitle != null) {
            dialogTitle.setText(resId);
        }
    }
}
