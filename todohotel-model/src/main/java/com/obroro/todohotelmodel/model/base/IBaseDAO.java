/*
 * Contract for DAOs over JBaseEntity types. Every data method takes its Connection from the
 * caller, so the service keeps commit, rollback and close. Criteria maps use Long keys:
 * applyCriteria turns one into a String, and extract builds one entity from a ResultSet row.
 */
package com.obroro.todohotelmodel.model.base;

import com.obroro.todohotelcommons.model.JBaseEntity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public interface IBaseDAO<E extends JBaseEntity> {

    public void create(final Connection conn, final E entity) throws Exception;

    public List<E> readByCriteria(final Connection conn, final Map<Long, Object> criteria) throws Exception;

    public E readById(final Connection conn, final long id) throws Exception;

    public void update(final Connection conn, final E entity) throws Exception;

    public void delete(final Connection conn, final long id) throws Exception;

    public String applyCriteria(final Map<Long, Object> criteria);

    public E extract(final ResultSet rs) throws Exception;
}
