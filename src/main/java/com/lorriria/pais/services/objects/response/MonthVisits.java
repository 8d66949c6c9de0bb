/*
 * Wraps the daily_visits JSON list as DailyVisits objects. The field has no accessor in this
 * class.
 */
package com.lorriria.pais.services.objects.response;

import com.lorriria.pais.object.DailyVisits;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MonthVisits {

    @JsonProperty("daily_visits")
    private List<DailyVisits> dailyVisits;
}
