package com.norralix.santalucia.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ParseLocalTime {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Reformats a UTC "yyyy-MM-dd HH:mm:ss" string in the device's default time zone. If parsing
     * fails, the input is returned unchanged.
     */
    public static String parseDateTime(String utcDate) {
        SimpleDateFormat utc = new SimpleDateFormat(FORMAT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(FORMAT).format(utc.parse(utcDate));
        } catch (ParseException e) {
            return utcDate;
        }
    }
}
