/*
 * Exposes room transfers only through the generic operations inherited from ABaseService, with no
 * methods of its own.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

public class JRoomTransferService extends ABaseService<JRoomTransfer> {

    public JRoomTransferService(IBaseDAO dao) {
        super(dao);
    }

}
