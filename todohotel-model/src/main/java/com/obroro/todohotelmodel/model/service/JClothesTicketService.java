/*
 * Ticket service for JClothesChecklistTicket entities that declares only a constructor passing the
 * DAO to ABaseTicketService, so every other operation is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesChecklistTicket;
import com.obroro.todohotelmodel.model.base.ABaseTicketService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseClothesTicketService;

public class JClothesTicketService extends ABaseTicketService<JClothesChecklistTicket> implements IBaseClothesTicketService {

	public JClothesTicketService(IBaseDAO dao) {
		super(dao);
	}

}
