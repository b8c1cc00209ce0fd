/*
 * Fixed date patterns, each holding one SimpleDateFormat per thread through Netty's
 * FastThreadLocal, because SimpleDateFormat keeps mutable state and is not thread safe. Parse
 * failures are rethrown as unchecked exceptions.
 */
package com.calvonia.framework.base.date;

import io.netty.util.concurrent.FastThreadLocal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public enum DateFormat {
    style1("yyyy-MM-dd HH:mm:ss"),
    style2("yyyy-MM-dd HH:mm:ss SSS"),
    style3("yyyyMMdd")
    ;

    private final FastThreadLocal<SimpleDateFormat> dateFormatFastThreadLocal;


    DateFormat(final String format) {
        // The formatter is created lazily, on the first get() in each thread.
        dateFormatFastThreadLocal = new FastThreadLocal<SimpleDateFormat>(){
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(format);
            }
        };
    }

    /**
     * 解析
     */
    public Date parse(String dateStr) {
        try {
            return dateFormatFastThreadLocal.get().parse(dateStr);
        } catch (ParseException e) {
            throw new RuntimeException("parse date error! dateStr: " + dateStr);
        }
    }

    /**
     * The time is epoch milliseconds, formatted in the JVM default time zone.
     */
    public String format(final long time) {
        return format(new Date(time));
    }

    public String format(final Date date) {
        return dateFormatFastThreadLocal.get().format(date);
    }

    public String formatCurrentTime() {
        return this.format(new Date());
    }
}
