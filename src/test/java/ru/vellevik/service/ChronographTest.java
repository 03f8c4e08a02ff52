/*
 * Tests Chronograph's hour, day and month stepping and its field comparison on Chrono values with
 * two-digit years (0 is 2000 per the leap-year check). Results are compared as dd.MM.yy HH:mm:ss
 * strings through Chrono.formatLongDate.
 */
package ru.vellevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChronographTest {

    /**
     * Direction flag passed first to the DATE_Browse methods: 0 steps back, 1 steps forward.
     */
    private static final byte BACK = 0;
    private static final byte FORWARD = 1;

    /**
     * Only day, month, year and hour are set; the expected strings show a new Chrono's minutes and
     * seconds as zero.
     */
    private static Chrono date(int day, int month, int year, int hour) {
        Chrono c = new Chrono();
        c.mDay = day;
        c.mMonth = month;
        c.mYear = year;
        c.mHour = hour;
        return c;
    }

    private static void assertDate(String expected, Chrono c) {
        assertEquals(expected, Chrono.formatLongDate(c));
    }

    @Test
    public void stepsAcrossMonthAndYearEnds() {
        Chrono c = date(30, 4, 24, 23);
        // 23:00 on 30 April plus one hour must roll over to 00:00 on 1 May, and the step back must
        // undo it exactly.
        Chronograph.DATE_BrowseHour(FORWARD, c);
        assertDate("01.05.24 00:00:00", c);
        Chronograph.DATE_BrowseHour(BACK, c);
        assertDate("30.04.24 23:00:00", c);

        c = date(31, 12, 23, 5);
        Chronograph.DATE_BrowseDay(FORWARD, c);
        assertDate("01.01.24 05:00:00", c);
        Chronograph.DATE_BrowseDay(BACK, c);
        assertDate("31.12.23 05:00:00", c);

        c = date(15, 12, 23, 0);
        // Month 12 forward wraps to month 1 of year 24, and back again to 12 of year 23.
        Chronograph.DATE_BrowseMonth(FORWARD, c);
        assertDate("15.01.24 00:00:00", c);
        Chronograph.DATE_BrowseMonth(BACK, c);
        assertDate("15.12.23 00:00:00", c);
    }

    @Test
    public void handlesFebruaryOfLeapAndCommonYears() {
        Chrono c = date(28, 2, 24, 0);
        Chronograph.DATE_BrowseDay(FORWARD, c);
        assertDate("29.02.24 00:00:00", c);
        Chronograph.DATE_BrowseDay(FORWARD, c);
        assertDate("01.03.24 00:00:00", c);
        Chronograph.DATE_BrowseDay(BACK, c);
        assertDate("29.02.24 00:00:00", c);

        c = date(1, 3, 23, 0);
        Chronograph.DATE_BrowseDay(BACK, c);
        assertDate("28.02.23 00:00:00", c);

        // "последний месяц" от 31 марта: день ограничен длиной февраля
        c = date(31, 3, 24, 0);
        Chronograph.DATE_BrowseMonth(BACK, c);
        assertDate("29.02.24 00:00:00", c);
        // Arguments are (month, year).
        assertEquals(29, Chronograph.DATE_DaysInMonth(2, 0)); // 2000 - високосный
        assertEquals(28, Chronograph.DATE_DaysInMonth(2, 25));
    }

    @Test
    public void comparesAllFields() {
        Chrono a = date(1, 1, 24, 0);
        Chrono b = date(31, 12, 23, 23);
        // Year is compared before day, month and hour: 01.01.24 00:00 is later than 31.12.23 23:00
        // even though its day, month and hour are smaller.
        assertTrue(Chronograph.DATE_ChronoDifInt(a, b) > 0);
        assertTrue(Chronograph.DATE_ChronoDifInt(b, a) < 0);
        b.copyFrom(a);
        assertEquals(0, Chronograph.DATE_ChronoDifInt(a, b));
        a.mSec = 1;
        // After copyFrom the two are equal; seconds alone (1 against 0) then decide the result.
        assertTrue(Chronograph.DATE_ChronoDifInt(a, b) > 0);
    }
}
