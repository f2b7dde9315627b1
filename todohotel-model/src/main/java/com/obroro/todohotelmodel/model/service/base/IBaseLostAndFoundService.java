/*
 * Declares bulk creation of lost-and-found records and a lookup of one record by its cleaning
 * ticket id.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JLostAndFound;

import java.util.List;

public interface IBaseLostAndFoundService {

    void createMulti(List<JLostAndFound> list) throws Exception;

    JLostAndFound readByCleaningTicket(long cleaningTicketId) throws Exception;

}
