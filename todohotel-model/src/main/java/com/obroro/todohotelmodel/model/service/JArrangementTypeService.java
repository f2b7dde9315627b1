package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JArrangementType;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

/**
 * Serviço de acesso ao dado de Tipo de Arrumação.
 * 
 */
public class JArrangementTypeService extends ABaseService<JArrangementType> {

	/**
	 * Construtor.
	 * 
	 * @param dao DAO a ser utilizado.
	 */
	public JArrangementTypeService(IBaseDAO dao) {
		// All behaviour comes from ABaseService. Storage is decided by the DAO passed in.
		super(dao);
	}
}
