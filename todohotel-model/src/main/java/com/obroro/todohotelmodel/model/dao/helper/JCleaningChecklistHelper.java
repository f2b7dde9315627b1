/*
 * Decides which checklist items a new cleaning ticket should carry, using the JDBC connection and
 * ticket held by the helper, whose room must be set. Periodic items, those with a period above
 * zero, are added when the room has no done record for that topic and description, or when too
 * long has passed since that record. When the room's next cleaning type contains the checkout
 * marker, every item with no period is added. If the room's previous cleaning left checkout items
 * not done, those unfinished items are moved onto this ticket and replace that list.
 */
package com.obroro.todohotelmodel.model.dao.helper;

import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningChecklistTicket;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistTicketCriteria;
import com.obroro.todohotelmodel.model.dao.JCleaningChecklistTicketDAO;
import com.obroro.todohotelmodel.model.dao.JCleaningTicketDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCleaningChecklistHelper {
    private Connection conn;
    private JCleaningTicket ticket;

    public JCleaningChecklistHelper(Connection conn, JCleaningTicket ticket) throws Exception {
        this.conn = conn;
        this.ticket = ticket;
    }

    public List<JCleaningChecklistTicket> generateChecklists(List<JCleaningChecklist> checklists) throws SQLException, Exception {
        List<JCleaningChecklistTicket> ticketChecklists = generateChecklistsForPeriod(checklists);
        // Periodic items come first, then checkout items. The list from
        // generateChecklistsForPeriod is a new ArrayList, so addAll can extend it.
        ticketChecklists.addAll(generateChecklistsForCheckout(checklists));
        return ticketChecklists;
    }

    /**
     * Finds the latest cleaning of this ticket's room in which a matching item was marked done.
     * Topic and description are matched with case-insensitive ILIKE. The row with the highest
     * cleaning ticket id counts as the latest. Only created_time is copied into the result, and
     * null is returned when no row matches.
     */
    private JCleaningTicket getLastCleaningWhichAChecklistWasDone(JCleaningChecklist checklist) throws SQLException {
        StringBuilder builder = new StringBuilder();
        builder.append(" SELECT ct.* ");
        builder.append(" FROM cleaning_checklist_ticket cct ");
        builder.append(" LEFT JOIN cleaning_ticket ct ON ct.id=cct.cleaning_ticket_fk ");
        builder.append(" LEFT JOIN cleaning_checklist cc ON cc.description ILIKE cct.description ");
        builder.append(" AND cc.topic ILIKE cct.topic ");
        builder.append(" WHERE cct.done=TRUE ");
        builder.append(" AND cc.topic ilike ?");
        builder.append(" AND cc.description ilike ?");
        builder.append(" AND ct.room_fk=").append(this.ticket.getRoom().getId());
        builder.append(" ORDER BY cleaning_ticket_fk DESC LIMIT 1 ");
        PreparedStatement s = this.conn.prepareStatement(builder.toString());
        s.setString(1, checklist.getTopic());
        s.setString(2, checklist.getDescription());
        ResultSet rs = s.executeQuery();

        JCleaningTicket lastClean = null;
        if (rs.next()) {
            lastClean = new JCleaningTicket();
            lastClean.setCreatedTime(rs.getLong("created_time"));
        }

        rs.close();
        s.close();
        return lastClean;
    }

    public List<JCleaningChecklistTicket> generateChecklistsForPeriod(List<JCleaningChecklist> checklists) throws Exception {

        List<JCleaningChecklistTicket> checklistTickets = new ArrayList<>();
        for (JCleaningChecklist checklist : checklists) {
            if (checklist.getPeriod() > 0) {
                // Verifica se o checklist foi feito dentro do período;
                JCleaningTicket lastClean = this.getLastCleaningWhichAChecklistWasDone(checklist);

                // The gap is compared in the same units as created time. For example, with a
                // period of 100, a ticket created at 500 and a last done cleaning at 350, the gap
                // is 150, which is above 100, so the item is added. With the last cleaning at 450,
                // the gap is 50 and the item is skipped.
                if (lastClean == null || (this.ticket.getCreatedTime() - lastClean.getCreatedTime()) > checklist.getPeriod()) {
                    checklistTickets.add(new JCleaningChecklistTicket(checklist, this.ticket));
                }
            }
        }

        return checklistTickets;
    }

    public List<JCleaningChecklistTicket> generateChecklistsForCheckout(List<JCleaningChecklist> checklists) throws Exception {
        List<JCleaningChecklistTicket> ticketChecklists = new ArrayList<>();
        // Checkout items are produced only when the room's next cleaning type includes the
        // checkout-only marker; otherwise an empty list is returned.
        if (this.ticket.getRoom().getNextCleaningType().contains(JCleaningChecklist.PERIOD_ONLY_CHECKOUT)) {
            // Obtém a última limpeza
            JCleaningTicket lastClean = new JCleaningTicketDAO().getLastCleanFromRoom(this.conn, ticket.getRoom(), false);

            for (JCleaningChecklist aux : checklists) {
                // An item with a period of zero or less is treated as a checkout item.
                if (aux.getPeriod() <= 0) {
                    ticketChecklists.add(new JCleaningChecklistTicket(aux, this.ticket));
                }
            }
            if (lastClean != null) {
                // Verifica se na última limpeza ficou algum checklist para ser concluído no checkout
                Map<Long, Object> criteria = new HashMap<>();
                criteria.put(ACleaningChecklistTicketCriteria.CLEANING_TICKET_FK_EQ, lastClean.getId());
                criteria.put(ACleaningChecklistTicketCriteria.DONE_EQ, false);
                criteria.put(ACleaningChecklistTicketCriteria.PERIOD_CHECKOUT, true);
                List<JCleaningChecklistTicket> notDone = new JCleaningChecklistTicketDAO().readByCriteria(this.conn, criteria);

                // Atualiza a limpeza dos checklists que ainda não foram concluídos
                if (!notDone.isEmpty()) {
                    for (JCleaningChecklistTicket aux : notDone) {
                        aux.setCleaningTicket(this.ticket);
                    }
                    // A non-empty unfinished list replaces the list built above, so in that case
                    // the items without a period are not added.
                    ticketChecklists = notDone;
                }
            }
        }

        return ticketChecklists;
    }
}
