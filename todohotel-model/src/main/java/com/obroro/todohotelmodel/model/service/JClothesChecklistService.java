package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseClothesChecklistService;

/**
 * Serviço de acesso ao dado de Checklist de Roupas.
 * 
 */
public class JClothesChecklistService extends ABaseService<JClothesChecklist> implements IBaseClothesChecklistService {

	/**
	 * Construtor.
	 * 
	 * @param dao DAO a ser utilizado.
	 */
	public JClothesChecklistService(IBaseDAO dao) {
		// Only the inherited base operations are offered; storage depends on the DAO passed in.
		super(dao);
	}
}
