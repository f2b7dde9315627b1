/*
 * Adds delete and readById overloads that take a cleaning ticket key beside the id.
 * ABaseTicketService reaches them by casting its dao.
 */
package com.obroro.todohotelmodel.model.base;

import com.obroro.todohotelcommons.model.JTicketItem;

import java.sql.Connection;

public interface IBaseTicketDAO<E extends JTicketItem> extends IBaseDAO<E> {
    public void delete(final Connection conn, final long id, final long cleaningTicketFk) throws Exception;
    public E readById(final Connection conn, final long id, final long cleaningTicketFk) throws Exception;
}
