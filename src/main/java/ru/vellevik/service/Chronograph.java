/*
 * Steps a Chrono in place by one hour, day or month and carries into the larger fields. An hour
 * that wraps moves the day, a day that wraps moves the month through stepMonth, and that moves the
 * year. DATE_ChronoDifInt orders two dates field by field, year first.
 */
package ru.vellevik.service;

// Шаги по календарю на месте (dir: 1 - вперёд, 0 - назад); год двузначный (20yy)
public class Chronograph {

    public static int DATE_DaysInMonth(int month, int year) {
        // For years 20yy, every year divisible by 4 is a leap year, which holds for 2000 through
        // 2099.
        if (month == 2)
            return (year % 4 == 0) ? 29 : 28;
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    public static void DATE_BrowseHour(byte dir, Chrono c) {
        if (dir != 0) {
            if (++c.mHour > 23) {
                c.mHour = 0;
                DATE_BrowseDay(dir, c);
            }
        } else if (--c.mHour < 0) {
            c.mHour = 23;
            DATE_BrowseDay(dir, c);
        }
    }

    public static void DATE_BrowseDay(byte dir, Chrono c) {
        if (dir != 0) {
            if (++c.mDay > DATE_DaysInMonth(c.mMonth, c.mYear)) {
                c.mDay = 1;
                stepMonth(c, 1);
            }
        } else if (--c.mDay < 1) {
            // The month is stepped first so the day becomes the last day of the earlier month; 1
            // March of year 24 steps back to 29 February.
            stepMonth(c, -1);
            c.mDay = DATE_DaysInMonth(c.mMonth, c.mYear);
        }
    }

    // день ограничивается длиной нового месяца
    public static void DATE_BrowseMonth(byte dir, Chrono c) {
        stepMonth(c, dir != 0 ? 1 : -1);
        // Clamps the day to the new month's length: 31 January of year 23 steps forward to 28
        // February.
        c.mDay = Math.min(c.mDay, DATE_DaysInMonth(c.mMonth, c.mYear));
    }

    // > 0, если a позже b; 0, если равны; < 0, если раньше
    public static int DATE_ChronoDifInt(Chrono a, Chrono b) {
        int[] x = {a.mYear, a.mMonth, a.mDay, a.mHour, a.mMin, a.mSec};
        int[] y = {b.mYear, b.mMonth, b.mDay, b.mHour, b.mMin, b.mSec};
        // Fields are taken from year down to second, so the first field that differs decides the
        // sign.
        for (int i = 0; i < x.length; i++) {
            if (x[i] != y[i])
                return x[i] > y[i] ? 1 : -1;
        }
        return 0;
    }

    private static void stepMonth(Chrono c, int step) {
        c.mMonth += step;
        if (c.mMonth > 12) {
            c.mMonth = 1;
            c.mYear++;
        } else if (c.mMonth < 1) {
            c.mMonth = 12;
            c.mYear--;
        }
    }
}
