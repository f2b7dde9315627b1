/*
 * Lost-and-found service that adds batch creation, and lookup and removal by cleaning ticket, to
 * the inherited operations. Batch creation and the lookup each run in one transaction on their own
 * connection. Removal by cleaning ticket chains the lookup with the inherited delete.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JLostAndFoundDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseLostAndFoundService;

import java.sql.Connection;
import java.util.List;

public class JLostAndFoundService extends ABaseService<JLostAndFound> implements IBaseLostAndFoundService {

	public JLostAndFoundService(IBaseDAO dao) {
		super(dao);
	}
	
	@Override
	public void createMulti(List<JLostAndFound> list) throws Exception {
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		
		try {
			// All entities are created on one connection and committed once, so a failure on any
			// item rolls back the earlier ones too; an empty list just commits nothing.
			for (JLostAndFound aux : list) {
				dao.create(conn, aux);
			}
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}

	@Override
	public JLostAndFound readByCleaningTicket(long cleaningTicketFk) throws Exception {
		Connection conn = JConnectionManager.getInstance().getConnection();
		JLostAndFound entity = null;
		
		try {
			entity = ((JLostAndFoundDAO) dao).readByCleaningTicket(conn, cleaningTicketFk);
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
		
		return entity;
	}

	/**
	 * The read and the delete run as two separate transactions, so together they are not atomic.
	 */
	public void deleteByCleaningTicket(JCleaningTicket cleaningTicket) throws Exception {
		JLostAndFound lostAndFound = readByCleaningTicket(cleaningTicket.getId());
		if(lostAndFound != null) {
			delete(lostAndFound.getId());
		}
	}
}
