/*
 * A LinearLayout that inflates fields for hours and minutes and shows a time kept as separate
 * displayed and target values. setTimeInSeconds and setTime store the target. updateDisplay writes
 * the displayed values into the text fields and queues message 1 on a TimeDisplayHandler 40 ms
 * later. stepToward and stepTowardFast each give one step of a displayed value toward its target.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lockscreen.R;

public class DxDigitalTimeDisplay extends LinearLayout implements View.OnClickListener {

    private TextView hoursText;
    private TextView hoursLabel;
    private TextView minutesText;
    private TextView minutesLabel;

    /**
     * The display values are what the text shows; the target values are what setTime last asked
     * for.
     */
    int displayMinutes;
    int displayHours;
    int targetMinutes;
    int targetHours;

    private OnClickListener clickListener = null;
    private Handler refreshHandler = new TimeDisplayHandler(this);

    public DxDigitalTimeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.digital_time_display, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOnClickListener(this);

        hoursText = (TextView) this.findViewById(R.id.digital_time_text_hours);
        hoursLabel = (TextView) this.findViewById(R.id.digital_time_text_hours_lable);
        minutesText = (TextView) this.findViewById(R.id.digital_time_text_minutes);
        minutesLabel = (TextView) this.findViewById(R.id.digital_time_text_minutes_lable);

        this.setClickable(true);
        this.setFocusable(true);

        // Children are kept from taking focus, so the whole display takes focus and clicks as one
        // view.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }


    public final void setTimeInSeconds(int time) {
        int hour = 0;
        int minute = 0;

        // Splits the seconds into whole hours and minutes and drops the leftover seconds; e.g.
        // 3725 gives 1 hour with 125 left, so 2 minutes. Under 60, both are 0.
        if (time >= 3600) {
            hour = time / 3600;
            time -= hour * 3600;
        }

        if (time >= 60) {
            minute = time / 60;
        }

        this.setTime(hour, minute);
    }

    public final void setTime(int hour, int minutes) {

        this.targetHours = hour;

        // From 100 hours up, the minutes target is forced to 0.
        if (hour >= 100) {
            this.targetMinutes = 0;
        } else {
            this.targetMinutes = minutes;
        }
        // updateDisplay shows the current display values, not the new targets.
        updateDisplay();
    }

    final void updateDisplay() {
        // Zero or negative values show as 0; minutes 1 to 9 get a leading zero, but 0 stays a
        // single digit.
        String hourStr = displayHours > 0 ? String.valueOf(displayHours) : String.valueOf(0);
        String minuteStr = displayMinutes > 0 ? String.valueOf(displayMinutes) : String.valueOf(0);
        if (displayMinutes > 0 && displayMinutes < 10) {
            minuteStr = "0" + minuteStr;
        }

        hoursText.setText(hourStr);
        minutesText.setText(minuteStr);

        // Every call queues another message 1 on refreshHandler 40 ms later.
        refreshHandler.sendEmptyMessageDelayed(1, 40);
    }

    public final void setDigitColor(int color) {
        hoursText.setTextColor(color);
        hoursLabel.setTextColor(color);
        minutesText.setTextColor(color);
        minutesLabel.setTextColor(color);
    }

    static int stepToward(int display, int target) {
        if (display > target) {
            --display;
        } else if (display < target) {
            ++display;
        }
        return display;
    }

    // moves by 7 while far from the target, then one step at a time
    static int stepTowardFast(int display, int target) {
        // Example: going from 20 toward 3, the steps are 13, 6, 5, 4, 3.
        if (Math.abs(display - target) <= 7) {
            display = stepToward(display, target);
        } else if (display > target) {
            display -= 7;
        } else if (display < target) {
            display += 7;
        }
        return display;
    }

    @Override
    public void onClick(View v) {
    }
}
