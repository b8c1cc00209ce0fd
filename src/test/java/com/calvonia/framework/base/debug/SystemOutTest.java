/*
 * Checks SystemOut by redirecting System.out into a buffer. Debug output must follow a debug flag
 * that Debug reads only once, and println must prefix a timestamp with milliseconds.
 */
package com.calvonia.framework.base.debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SystemOutTest {

    /**
     * Swaps System.out only for the run and restores it in finally, so a failing print still
     * leaves the real stream in place.
     */
    private static String capture(Runnable print) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            print.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void debugIsReadOnceAndGatesDebugOutput() {
        // Flipping the property after the first read must not change isOpen(), which shows the
        // value is kept from that read.
        boolean open = Debug.isOpen();
        System.setProperty(Debug.GAME_DEBUG_PROPERTIES_KEY, String.valueOf(!open));
        try {
            assertEquals(open, Debug.isOpen());
        } finally {
            // Restores the property so later tests see the starting value.
            System.setProperty(Debug.GAME_DEBUG_PROPERTIES_KEY, String.valueOf(open));
        }
        // Debug output appears exactly when debug is open and is empty otherwise.
        assertEquals(open, !capture(() -> SystemOut.debug("hidden %d", 1)).isEmpty());
    }

    @Test
    void printlnWritesTimestampMessageAndLineBreak() {
        String line = capture(() -> SystemOut.println("hello %s", "world"));
        // Expected form: date, time, three-digit milliseconds, the formatted message, then the
        // platform line separator.
        assertTrue(line.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} \\d{3} hello world" + System.lineSeparator()), line);
    }
}
