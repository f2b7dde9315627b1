/*
 * Tests the laundry and minibar parts: catalogue items tagged with room types, ticket items that
 * copy a catalogue item onto a cleaning ticket, manual laundry tickets, and total adjustments. The
 * helper model() builds catalogue items and item() copies one onto a ticket, usually with the
 * catalogue id as the item id. As a result, ticket items are read and deleted by the pair of
 * catalogue id and ticket id. Room-type filters show that an item tagged -1 matches any room type,
 * while one tagged with another type's id does not. ids() turns entities and lists into id sets so
 * comparisons do not depend on read order.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.obroro.todohotelcommons.model.JBaseEntity;
import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelcommons.model.JClothesChecklistTicket;
import com.obroro.todohotelcommons.model.JClothesManualTicket;
import com.obroro.todohotelcommons.model.JClothesTotalAjustment;
import com.obroro.todohotelcommons.model.JMinibarChecklist;
import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JTicketItem;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AClothesChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.AClothesTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.AMinibarChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.AMinibarTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class JLaundryAndMinibarTest {

    @Test
    public void laundryCatalogueAndTicketItems() throws Exception {
        JTestData d = JTestData.hotel();
        JClothesChecklistService catalogue = JServiceLocator.getClothesChecklistService();
        // Towel is tagged with the fixture room type, sheet with -1 and robe with an id 100 above
        // the fixture's.
        JClothesChecklist towel = model(new JClothesChecklist(), "Toalha", d.roomType.getId());
        JClothesChecklist sheet = model(new JClothesChecklist(), "Lençol", -1L);
        JClothesChecklist robe = model(new JClothesChecklist(), "Roupão", d.roomType.getId() + 100);
        for (JClothesChecklist item : Arrays.asList(towel, sheet, robe)) {
            catalogue.create(item);
        }
        towel.setPrice(new BigDecimal("12.50"));
        catalogue.update(towel);
        JClothesChecklist read = catalogue.readById(towel.getId());
        assertEquals(new BigDecimal("12.50"), read.getPrice());
        // The room type set reads back as the single fixture id.
        assertEquals(Collections.singleton(d.roomType.getId()), read.getRoomType());
        // The filter on the fixture room type returns towel and sheet but not robe.
        assertEquals(ids(towel, sheet), ids(catalogue.readByCriteria(criteria(
                AClothesChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ, new Long[] {d.roomType.getId()}))));
        catalogue.delete(robe.getId());
        assertNull(catalogue.readById(robe.getId()));

        JCleaningTicket t1 = d.ticket(d.room("101"));
        JCleaningTicket t2 = d.ticket(d.room("102"));
        JClothesTicketService items = JServiceLocator.getClothesTicketService();
        // The item takes the catalogue id as its own id, and it is looked up later by that id and
        // the ticket id.
        JClothesChecklistTicket item = item(new JClothesChecklistTicket(), towel.getId(), towel, t1);
        items.createMulti(Arrays.asList(item, item(new JClothesChecklistTicket(), sheet.getId(), sheet, t1)));
        items.createMulti(Arrays.asList(item(new JClothesChecklistTicket(), towel.getId(), towel, t2),
                item(new JClothesChecklistTicket(), sheet.getId(), sheet, t2)));
        // The same towel item for t1 is sent again with a replaced amount of 3. The assertion
        // below then expects one item for t1, although the sheet was sent for t1 earlier.
        item.setAmountReplaced(3);
        items.createMulti(Collections.singletonList(item));

        item = items.readById(towel.getId(), t1.getId());
        // The amount set through setAmountReplaced reads back as the replacement quantity.
        assertEquals(3, item.getReplacementQuantity());
        assertEquals("101", item.getCleaningTicket().getRoom().getNumber());
        assertEquals(1, items.readByCriteria(criteria(AClothesTicketCriteria.CLEANING_TICKET_FK, t1.getId())).size());
        // Lower-case patterns in ITEM_ILIKE_GROUP match "Lençol" and "Toalha", so both of t2's
        // items are returned.
        assertEquals(2, items.readByCriteria(JCriteriaUtils.builder()
                .put(AClothesTicketCriteria.CLEANING_TICKET_FK, t2.getId())
                .put(AClothesTicketCriteria.ITEM_ILIKE_GROUP, new String[] {"lençol", "toalha"}).build()).size());
        assertEquals(1, items.readByCriteria(JCriteriaUtils.builder()
                .put(AClothesTicketCriteria.CLEANING_TICKET_FK, t1.getId())
                .put(AClothesTicketCriteria.APPOINTED_STATUS_FK_IN, new Long[] {0L}).build()).size());

        // The adjustment's responsible name and a negative amount are stored by update() and read
        // back unchanged.
        item.setAdjustmentResponsibleName("Ana");
        item.setAdjustmentAmount(-1);
        items.update(item);
        item = items.readById(towel.getId(), t1.getId());
        assertEquals("Ana", item.getAdjustmentResponsibleName());
        assertEquals(Integer.valueOf(-1), item.getAdjustmentAmount());
        // After the towel for t2 is deleted, the sheet is the only item left on t2.
        items.delete(towel.getId(), t2.getId());
        assertEquals(ids(sheet), ids(items.readByCriteria(criteria(AClothesTicketCriteria.CLEANING_TICKET_FK, t2.getId()))));
    }

    @Test
    public void manualTicketsAndTotalAdjustments() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom r101 = d.room("101");
        JClothesManualTicketService manual = JServiceLocator.getClothesManualTicketService();
        // Manual tickets carry their own ids, 50 and 51, and are read and deleted by them.
        manual.create(manualTicket(50L, "Toalha de rosto", d, r101));
        manual.create(manualTicket(51L, "Lençol", d, d.room("102")));
        JClothesManualTicket read = manual.readById(50L);
        assertEquals("Maria", read.getUser().getName());
        assertEquals("Andar 1", read.getRoom().getHotelSection().getName());
        // The replacement quantity 2 is set by manualTicket().
        assertEquals(2, read.getReplacementQuantity());
        // "toalha" matches "Toalha de rosto", and the room filter excludes ticket 51 on room 102.
        assertEquals(Collections.singleton(50L), ids(manual.readByCriteria(JCriteriaUtils.builder()
                .put(AClothesTicketCriteria.ITEM_ILIKE, "toalha")
                .put(AClothesTicketCriteria.ROOM_FK_EQ, r101.getId()).build())));
        read.setReplacementQuantity(5);
        manual.update(read);
        assertEquals(5, manual.readById(50L).getReplacementQuantity());
        manual.delete(50L);
        assertNull(manual.readById(50L));

        JClothesChecklist towel = model(new JClothesChecklist(), "Toalha", -1L);
        JServiceLocator.getClothesChecklistService().create(towel);
        JClothesTotalAjustmentService adjustments = JServiceLocator.getClothesTotalAjustmentService();
        // Two adjustments are dated 1000 and 5000. The DATE_FINISH window from 500 to 2000 keeps
        // only the first, so these keys filter adjustments by their adjustment date.
        adjustments.create(adjustment(towel, 1000L, 7));
        adjustments.create(adjustment(towel, 5000L, -2));
        List<JClothesTotalAjustment> window = adjustments.readByCriteria(JCriteriaUtils.builder()
                .put(AClothesTicketCriteria.DATE_FINISH_GE, 500L)
                .put(AClothesTicketCriteria.DATE_FINISH_LE, 2000L).build());
        assertEquals(1, window.size());
        JClothesTotalAjustment adjustment = window.get(0);
        assertEquals(7, adjustment.getQuantity());
        assertEquals("Toalha", adjustment.getClothesChecklist().getDescription());
        adjustment.setQuantity(8);
        adjustments.update(adjustment);
        assertEquals(8, adjustments.readById(adjustment.getId()).getQuantity());
        adjustments.delete(adjustment.getId());
        // One of the two adjustments is deleted, leaving the one dated 5000.
        assertEquals(1, adjustments.readByCriteria(null).size());
    }

    @Test
    public void minibarCatalogueAndTicketItems() throws Exception {
        JTestData d = JTestData.hotel();
        JMinibarChecklistService catalogue = JServiceLocator.getMinibarChecklistService();
        JMinibarChecklist cola = model(new JMinibarChecklist(), "Coca-Cola", d.roomType.getId());
        JMinibarChecklist water = model(new JMinibarChecklist(), "Água", -1L);
        catalogue.create(cola);
        catalogue.create(water);
        cola.setCode("C02");
        cola.setWeight(1);
        catalogue.update(cola);
        JMinibarChecklist read = catalogue.readById(cola.getId());
        assertEquals("C02", read.getCode());
        assertEquals(1, read.getWeight());
        // Filtering on a room type id that no item carries returns only water, which is tagged -1.
        assertEquals(ids(water), ids(catalogue.readByCriteria(criteria(
                AMinibarChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ, new Long[] {d.roomType.getId() + 100}))));

        JRoom r102 = d.room("102");
        JCleaningTicket t1 = d.ticket(d.room("101"));
        JCleaningTicket t2 = d.ticket(r102);
        JMinibarTicketService items = JServiceLocator.getMinibarTicketService();
        JMinibarChecklistTicket item = item(new JMinibarChecklistTicket(), cola.getId(), cola, t1);
        item.setMiniBarCode("C02");
        items.createMulti(Arrays.asList(item, item(new JMinibarChecklistTicket(), water.getId(), water, t1)));
        // This item is given id 0. The read-back item in room 102 has a non-zero id, so an id is
        // assigned when 0 is passed.
        items.createMulti(Collections.singletonList(item(new JMinibarChecklistTicket(), 0L, cola, t2)));

        List<JMinibarChecklistTicket> inRoom102 = items.readByCriteria(criteria(AMinibarTicketCriteria.ROOM_FK_EQ, r102.getId()));
        assertEquals(1, inRoom102.size());
        assertNotEquals(0L, (long) inRoom102.get(0).getId());
        // The maid owns both tickets, so all three minibar items count.
        assertEquals(3, items.readByCriteria(criteria(AMinibarTicketCriteria.USER_FK_EQ, d.maid.getId())).size());
        // "cola" matches "Coca-Cola" on both t1 and t2.
        assertEquals(2, items.readByCriteria(criteria(AMinibarTicketCriteria.ITEM_ILIKE, "cola")).size());
        assertEquals(1, items.readByCriteria(JCriteriaUtils.builder()
                .put(AMinibarTicketCriteria.CLEANING_TICKET_FK_EQ, t2.getId())
                .put(AMinibarTicketCriteria.ITEM_ILIKE_GROUP, new String[] {"água", "cola"}).build()).size());

        item = items.readById(cola.getId(), t1.getId());
        assertEquals("C02", item.getMiniBarCode());
        // setAmountReplaced(4) reads back as replacement quantity 4 after update().
        item.setAmountReplaced(4);
        items.update(item);
        assertEquals(4, items.readById(cola.getId(), t1.getId()).getReplacementQuantity());
        items.delete(cola.getId(), t1.getId());
        assertNull(items.readById(cola.getId(), t1.getId()));
    }

    /**
     * Builds a single-entry criteria map from one key and value.
     */
    private static Map<Long, Object> criteria(Long key, Object value) {
        return JCriteriaUtils.builder().put(key, value).build();
    }

    /**
     * Arguments may be entities or lists of entities, and both are flattened into one id set. Any
     * element that is not a JBaseEntity throws ClassCastException. Duplicate ids collapse, so
     * results are compared without regard to order.
     */
    private static Set<Long> ids(Object... entities) {
        Set<Long> ids = new HashSet<>();
        for (Object e : entities) {
            if (e instanceof List) {
                ((List<?>) e).forEach(x -> ids.add(((JBaseEntity) x).getId()));
            } else {
                ids.add(((JBaseEntity) e).getId());
            }
        }
        return ids;
    }

    /**
     * Fills a catalogue item with a description, the fixed topic "Quarto" and a mutable set
     * holding the one room type id; -1 in tests makes the item match any room type.
     */
    private static <T extends JChecklistItem> T model(T item, String description, long roomType) {
        item.setDescription(description);
        item.setTopic("Quarto");
        item.setRoomType(new HashSet<>(Collections.singleton(roomType)));
        return item;
    }

    /**
     * Links the item to the ticket and copies the catalogue item's description and topic; the id
     * is whatever the caller passes, usually the catalogue id.
     */
    private static <T extends JTicketItem> T item(T item, long id, JChecklistItem model, JCleaningTicket ticket) {
        item.setId(id);
        item.setCleaningTicket(ticket);
        item.setDescription(model.getDescription());
        item.setTopic(model.getTopic());
        return item;
    }

    /**
     * Dated now, with replacement quantity 2 and the fixture maid as user; the id is set by the
     * caller.
     */
    private static JClothesManualTicket manualTicket(long id, String description, JTestData d, JRoom room) {
        JClothesManualTicket ticket = new JClothesManualTicket();
        ticket.setId(id);
        ticket.setCreatedDate(System.currentTimeMillis());
        ticket.setDescription(description);
        ticket.setReplacementQuantity(2);
        ticket.setUser(d.maid);
        ticket.setRoom(room);
        return ticket;
    }

    /**
     * The date is set directly in epoch millis, so the tests can pick values such as 1000 and 5000
     * that fall inside or outside a window.
     */
    private static JClothesTotalAjustment adjustment(JClothesChecklist item, long date, int quantity) {
        JClothesTotalAjustment adjustment = new JClothesTotalAjustment();
        adjustment.setClothesChecklist(item);
        adjustment.setAjustmentDate(date);
        adjustment.setQuantity(quantity);
        return adjustment;
    }
}
