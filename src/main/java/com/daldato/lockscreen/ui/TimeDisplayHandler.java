package com.daldato.lockscreen.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for time transition scrolling in the digital clock.
 * <p>
 * On each message, steps the displayed hours and minutes toward their
 * targets and redraws. Removes pending messages when targets are reached.
 * </p>
 */
final class TimeDisplayHandler extends Handler {
    private DxDigitalTimeDisplay display;

    TimeDisplayHandler(DxDigitalTimeDisplay display) {
        this.display = display;
    }

    /**
     * Step hours and minutes independently first, then update the display digits.
     */
    @Override
    public final void handleMessage(Message msg) {
        // Only message code 1 drives the stepping; whatever posts the message must use that code.
        if (msg.what == 1) {
            display.displayHours = DxDigitalTimeDisplay.stepToward(display.displayHours, display.targetHours);
            display.displayMinutes = DxDigitalTimeDisplay.stepTowardFast(display.displayMinutes, display.targetMinutes);

            display.updateDisplay();

            // Stop the loop when both targets are reached
            if (display.displayHours == display.targetHours && display.displayMinutes == display.targetMinutes) {
                // Pending steps are dropped once both targets match; the sender must re-post while
                // they differ for the animation to continue.
                removeMessages(1);
            }
        }
    }
}
