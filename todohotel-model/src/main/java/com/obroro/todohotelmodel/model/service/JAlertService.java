package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JAlertDAO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serviço de acesso ao dado de Alerta.
 * 
 */
public class JAlertService extends ABaseService<JAlert> {
	
	
	private Logger log = Logger.getLogger(JAlertService.class);

	/**
	 * Construtor.
	 * 
	 * @param dao DAO a ser utilizado.
	 */
	public JAlertService(IBaseDAO dao) {
		super(dao);
	}

	/**
	 * Cria uma entidade {@link JAlert} na base de dados.
	 * 
	 * @param alert Entidade a ser criada.
	 */	
	@Override
	public void create(JAlert alert) throws Exception {
		// Adds nothing to the base behaviour; it is kept only as an override point.
		super.create(alert);
	}
	
	/**
	 * Atualiza uma entidade {@link JAlert} na base de dados.
	 * 
	 * @param alert Entidade a ser atualizada
	 */
	@Override
	public void update(JAlert alert) throws Exception {
		super.update(alert);
	}
	
	/**
	 * Retorna uma lista de entidades {@link JAlert} que atendem o critério passado como parâmetro.
	 * 
	 * @param id Id de {@link JAlert}
	 * @param visualized Flag de visualizado
	 * @param limit Limite de itens para paginação
	 * @return Lista de alertas a partir de um determinado id
	 */
	public List<JAlert> readByMoreThanIdOrVisualized(long id, boolean visualized, Long limit) throws Exception {
		// Each call opens its own connection, commits even though it only reads, rolls back on any
		// failure and always closes in finally. The caller never holds the connection.
		Connection conn = JConnectionManager.getInstance().getConnection();
		List<JAlert> entityList = new ArrayList<>();
		
		try {
			// The service must be built with a JAlertDAO; any other DAO makes this cast throw
			// ClassCastException.
			JAlertDAO dao = (JAlertDAO) this.dao;
			entityList = dao.readByMoreThanIdOrVisualized(conn, id, visualized, limit);
			conn.commit();
			
		}
		catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			conn.close();
		}
		
		return entityList;
	}
	
	
}
