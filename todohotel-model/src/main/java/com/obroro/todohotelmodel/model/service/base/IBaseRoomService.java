/*
 * Declares batch room status transitions: occupied rooms to dirty, blocked dirty rooms to the
 * given cleaning and occupation statuses, and updates driven by provided checkouts. It also
 * declares blocking the rooms not cleaned on a Joda LocalDate, returning them, and setting the
 * next cleaning type ids for one room.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

public interface IBaseRoomService {
	void changeOccuppiedRoomsToDirty() throws Exception;

	void updateOccupationAndCleaningStatusByBlockedDirtyStatus(ERoomCleaningStatus cleaningStatus,
			EOccupationStatus occupationStatus) throws Exception;

	void updateOccupationStatusByProvidedCheckout() throws Exception;

	List<JRoom> blockRoomsWichWasNotCleanOnDay(LocalDate day) throws Exception;

	void updateNextCleaningType(Set<Long> nextCleaningType, long roomFk) throws Exception;
}
