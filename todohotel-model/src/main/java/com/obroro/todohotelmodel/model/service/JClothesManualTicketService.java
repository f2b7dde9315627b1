package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesManualTicket;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseClothesManualTicketService;

/**
 * Serviço de acesso ao dado de JClothesManualTicket.
 * 
 */
public class JClothesManualTicketService extends ABaseService<JClothesManualTicket> implements IBaseClothesManualTicketService {

	/**
	 * Construtor.
	 *
	 * @param dao DAO a ser utilizado.
	 */
	public JClothesManualTicketService(IBaseDAO dao) {
		// Only the inherited base operations are offered; storage depends on the DAO passed in.
		super(dao);
	}
}
