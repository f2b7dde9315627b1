/*
 * Service for JInspectionRegister entities; its constructor hands the DAO to ABaseService, and
 * every other operation is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

public class JInspectionRegisterService extends ABaseService<JInspectionRegister> {

	public JInspectionRegisterService(IBaseDAO dao) {
		super(dao);
	}

}
