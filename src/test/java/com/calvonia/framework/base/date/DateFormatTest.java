/*
 * Checks that DateFormat styles round-trip a date, parse a compact digit date at local midnight,
 * and report input they can't parse.
 */
package com.calvonia.framework.base.date;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DateFormatTest {

    @Test
    void formatAndParse() {
        Date date = new Date(1767323045123L);
        // Equality includes milliseconds, so style2 has to keep them through format and parse.
        assertEquals(date, DateFormat.style2.parse(DateFormat.style2.format(date)));
        // The expected value is built in the system default zone, so it holds wherever the test
        // runs.
        assertEquals(Date.from(LocalDate.of(2026, 1, 2).atStartOfDay(ZoneId.systemDefault()).toInstant()),
                DateFormat.style3.parse("20260102"));
        // The failure message must carry the rejected text.
        RuntimeException e = assertThrows(RuntimeException.class, () -> DateFormat.style1.parse("not a date"));
        assertTrue(e.getMessage().contains("not a date"));
    }
}
