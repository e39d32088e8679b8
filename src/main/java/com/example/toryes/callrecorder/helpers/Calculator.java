/*
 * Integer arithmetic for percentages of values counted in thousands, and for turning milliseconds
 * into a clock string.
 */
package com.example.toryes.callrecorder.helpers;

public class Calculator {
    public int scaleByPercent(int percentage, int maxValue){
        // Truncates to whole thousands before and after scaling: 50 percent of 12345 gives 12 *
        // 0.5 = 6.0, so 6000.
        return ((int) (((maxValue / 1000) * ((double)percentage / 100))))*1000;
    }

    public int percentOf(long number, long target_number){
        Double percentage = 0.0;
        percentage = (((double) ((int)(number / 1000)) / (int)(target_number / 1000))) * 100;
        return percentage.intValue();
    }

    public String formatDuration(long duration){
        int hours = (int) (duration / (60 * 60 * 1000));
        int minutes = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        // 3725000 ms gives 1 hour, 2 minutes and 5 seconds, formatted "1:2:05"; under an hour,
        // 65000 gives "1:05".
        int seconds = (int) (((duration % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

        return (hours>0?(hours + ":"):"") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }
}
