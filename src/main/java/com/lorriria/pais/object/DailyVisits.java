package com.lorriria.pais.object;

/**
 * One day of MonthVisits. Nothing reads its content, so no field is mapped; Jackson skips the
 * unknown keys.
 */
public class DailyVisits {
}
