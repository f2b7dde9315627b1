/*
 * Declares removal of discrepancies matched by a Joda LocalDate occupation date together with a
 * room.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JRoom;

import org.joda.time.LocalDate;

public interface IBaseDiscrepancyService {
	void deleteByDateAndRoom(LocalDate occupationDate, JRoom room) throws Exception;
}
