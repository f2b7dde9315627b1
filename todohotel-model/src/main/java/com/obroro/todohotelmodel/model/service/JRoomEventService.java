/*
 * Exposes room events only through the generic operations inherited from ABaseService, adding no
 * methods.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

public class JRoomEventService extends ABaseService<JRoomEvent> {

    public JRoomEventService(IBaseDAO dao) {
        super(dao);
    }

}
