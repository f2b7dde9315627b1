/*
 * Looks up one exit route ticket from a day timestamp in milliseconds and a room key.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JExitRouteTicket;

public interface IBaseExitRouteTicketService {
    JExitRouteTicket getExitRouteFromDayAndRoom(long dayTimeStampMillis, long roomFk) throws Exception;
}
