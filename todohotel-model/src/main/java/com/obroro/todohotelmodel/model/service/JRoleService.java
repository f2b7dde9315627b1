/*
 * Role service with no methods of its own: its operations come from ABaseService over the given
 * DAO, and it is typed as IBaseRoleService.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseRoleService;

public class JRoleService extends ABaseService<JRole> implements IBaseRoleService {

    public JRoleService(IBaseDAO dao) {
        super(dao);
    }
}
