/*
 * Declares one operation: counting records that match a criteria map keyed by Long.
 */
package com.obroro.todohotelmodel.model.service.base;

import java.util.Map;

public interface IBaseCleaningChecklistTicketService {

    long countByCriteria(Map<Long, Object> criteria) throws Exception;

}
