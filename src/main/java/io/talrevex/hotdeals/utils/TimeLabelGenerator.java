/*
 * Turns a post's write time into a relative label: seconds, minutes or hours ago, or "just now".
 * Both generate overloads render the current time as a "yyyy-MM-dd HH:mm:ss" string and pass both
 * strings to getElapsedTime. getElapsedTime parses the two strings with the same pattern in the
 * default zone, takes the difference in seconds and picks one bucket. Posts a day old or older, or
 * dated in the future, get their original timestamp string back.
 */
package io.talrevex.hotdeals.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeLabelGenerator {
    public static String generate(String postWriteDate) {
        Date date = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String mCurrentDate = dateFormat.format(date);
        try {
            // If parsing fails, getElapsedTime catches the error itself and returns "". So an
            // unparsable input string yields an empty label, not the input.
            postWriteDate = getElapsedTime(postWriteDate, mCurrentDate, null);

        } catch (Exception pe) {
        }

        return postWriteDate;
    }

    public static String generate(Date postWriteDate) {
        Date date = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A Date input is formatted first so that both sides go through the same string
            // pattern as the String overload.
            return getElapsedTime(dateFormat.format(postWriteDate), dateFormat.format(date), null);
        } catch (Exception e) {
            return dateFormat.format(postWriteDate);
        }
    }

    protected static String getElapsedTime(final String begin_time, final String end_time, String dateFormatStr) throws Exception {
        String result = "";
        long oset;


        String formatStr = (null == dateFormatStr) ? "yyyy-MM-dd HH:mm:ss" : dateFormatStr;

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        try {
            Date start_date = sdf.parse(begin_time);
            Date end_date = sdf.parse(end_time);

            // The difference is truncated to whole seconds. For example, 3725 s gives hour 1,
            // minute 2, sec 5, which maps to "1시간 전". 90 s gives hour 0, minute 1, which maps to
            // "1분 전".
            oset = end_date.getTime() - start_date.getTime();
            oset = oset / 1000;

            long secOfMin = 60;

            long max_count = 99;

            long hour = (oset / secOfMin) / 60;
            long minute = (oset / secOfMin) % 60;
            long sec = oset % 60;

            // Any hour count of 24 or more already falls to the timestamp branch, so this cap does
            // not change the label.
            if (hour > max_count) {
                hour = max_count;
            }

            if (hour < 24 && hour >= 1) {
                result = hour + "시간 전";
            } else if (hour < 1 && minute < 60 && minute >= 1) {
                result = minute + "분 전";
            } else if (hour < 1 && minute < 1 && sec < 60 && sec >= 1) {
                result = sec + "초 전";
            } else if (hour == 0 && minute == 0 && sec == 0) {
                // This case is reached when the gap is under one second, for example 800 ms, which
                // truncates to 0.
                result = "지금 막";
            } else {
                // This branch covers gaps of 24 hours or more, and negative gaps. For example, -30
                // s gives minute 0 and sec -30, which fits no earlier bucket.
                result = begin_time;
            }

        } catch (ParseException pe) {
            result = "";
            pe.printStackTrace();
        }

        return result;
    }
}
