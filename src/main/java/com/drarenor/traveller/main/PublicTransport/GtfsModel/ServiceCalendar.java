/*
 * Holds one service pattern read from the reader (a weekday bitmask, a start and end bound, and
 * exception days) and answers whether service runs on a given day. The static helpers convert
 * between Date and a minute count anchored by fixed constants: they derive a day number from the
 * minutes, split it into a year and a day of the year, and let Calendar produce the date fields.
 */
package com.drarenor.traveller.main.PublicTransport.GtfsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ServiceCalendar {
    private short startDate;
    private short endDate;
    private byte weekdays;
    private short[] exceptions;


    ServiceCalendar(GtfsReader database) {
        // The field order must match the file: one weekday byte, two shorts, a varint count, then
        // that many shorts.
        this.weekdays = database.readByte();
        this.startDate = database.readShort();
        this.endDate = database.readShort();
        int exceptions = database.readVarInt();
        if (exceptions > 0) {
            // The array grows by doubling, capped at the count: 40 exceptions go 16, 32, 40.
            short[] days = new short[Math.min(exceptions, 16)];

            for (int i = 0; i < exceptions; ++i) {
                if (i == days.length) {
                    days = Arrays.copyOf(days, (int) Math.min((long) exceptions, 2L * days.length));
                }
                days[i] = database.readShort();
            }
            this.exceptions = days;
        }
    }


    public static int dayToDateInt(int day) {
        Calendar cal = Calendar.getInstance();
        // Resetting to 0 keeps the current time of day out of the fields that are not set below.
        cal.setTimeInMillis(0L);
        // Minutes to a day count, then split into year and day of year
        int nd = day / 1440 + 730134;
        int y = (4 * nd ) / 1461;
        int ndoy = (nd) - (365 * y + y / 4) + 1;

        cal.set(Calendar.YEAR, y + 1);
        cal.set(Calendar.DAY_OF_YEAR, ndoy);
        int year = cal.get(Calendar.YEAR);
        // The result is packed as YYMMDD: March 5, 2024 gives 240305.
        return ((year % 2000) * 10000) + ((cal.get(Calendar.MONTH) + 1) * 100) + (cal.get(Calendar.DAY_OF_MONTH));
    }

    public static int dateToDay(Date dt) {
        Calendar cal = Calendar.getInstance();
        // A null date leaves the calendar at the current time.
        if (dt != null) {
            cal.setTime(dt);
        }
        int y = cal.get(Calendar.YEAR) - 1;
        return (y * 365 + y / 4 + cal.get(Calendar.DAY_OF_YEAR) - 730135) * 24 * 60 + (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
    }


    public static int parseDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        Date dt = null;
        try {
            // If parsing fails, dt stays null, so the result is the current time.
            dt = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToDay(dt);
    }

    public static int getDayOfWeek(int date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);

        int nd = date/ 1440 + 730134;

        int y = (4 * nd ) / 1461;


        int ndoy = nd - (365 * y + y / 4) + 1;

        cal.set(Calendar.YEAR, y + 1);
        cal.set(Calendar.DAY_OF_YEAR, ndoy);
        // Calendar numbering: 1 is Sunday and 7 is Saturday.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static Date toDate(int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0L);
        int nd = day / 1440 + 730134;
        int y = (4 * nd ) / 1461;
        // The remainder within the day becomes the hour and minute, e.g. 605 gives 10:05.
        int daily = day % 1440;
        cal.set(Calendar.YEAR, y + 1);
        cal.set(Calendar.DAY_OF_YEAR, nd - (365 * y + y / 4) + 1);
        cal.set(Calendar.HOUR_OF_DAY, daily / 60);
        cal.set(Calendar.MINUTE, daily % 60);
        return cal.getTime();
    }

    public boolean runsOn(int dayno) {
        boolean runs = false;
        // The weekdays count only between the start and end dates.
        if ((this.startDate != 0 || this.endDate != 0) && dayno >= this.startDate && dayno <= this.endDate) {
            // Bit (dayno + 6) % 7 of the mask is tested: day 1 tests bit 0, and day 0 tests bit 6.
            runs = (this.weekdays & 1 << (dayno + 6) % 7) > 0;
        }

        if (this.exceptions != null) {
            short[] exceptionDays = this.exceptions;
            int count = this.exceptions.length;

            for (int i = 0; i < count; ++i) {
                int exc = exceptionDays[i];
                if (dayno == exc) {
                    // An exception flips the result, so it can either add or cancel service on
                    // that day; only the first match counts.
                    runs = !runs;
                    break;
                }
            }
        }

        return runs;
    }
}
