/*
 * Service for JClothesTotalAjustment entities that declares only a constructor handing the DAO to
 * ABaseService, so any operation it offers is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesTotalAjustment;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseClothesManualTicketService;

public class JClothesTotalAjustmentService extends ABaseService<JClothesTotalAjustment> implements IBaseClothesManualTicketService {

	public JClothesTotalAjustmentService(IBaseDAO dao) {
		super(dao);
	}

}
