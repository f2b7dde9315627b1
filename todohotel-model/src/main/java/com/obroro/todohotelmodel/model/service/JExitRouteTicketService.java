/*
 * Exit-route ticket service that finds a room's ticket for one day and can mark it as a free room.
 * The day lookup builds a criteria map for the room and a one-day time window and reads through
 * the inherited readByCriteria. Marking sets the status and checked time, then saves through the
 * service instance returned by JServiceLocator.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AExitRouteTicketCriteria;
import com.obroro.todohotelmodel.model.service.base.IBaseExitRouteTicketService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class JExitRouteTicketService extends ABaseService<JExitRouteTicket> implements IBaseExitRouteTicketService {

	public JExitRouteTicketService(IBaseDAO dao) {
		super(dao);
	}

	@Override
	public JExitRouteTicket getExitRouteFromDayAndRoom(long roomFk, long day) throws Exception {
		Map<Long, Object> criteria = new HashMap<>();
		criteria.put(AExitRouteTicketCriteria.ROOM_FK_EQ, roomFk);
		// Both bounds are midnights in the JVM default time zone: the start of the day containing
		// day, and the start of the next day.
		criteria.put(AExitRouteTicketCriteria.DATE_GT, new LocalDate(day).toDateTimeAtStartOfDay().getMillis());
		criteria.put(AExitRouteTicketCriteria.DATE_LT, new LocalDate(day).plusDays(1).toDateTimeAtStartOfDay().getMillis());
		
		List<JExitRouteTicket> result = readByCriteria(criteria);
		// If several tickets fall in the window, only the first one the read returns is used; an
		// empty result gives null.
		return result.isEmpty() ? null : result.get(0);
	}
	
	private void setExitRouteTicketAsFreeRoom(JExitRouteTicket exitRouteTicket) throws Exception {
		// A null ticket, as returned when the room has none for the day, is ignored without error.
		if(exitRouteTicket != null){
			exitRouteTicket.setStatus(EExitRouteTicketStatus.FREE_ROOM);
			exitRouteTicket.setCheckedTime(System.currentTimeMillis());
			JServiceLocator.getExitRouteTicketService().update(exitRouteTicket);
		}
	}
	
	public void setExitRouteTicketAsFreeRoom(JRoom room) throws Exception {
		// Uses the current time as the day, so it acts on today's ticket; room must not be null.
		setExitRouteTicketAsFreeRoom(getExitRouteFromDayAndRoom(room.getId(), System.currentTimeMillis()));
	}
}
