/*
 * Declares occupation operations: a dump, a refresh of one room's occupation for a date in
 * milliseconds, and a check for whether a dump exists for a day. It also declares criteria reads,
 * plus occupation figures returned as a map from string keys to percentages.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.JRoom;

import java.util.List;
import java.util.Map;

public interface IBaseOccupationService {

    void dumpOccupation() throws Exception;

    void updateOccupationForDate(JRoom room, long dateInMillis) throws Exception;

    boolean hasDumpForDate(long day) throws Exception;

    Map<String, Double> readOccupationAsPercentage(Map<Long, Object> criteria) throws Exception;

    List<JOccupation> readByCriteria(Map<Long, Object> criteria) throws Exception;

}
