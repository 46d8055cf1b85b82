/*
 * Holds a date and time as plain integer fields and offers two static checks against the device
 * clock. isBetween parses two date strings into MyDateTime objects, then compares today's year,
 * month and day with each one field by field, so hours and minutes never take part. isSleepTime
 * reads the current hour through a 1-to-24 hour pattern and reports whether it falls in the
 * early-morning window. Neither check keeps state between calls.
 */
package com.tellania.Sarina.general;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDateTime {

    /**
     * The fields are package-private and set through the setters; isBetween fills year, month and
     * day but leaves hour and minute at zero.
     */
    int year;
    int month;
    int day;
    int hour;
    int minute;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Returns true when today lies within the inclusive range from startDate to endDate. Each
     * string needs at least ten characters, with the year in positions 0-3, the month in 5-6 and
     * the day in 8-9; the characters at 4 and 7 are skipped. Shorter input throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. If the start
     * falls after the end, no day passes both tests, so the result is false.
     */
    public static boolean isBetween(String startDate, String endDate) {
        boolean isafter = false;
        boolean isbefore = false;
        Calendar calendar = Calendar.getInstance();

        final int current_day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so one is added to match the 1-12 month parsed from the
        // strings.
        final int current_month = calendar.get(Calendar.MONTH) + 1;
        final int current_year = calendar.get(Calendar.YEAR);

        Log.i("inotidatetime", "current day: " + current_day);
        Log.i("inotidatetime", "current month: " + current_month);
        Log.i("inotidatetime", "current year: " + current_year);

        MyDateTime dt1 = new MyDateTime();
        dt1.setDay(Integer.parseInt(startDate.substring(8,10)));
        dt1.setMonth(Integer.parseInt(startDate.substring(5,7)));
        dt1.setYear(Integer.parseInt(startDate.substring(0,4)));
        Log.i("inotidatetime", "day1: " + dt1.getDay());
        Log.i("inotidatetime", "month1: " + dt1.getMonth());
        Log.i("inotidatetime", "year: " + dt1.getYear());
        Log.i("iNotification", "start date: " + dt1.getYear()+"/"+dt1.getMonth()+"/"+dt1.getDay());

        MyDateTime dt2 = new MyDateTime();
        dt2.setDay(Integer.parseInt(endDate.substring(8,10)));
        dt2.setMonth(Integer.parseInt(endDate.substring(5,7)));
        dt2.setYear(Integer.parseInt(endDate.substring(0,4)));
        Log.i("inotidatetime", "day2: " + dt2.getDay());
        Log.i("inotidatetime", "month2: " + dt2.getMonth());
        Log.i("inotidatetime", "year2: " + dt2.getYear());
        Log.i("iNotification", "end date: " + dt2.getYear()+"/"+dt2.getMonth()+"/"+dt2.getDay());

        // checks both end and start dates
        if(current_year > dt1.getYear())
        {
            isafter = true;
        }
        else if(current_year < dt1.getYear())
        {
            isafter = false;
        }
        else if(current_year == dt1.getYear())
        {
            if(current_month > dt1.getMonth())
            {
                isafter = true;
            }
            else if(current_month < dt1.getMonth())
            {
                isafter = false;
            }
            else  if(current_month == dt1.getMonth())
            {
                // With equal year and month the day decides, and >= makes the start day itself
                // count: start day 15 against current day 15 gives isafter true.
                if(current_day >= dt1.getDay())
                {
                    isafter = true;
                }
                else if(current_day < dt1.getDay())
                {
                    isafter = false;
                }
            }
        }

        if(current_year < dt2.getYear())
        {
            isbefore = true;
        }
        else if(current_year > dt2.getYear())
        {
            isbefore = false;
        }
        else if(current_year == dt2.getYear())
        {
            if(current_month < dt2.getMonth())
            {
                isbefore = true;
            }
            else if(current_month > dt2.getMonth())
            {
                isbefore = false;
            }
            else  if(current_month == dt2.getMonth())
            {
                // <= keeps the end day inclusive as well: with the same year and month, current
                // day 20 against end day 20 still gives isbefore true.
                if(current_day <= dt2.getDay())
                {
                    isbefore = true;
                }
                else if(current_day > dt2.getDay())
                {
                    isbefore = false;
                }
            }
        }

        return isafter && isbefore;
    }

    /**
     * Pattern kk yields hours 1 to 24, and the midnight hour is 24 rather than 0. So 00:15 reads
     * 24 and returns true, 08:59 reads 8 and returns true, and 09:00 reads 9 and returns false.
     */
    public static boolean isSleepTime()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("kk");
        String hour = sdf.format(calendar.getTime());
        int current_hour = Integer.parseInt(hour);
        Log.d("MYTIME", "current_hour: " + current_hour);
        return current_hour <= 8 || current_hour == 24;
    }
}
