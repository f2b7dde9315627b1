/*
 * Covers cleaning checklist templates and the per-ticket items made from them. It tests template
 * CRUD and criteria queries, then how creating a cleaning ticket copies templates by room type,
 * period and checkout marker, and how items are replaced, read and deleted by item id and ticket
 * id together. template saves one template limited to a single room type. items and descriptions
 * read a ticket's items back as a sorted set of descriptions, so comparisons ignore order.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningChecklistTicket;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDate;
import org.junit.Test;

public class JCleaningChecklistTest {

    /**
     * One day in milliseconds. Periods round-trip as millisecond spans, so 2 * DAY is a two-day
     * period.
     */
    private static final long DAY = 86400000L;

    private static JCleaningChecklist template(String description, Long period, Long roomType) throws Exception {
        JCleaningChecklist c = new JCleaningChecklist();
        c.setDescription(description);
        c.setTopic("Quarto");
        c.setPeriod(period);
        c.setRoomType(Collections.singleton(roomType));
        JServiceLocator.getCleaningChecklistService().create(c);
        return c;
    }

    private static List<JCleaningChecklistTicket> items(JCleaningTicket ticket) throws Exception {
        return JServiceLocator.getCleaningChecklistTicketService().readByCriteria(JCriteriaUtils.builder()
                .put(ACleaningChecklistTicketCriteria.CLEANING_TICKET_FK_EQ, ticket.getId()).build());
    }

    private static Set<String> descriptions(List<JCleaningChecklistTicket> items) {
        Set<String> names = new TreeSet<>();
        for (JCleaningChecklistTicket i : items) {
            names.add(i.getDescription());
        }
        return names;
    }

    @Test
    public void templatesCrud() throws Exception {
        JTestData data = JTestData.hotel();
        JCleaningChecklistService service = JServiceLocator.getCleaningChecklistService();
        JCleaningChecklist periodic = template("Trocar cortinas", 2 * DAY, data.roomType.getId());
        // A null period is read back as PERIOD_ONLY_CHECKOUT. The CHECKLISTS_CHECKOUT query below
        // then finds this template alone.
        JCleaningChecklist checkout = template("Conferir cofre", null, data.roomType.getId());

        JCleaningChecklist read = service.readById(checkout.getId());
        assertEquals(JCleaningChecklist.PERIOD_ONLY_CHECKOUT, read.getPeriod());
        assertEquals(Collections.singleton(data.roomType.getId()), read.getRoomType());

        periodic.setWeight(3);
        periodic.setPeriod(5 * DAY);
        // Room type 99 only gives the ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ query below a value
        // that exactly one template holds.
        periodic.setRoomType(new TreeSet<>(Arrays.asList(data.roomType.getId(), 99L)));
        service.update(periodic);
        read = service.readById(periodic.getId());
        assertEquals(3, read.getWeight());
        assertEquals(Long.valueOf(5 * DAY), read.getPeriod());
        assertEquals(2, read.getRoomType().size());

        List<JCleaningChecklist> onlyCheckout = service.readByCriteria(JCriteriaUtils.builder()
                .put(ACleaningChecklistCriteria.CHECKLISTS_CHECKOUT, true).build());
        assertEquals(1, onlyCheckout.size());
        assertEquals(checkout.getId(), onlyCheckout.get(0).getId());
        assertEquals(1, service.readByCriteria(JCriteriaUtils.builder()
                .put(ACleaningChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ, new Long[] {99L}).build()).size());

        service.delete(checkout.getId());
        assertNull(service.readById(checkout.getId()));
    }

    @Test
    public void ticketItemsFromTemplatesAndTheirService() throws Exception {
        JTestData data = JTestData.hotel();
        JCleaningTicketChecklistService service = JServiceLocator.getCleaningChecklistTicketService();
        Long type = data.roomType.getId();
        template("Trocar cortinas", 2 * DAY, type);
        template("Lavar tapete", 5 * DAY, type);
        template("Conferir cofre", null, type);
        // This template is bound to a different room type, so it never appears among the ticket
        // items below.
        template("Outro tipo", 2 * DAY, type + 1);
        JRoom room = data.room("101");
        // Adding the checkout marker to the room's next cleaning type is what brings the
        // null-period template into the ticket items.
        room.getNextCleaningType().add(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
        JServiceLocator.getRoomService().update(room);

        JCleaningTicket old = new JCleaningTicket(data.maid, room);
        // The ticket is backdated three days so the next ticket can be compared against it. Every
        // item except the checkout one is then marked done.
        old.setCreatedTime(LocalDate.now().minusDays(3).toDateTimeAtStartOfDay().getMillis());
        JServiceLocator.getCleaningTicketService().create(old);
        List<JCleaningChecklistTicket> oldItems = items(old);
        assertEquals(new TreeSet<>(Arrays.asList("Conferir cofre", "Lavar tapete", "Trocar cortinas")), descriptions(oldItems));
        for (JCleaningChecklistTicket item : oldItems) {
            item.setDone(!item.getDescription().equals("Conferir cofre"));
            service.update(item);
        }

        // The curtains were done 3 days ago against a 2-day period, so they are due again. The
        // carpet is at 3 of 5 days, so it is not due. The undone checkout item is included again.
        JCleaningTicket today = data.ticket(room);
        assertEquals(new TreeSet<>(Arrays.asList("Conferir cofre", "Trocar cortinas")), descriptions(items(today)));

        // ITEM_ILIKE_GROUP takes several fragments. Each of today's two items matches one of them,
        // giving a count of 2.
        Map<Long, Object> group = JCriteriaUtils.builder()
                .put(ACleaningChecklistTicketCriteria.CLEANING_TICKET_FK_EQ, today.getId())
                .put(ACleaningChecklistTicketCriteria.ITEM_ILIKE_GROUP, new String[] {"cortina", "cofre"}).build();
        assertEquals(2L, service.countByCriteria(group));

        // Ids 50 and 51 are set by hand. createMulti leaves only these two items on the ticket,
        // replacing the ones generated from templates.
        List<JCleaningChecklistTicket> replacement = new ArrayList<>();
        for (long id = 50; id <= 51; id++) {
            JCleaningChecklistTicket item = new JCleaningChecklistTicket();
            item.setId(id);
            item.setCleaningTicket(today);
            item.setDescription("Item " + id);
            item.setPeriod(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
            replacement.add(item);
        }
        service.createMulti(replacement);
        assertEquals(new TreeSet<>(Arrays.asList("Item 50", "Item 51")), descriptions(items(today)));
        assertEquals("Item 50", service.readById(50L, today.getId()).getDescription());
        // Items are looked up by item id together with ticket id, so id 50 is not found under the
        // older ticket.
        assertNull(service.readById(50L, old.getId()));
        service.delete(50L, today.getId());
        assertNull(service.readById(50L, today.getId()));
        assertEquals(1, items(today).size());

        // Regenerating from templates replaces the remaining hand-made item with the same two
        // template items, while the older ticket keeps its three.
        service.createFromCleaningTicket(today);
        assertEquals(new TreeSet<>(Arrays.asList("Conferir cofre", "Trocar cortinas")), descriptions(items(today)));
        assertEquals(3, items(old).size());
    }
}
