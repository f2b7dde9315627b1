package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseCleaningChecklistService;

/**
 * Serviço de acesso ao dado de Checklist de Limpeza.
 * 
 */
public class JCleaningChecklistService extends ABaseService<JCleaningChecklist> implements IBaseCleaningChecklistService {

	/**
	 * Construtor.
	 * 
	 * @param dao DAO a ser utilizado.
	 */
	public JCleaningChecklistService(IBaseDAO dao) {
		// Only the inherited base operations are offered; the DAO passed in decides storage.
		super(dao);
	}
}
