/*
 * Service for JMessageRestriction entities that declares only a constructor passing the DAO to
 * ABaseService, so every other operation is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMessageRestriction;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMessageRestrictionService;

public class JMessageRestrictionService extends ABaseService<JMessageRestriction> implements IBaseMessageRestrictionService {

	public JMessageRestrictionService(IBaseDAO dao) {
		super(dao);
	}

}
