package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseAppointedStatusService;

/**
 * Serviço de acesso ao dado e JAppointed.
 * 
 */
public class JAppointedStatusService extends ABaseService<JAppointedStatus> implements IBaseAppointedStatusService {

	/**
	 * Construtor.
	 * 
	 * @param dao DAO a ser utilizado.
	 */
	public JAppointedStatusService(IBaseDAO dao) {
		super(dao);
	}
	
	/**
	 * Retorna o AppointedStatus relacionado com o CleaningStatus.
	 * Os IDs deverão ser previamentes salvos na tabela de JAppointedStatus antes de ser uma escala nova.
	 *  
	 * @param cleaningStatus Status de Limpeza.
	 * @return Status Apontado.
	 */
	public JAppointedStatus getAppointedStatusFromRoomCleaningStatus(ERoomCleaningStatus cleaningStatus) throws Exception {
		// Maps statuses to fixed ids, so rows with ids 7, 2, 8, 10, 11 and 12 must exist
		// beforehand. DIRTY and BLOCKED_DIRTY share id 7. Any other status returns null, and a
		// null status throws NullPointerException at the switch.
		switch (cleaningStatus) {
			case DIRTY:
			case BLOCKED_DIRTY: {				
				return this.readById(7L);
			}
			
			case CLEAN: {
				return this.readById(2L);
			}
			
			case BLOCKED_MAINTENANCE: {
				return this.readById(8L);
			}
			
			case SITE: {
				return this.readById(10L);
			}	
			
			case RESERVED: {
				return this.readById(11L);
			}
			
			case GROUP: {
				return this.readById(12L);
			}
			
			default: {
				return null;
			}
		}
	}
}
