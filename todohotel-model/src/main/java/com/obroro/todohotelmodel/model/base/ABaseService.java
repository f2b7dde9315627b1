/*
 * Runs each CRUD call of a generic DAO in its own transaction. Every method takes a fresh
 * connection with autocommit off from JConnectionManager and passes it to the matching IBaseDAO
 * method. It commits on success, and on any exception rolls back and rethrows the same exception.
 * The finally block closes the connection on both paths. Only the dao field is shared between
 * calls, so the methods need no call order and each works in its own transaction.
 */
package com.obroro.todohotelmodel.model.base;

import com.obroro.todohotelcommons.model.JBaseEntity;
import com.obroro.todohotelmodel.model.JConnectionManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Serviço base: cada operação abre uma conexão, chama o DAO, faz commit; em erro faz rollback e
 * relança; sempre fecha a conexão.
 */
public abstract class ABaseService<E extends JBaseEntity> {

    /**
     * Raw IBaseDAO type, so its results come back untyped and readById needs an unchecked cast to
     * E; subclasses can cast it to their concrete DAO to reach extra queries.
     */
    protected IBaseDAO dao;

    public ABaseService(IBaseDAO dao) {
        this.dao = dao;
    }

    public void create(final E entity) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            this.dao.create(conn, entity);
            conn.commit();
        } catch (final Exception e) {
            // Undoes any partial writes of this call before the original exception goes back to
            // the caller.
            conn.rollback();
            throw e;
        } finally {
            // Closes the connection on success and on failure alike.
            conn.close();
        }
    }

    public void update(final E entity) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            this.dao.update(conn, entity);
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public void delete(final long id) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            this.dao.delete(conn, id);
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public E readById(final long id) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        E entity = null;
        try {
            // The cast is unchecked, so a DAO for another entity type fails only where the caller
            // uses the result, not here.
            entity = (E) this.dao.readById(conn, id);
            // Even a read ends with commit, because autocommit is off and the transaction must be
            // closed.
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        // Null when the DAO returns null, as the DAOs shown here do when no row has the id.
        return entity;
    }

    public List<E> readByCriteria(final Map<Long, Object> criteria) throws Exception {
        final Connection conn = JConnectionManager.getInstance().getConnection();
        List<E> list = null;
        try {
            list = this.dao.readByCriteria(conn, criteria);
            conn.commit();
        } catch (final Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return list;
    }
}
