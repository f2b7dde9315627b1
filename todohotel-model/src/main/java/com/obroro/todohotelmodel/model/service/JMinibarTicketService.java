/*
 * Ticket service for JMinibarChecklistTicket entities that declares only a constructor passing the
 * DAO to ABaseTicketService, so every other operation is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelmodel.model.base.ABaseTicketService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMinibarTicketService;

public class JMinibarTicketService extends ABaseTicketService<JMinibarChecklistTicket> implements IBaseMinibarTicketService {

	public JMinibarTicketService(IBaseDAO dao) {
		super(dao);
	}

}
