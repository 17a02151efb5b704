/*
 * Date helpers for the age and play-time rules: an age from an ID number, and the hour of the day
 * in the device's default time zone, now or at a given instant.
 */
package com.dranodex.clsdk.utils;

import com.dranodex.clsdk.dialog.RealNameDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    /** Whole years from the birth date in characters 7 to 14 to today; 0 when malformed. */
    public static int getAgeFromIdCard(String idCard) {
        if (!idCard.matches(RealNameDialog.ID_CARD_PATTERN)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates instead of rolling them over, so a birth part of
        // 20001301 gives 0.
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return 0;
        }
        // Subtracting yyyyMMdd numbers and dividing by 10000 counts whole years: born 20080615, on
        // 20240614 this gives 159999 / 10000 = 15, and on 20240615 it gives 16.
        return (Integer.parseInt(format.format(new Date())) - Integer.parseInt(idCard.substring(6, 14))) / 10000;
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
