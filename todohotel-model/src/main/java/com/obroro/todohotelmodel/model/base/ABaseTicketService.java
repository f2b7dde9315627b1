/*
 * Base service for ticket items keyed by their own id plus a cleaning ticket key. Each public
 * method opens a connection from JConnectionManager, runs its DAO calls, and commits. On any
 * exception it rolls back and rethrows, and it closes the connection in finally.
 */
package com.obroro.todohotelmodel.model.base;

import com.obroro.todohotelcommons.model.JTicketItem;
import com.obroro.todohotelmodel.model.JConnectionManager;

import java.sql.Connection;
import java.util.List;

public abstract class ABaseTicketService<E extends JTicketItem> extends ABaseService<E> {

    public ABaseTicketService(IBaseDAO dao) {
        super(dao);
    }

    /**
     * Passes the first item's cleaning ticket id to the single-key delete, then creates each item
     * on the same connection, so a failed insert rolls the delete back too. Only the first item's
     * ticket is read, so the list should share one ticket. A null or empty list just commits.
     */
    public void createMulti(final List<E> entityList) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            if (entityList != null && !entityList.isEmpty()) {
                dao.delete(conn, entityList.get(0).getCleaningTicket().getId());
                for (E aux : entityList) {
                    this.dao.create(conn, aux);
                }
            }
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * Casts the dao to IBaseTicketDAO, so the constructor's DAO must implement it. Otherwise a
     * ClassCastException is rolled back and rethrown.
     */
    public E readById(long id, final long cleaningTicketFk) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();

        E entity = null;

        try {
            entity = (E) ((IBaseTicketDAO) this.dao).readById(conn, id, cleaningTicketFk);
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }

        return entity;
    }

    public void delete(long id, final long cleaningTicketFk) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            ((IBaseTicketDAO) this.dao).delete(conn, id, cleaningTicketFk);
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * Always throws UnsupportedOperationException; read items through the id plus cleaning ticket
     * overload.
     */
    @Override
    public E readById(long id) throws Exception {
        throw new UnsupportedOperationException("Not implemented yet.");
    }
}
