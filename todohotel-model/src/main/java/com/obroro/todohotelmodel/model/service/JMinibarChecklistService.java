/*
 * Service for JMinibarChecklist entities; it declares only a constructor handing the DAO to
 * ABaseService, so all other behaviour is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMinibarChecklist;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMinibarChecklistService;

public class JMinibarChecklistService extends ABaseService<JMinibarChecklist> implements IBaseMinibarChecklistService {

	public JMinibarChecklistService(IBaseDAO dao) {
		super(dao);
	}

}
