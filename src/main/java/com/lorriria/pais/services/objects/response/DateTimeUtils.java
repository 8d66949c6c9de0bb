package com.lorriria.pais.services.objects.response;

/**
 * Date Time utils class.
 */
class DateTimeUtils {

    /**
     * Despite the name, the pattern is year-month-day followed by a literal T, then the time.
     */
    public static final String DATE_FORMAT_dd_MM_yyyy_T_HH_mm_ss = "yyyy-MM-dd'T'HH:mm:ss";
}
