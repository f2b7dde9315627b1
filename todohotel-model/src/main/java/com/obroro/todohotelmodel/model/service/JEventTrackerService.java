/*
 * Writes and reads event-tracker records, each call in its own short transaction on a fresh
 * connection from JConnectionManager. No exception reaches the caller. A failure in the DAO call
 * is rolled back and logged, and a failure to get, roll back or close the connection is caught and
 * logged by the outer handler. The three create methods that build an entity differ only in its
 * constructor and in the "(BACKEND) " or "(WEB) " prefix added to the description, while
 * createOnReceiverTrackerPoint stores a caller-built entity as is.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JEventTracker;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.dao.JEventTrackerDAO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JEventTrackerService {

	/** The logger. */
	private final Logger log = Logger.getLogger(JEventTrackerService.class);

	/**
	 * The class extends nothing, so this DAO is used directly. Every method shares it but opens
	 * its own connection.
	 */
	protected final JEventTrackerDAO dao;

	public JEventTrackerService(JEventTrackerDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * Records an event with a responsible user; for example, the description "room cleaned" is
	 * stored as "(BACKEND) room cleaned". Callers get no sign of failure beyond the log.
	 */
	public void createOnBackend(JRoom room, EModule module, JUser userResponsible, String description, ESystem origin, ESystem destination, String chipV2Code) {
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			JEventTracker entity = new JEventTracker(room, module, userResponsible, "(BACKEND) " + description, origin, destination, chipV2Code);
			
			try {
				dao.create(conn, entity);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	/**
	 * Same flow as createOnBackend, but the entity is built with the constructor that takes no
	 * JUser.
	 */
	public void createOnBackendBySystem(JRoom room, EModule module, String description, ESystem origin, ESystem destination, String chipV2Code) {
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			JEventTracker entity = new JEventTracker(room, module, "(BACKEND) " + description, origin, destination, chipV2Code);
			
			try {
				dao.create(conn, entity);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	/**
	 * Same flow as createOnBackend, but the description carries the "(WEB) " prefix instead.
	 */
	public void createOnWeb(JRoom room, EModule module, JUser userResponsible, String description, ESystem origin, ESystem destination, String chipV2Code) {
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			JEventTracker entity = new JEventTracker(room, module, userResponsible, "(WEB) " + description, origin, destination, chipV2Code);
			
			try {
				dao.create(conn, entity);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	/**
	 * Persists an entity the caller already built, adding no prefix and setting none of its
	 * fields.
	 */
	public void createOnReceiverTrackerPoint(JEventTracker entity) {
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			
			try {
				dao.create(conn, entity);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	/**
	 * Returns the DAO's matches, or the empty list it started with if anything fails, so an empty
	 * result cannot tell "no rows" apart from an error.
	 */
	public List<JEventTracker> readByCriteria(Map<Long, Object> criteriaMap) {
		
		List<JEventTracker> entityList = new ArrayList<>();
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			
			try {
				entityList = dao.readByCriteria(conn, criteriaMap);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
		} catch (Exception ex) {
			log.error(ex);
		}
		
		return entityList;
	}
	
	/**
	 * Returns null when the read fails or the connection cannot be obtained, as well as whenever
	 * the DAO itself gives null.
	 */
	public JEventTracker readById(long id) {
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			JEventTracker entity = null;
			
			try {
				entity = dao.readById(conn, id);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
			return entity;
			
		} catch (Exception ex) {
			log.error(ex);
		}
		
		return null;
	}

	/**
	 * Which events count as old is decided entirely by the DAO; this method only wraps that call
	 * in a transaction.
	 */
	public void deleteOldEvents() {
		
		try {
			
			Connection conn = JConnectionManager.getInstance().getConnection();
			
			try {
				dao.deleteOldEvents(conn);
				conn.commit();
			} catch (Exception e) {
				// A failed delete is rolled back and logged.
				conn.rollback();
				log.error(e);
			} finally {
				conn.close();
			}
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}

}
