package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningChecklistTicket;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseTicketService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JCleaningChecklistTicketDAO;
import com.obroro.todohotelmodel.model.dao.JRoomDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseCleaningChecklistTicketService;

import java.sql.Connection;
import java.util.Map;

/**
 * Serviço dos itens de checklist de limpeza de um bilhete.
 */
public class JCleaningTicketChecklistService extends ABaseTicketService<JCleaningChecklistTicket>
        implements IBaseCleaningChecklistTicketService {

    public JCleaningTicketChecklistService(IBaseDAO dao) {
        super(dao);
    }

    @Override
    public long countByCriteria(Map<Long, Object> criteria) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        long count = 0;
        try {
            count = ((JCleaningChecklistTicketDAO) dao).countByCriteria(conn, criteria);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return count;
    }

    /**
     * Refaz os itens de checklist do bilhete: apaga os itens atuais e gera os novos a partir do
     * quarto gravado (tipo de quarto e próximo tipo de limpeza), numa só transação.
     */
    public void createFromCleaningTicket(JCleaningTicket cleaningTicket) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // As in JCleaningTicketService.create, the stored room (with its room type and next
            // cleaning type) replaces the ticket's copy before the items are generated.
            cleaningTicket.setRoom(new JRoomDAO().readById(conn, cleaningTicket.getRoom().getId()));
            dao.delete(conn, cleaningTicket.getId());
            ((JCleaningChecklistTicketDAO) dao).createFromCleaningTicket(conn, cleaningTicket);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }
}
