/*
 * Asks whether cleaning tickets exist for a single day or for a start-to-end range, all given as
 * long values.
 */
package com.obroro.todohotelmodel.model.service.base;

public interface IBaseCleaningTicketService {
	boolean hasCleaningTicketForPeriod(long start, long end) throws Exception;
	boolean hasCleaningTicketForDay(long day) throws Exception;
}
