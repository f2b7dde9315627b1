/*
 * Message service that adds limited reads, conversation reads by user, bulk status updates and
 * counting to the inherited operations. Each of these opens its own connection, calls the matching
 * JMessageDAO method and commits. On failure it rolls back and rethrows, and the connection is
 * closed in every case.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JMessageDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseMessageService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMessageService extends ABaseService<JMessage> implements IBaseMessageService {

	public JMessageService(IBaseDAO dao) {
		super(dao);
	}

	@Override
	public List<JMessage> readByCriteriaWithLimit(Map<Long, Object> criteriaMap, Long limit) throws Exception {

		// The null check comes first, so a null limit never reaches the unboxing in limit == 0; a
		// negative limit is not caught here and goes on to the DAO.
		if(limit == null || limit == 0) { // Quantidade máxima à retornar não selecionada.
			return this.readByCriteria(criteriaMap);
		}
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JMessage> entityList = new ArrayList<>();
		
		try {
			entityList = ((JMessageDAO) dao).readByCriteriaWithLimit(conn, criteriaMap, limit);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return entityList;
	}

	@Override
	public List<JMessage> readConversationByUser(Long userFk) throws Exception {
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JMessage> entityList = new ArrayList<>();
		
		try {
			// userFk is passed through unchanged, so a null user id reaches the DAO as null.
			entityList = ((JMessageDAO) dao).readConversationByUser(conn, userFk);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return entityList;
	}

	@Override
	public void updateStatusByList(List<Long> idList, JMessage.Status status) throws Exception {
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		
		// Every id in idList gets the same status in one transaction, so a failure rolls back the
		// whole list together.
		try {
			((JMessageDAO) dao).updateStatusByList(conn, idList, status);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}

	/**
	 * Returns the DAO's count for the criteria; any failure is rethrown rather than reported as 0.
	 */
	public long countByCriteria(Map<Long, Object> criteriaMap) throws Exception {
		
		long count = 0;
		Connection conn = JConnectionManager.getInstance().getConnection();
		
		try {
			count = ((JMessageDAO) dao).countByCriteria(conn, criteriaMap);
			
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return count;
	}

}
