/*
 * Service for JMaintenanceType entities; it declares only a constructor handing the DAO to
 * ABaseService, so all other behaviour is inherited.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMaintenanceType;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMaintenaceTypeService;

public class JMaintenanceTypeService extends ABaseService<JMaintenanceType> implements IBaseMaintenaceTypeService {

	public JMaintenanceTypeService(IBaseDAO dao) {
		super(dao);
	}

}
