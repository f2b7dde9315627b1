/*
 * Service for JMaintenanceCategory entities that declares only a constructor passing the DAO to
 * ABaseService, so every other operation is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMaintenanceCategory;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMaintenaceTypeService;

public class JMaintenanceCategoryService extends ABaseService<JMaintenanceCategory> implements IBaseMaintenaceTypeService {

	public JMaintenanceCategoryService(IBaseDAO dao) {
		super(dao);
	}

}
