/*
 * Console printing helpers that prefix each message with the current time to the millisecond and
 * format msg with the given args, as printf does. The debug variants print only when Debug is
 * open. The f variants leave out the trailing line separator.
 */
package com.calvonia.framework.base.debug;

import com.calvonia.framework.base.date.DateFormat;

import java.io.PrintStream;

public class SystemOut {
    private SystemOut(){}

    public static void println(Object msg, Object... args) {
        print(System.out, false, true, msg, args);
    }

    public static void debug(Object msg, Object... args) {
        print(System.out, true, true, msg, args);
    }

    public static void printf(Object msg, Object... args) {
        print(System.out, false, false, msg, args);
    }

    public static void debugf(Object msg, Object... args) {
        print(System.out, true, false, msg, args);
    }

    public static void err(Object msg, Object... args) {
        print(System.err, false, true, msg, args);
    }

    public static void errf(Object msg, Object... args) {
        print(System.err, false, false, msg, args);
    }

    /**
     * msg becomes part of the format string, so a literal percent sign in it must be written as
     * %%. The "%n" added here is turned into the platform line separator by printf.
     */
    public static void print(PrintStream printStream, boolean debug, boolean br, Object msg, Object... args) {
        if(debug && Debug.isNotOpen()) {
            return;
        }
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append(DateFormat.style2.formatCurrentTime())
                .append(" ")
                .append(msg);
        if(br) {
            msgBuilder.append("%n");
        }

        printStream.printf(msgBuilder.toString(), args);
    }

    /**
     * Prints the current thread's stack to stderr under a header holding the time and the
     * formatted message. The first frames printed are Thread.getStackTrace and this method itself.
     */
    public static void printStackTrace(boolean debug,String message, Object... args) {
        if(debug && Debug.isNotOpen()) {
            return;
        }
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        System.err.println("##### Stack ##### [" + DateFormat.style2.formatCurrentTime() + "] "+ String.format(message, args));
        for (StackTraceElement element : elements) {
            System.err.println("\tat " + element);
        }
    }
}
