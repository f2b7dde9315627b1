/*
 * Exercises the services for records kept around cleaning tickets and rooms: lost-and-found items,
 * discrepancies, exit route tickets, inspection registers, event tracker entries, room events and
 * room transfers. Each test starts from JTestData.hotel(), which supplies rooms "101" and "102",
 * the maid "Maria" and tickets made with d.ticket. The tests build entities with the helpers at
 * the bottom, persist them and read them back with joined names. Appointed status id 2 reads back
 * as "Limpo" and id 7 as "Sujo", so the tests rely on those rows already existing.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JDiscrepancy;
import com.obroro.todohotelcommons.model.JEventTracker;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ADiscrepancyCriteria;
import com.obroro.todohotelmodel.model.criteria.AEventTrackerCriteria;
import com.obroro.todohotelmodel.model.criteria.AInspectionRegisterCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomEventCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomTransferCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;
import org.junit.Test;

public class JTicketSideRecordsTest {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void lostAndFoundKeepsObservation() throws Exception {
        JTestData d = JTestData.hotel();
        // Two tickets on different rooms, so deleting by one ticket can be shown to leave the
        // other ticket's item.
        JCleaningTicket t1 = d.ticket(d.room("101"));
        JCleaningTicket t2 = d.ticket(d.room("102"));
        JLostAndFoundService service = JServiceLocator.getLostAndFoundService();
        // The watch is not saved on its own. createMulti persists both items and must set the
        // watch's id, since it is read by id next.
        JLostAndFound watch = lostItem(t1, "Relógio", "Na gaveta");
        service.createMulti(Arrays.asList(watch, lostItem(t2, "Óculos", null)));

        JLostAndFound read = service.readById(watch.getId());
        assertEquals("Relógio", read.getItem());
        assertEquals("Na gaveta", read.getObservation());
        // The read joins through the ticket to its user, the maid from the test data.
        assertEquals("Maria", read.getCleaningTicket().getUser().getName());
        read.setObservation("Na gaveta da mesa");
        read.setGuestName("João");
        service.update(read);
        // readByCleaningTicket returns a single record for the ticket id.
        read = service.readByCleaningTicket(t1.getId());
        assertEquals("Na gaveta da mesa", read.getObservation());
        assertEquals("João", read.getGuestName());
        // Only t1's item is removed; the item on t2 keeps the count at 1.
        service.deleteByCleaningTicket(t1);
        assertNull(service.readById(watch.getId()));
        assertEquals(1, service.readByCriteria(null).size());
    }

    @Test
    public void discrepanciesAndDeleteByDateAndRoom() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom r101 = d.room("101");
        JRoom r102 = d.room("102");
        // Midnight today plus one hour, so the timestamp falls inside today whenever the test
        // runs. today - DAY is then 01:00 yesterday.
        long today = LocalDate.now().toDateTimeAtStartOfDay().getMillis() + 3600000L;
        JDiscrepancyService service = JServiceLocator.getDiscrepancyService();
        // Two discrepancies for room 101 on different days and one for 102 today. Only the first
        // should match deleteByDateAndRoom(today, 101).
        JDiscrepancy skip = discrepancy(d, r101, today);
        JDiscrepancy yesterday = discrepancy(d, r101, today - DAY);
        JDiscrepancy otherRoom = discrepancy(d, r102, today);
        for (JDiscrepancy x : Arrays.asList(skip, yesterday, otherRoom)) {
            service.create(x);
        }
        // After this change only this record is SLEEP, so TYPE_EQ SLEEP returns exactly one.
        skip.setType(JDiscrepancy.Type.SLEEP);
        service.update(skip);
        JDiscrepancy read = service.readById(skip.getId());
        assertEquals("Limpo", read.getAppointedStatus().getName());
        assertEquals("101", read.getRoom().getNumber());
        assertEquals(1, service.readByCriteria(criteria(ADiscrepancyCriteria.TYPE_EQ, JDiscrepancy.Type.SLEEP)).size());

        // This removes room 101's record dated today. Yesterday's record and room 102's remain,
        // giving 2.
        service.deleteByDateAndRoom(LocalDate.now(), r101);
        assertNull(service.readById(skip.getId()));
        assertEquals(2, service.readByCriteria(null).size());
        service.delete(otherRoom.getId());
        assertEquals(yesterday.getId(), service.readByCriteria(null).get(0).getId());
    }

    @Test
    public void exitRouteTicketsMadeWithCheckoutTickets() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom out = d.room("101");
        JRoom stay = d.room("102");
        // Room 101's next cleaning type is set to PERIOD_ONLY_CHECKOUT before its ticket is made.
        // The test expects an exit route ticket for it and none for room 102.
        JServiceLocator.getRoomService().updateNextCleaningType(
                new HashSet<>(Collections.singleton(JCleaningChecklist.PERIOD_ONLY_CHECKOUT)), out.getId());
        JCleaningTicket ticket = d.ticket(out);
        d.ticket(stay);

        JExitRouteTicketService service = JServiceLocator.getExitRouteTicketService();
        long now = System.currentTimeMillis();
        // Lookup is by room id and a timestamp matched by day: now finds the record, now - DAY
        // returns null.
        JExitRouteTicket exit = service.getExitRouteFromDayAndRoom(out.getId(), now);
        assertEquals(EExitRouteTicketStatus.NOT_CHECKED, exit.getStatus());
        assertEquals(ticket.getId(), exit.getCleaningTicket().getId());
        assertEquals("101", exit.getRoom().getNumber());
        assertNull(service.getExitRouteFromDayAndRoom(stay.getId(), now));
        assertNull(service.getExitRouteFromDayAndRoom(out.getId(), now - DAY));

        // Marks the room's exit route as FREE_ROOM and stamps checkedTime with a time no earlier
        // than now, which was taken before the call.
        service.setExitRouteTicketAsFreeRoom(out);
        exit = service.readById(exit.getId());
        assertEquals(EExitRouteTicketStatus.FREE_ROOM, exit.getStatus());
        assertTrue(exit.getCheckedTime() >= now);
    }

    @Test
    public void inspectionRegisterCrud() throws Exception {
        JTestData d = JTestData.hotel();
        JInspectionRegisterService service = JServiceLocator.getInspectionRegisterService();
        JInspectionRegister register = new JInspectionRegister();
        // Date 5000 is checked below with DATE_GT 5000 and DATE_LT 5001. The test expects the
        // register to match, so the lower bound counts as a match here.
        register.setDate(5000L);
        register.setRoom(d.room("101"));
        register.setInspector(d.maid);
        register.setInspectionAccepted(true);
        // The status is given by id only; the read joins it to get the name "Limpo".
        register.setAppointedStatus(new JAppointedStatus(2L));
        service.create(register);

        JInspectionRegister read = service.readById(register.getId());
        assertEquals("101", read.getRoom().getNumber());
        assertEquals("Maria", read.getInspector().getName());
        assertEquals("Limpo", read.getAppointedStatus().getName());
        assertTrue(read.isInspectionAccepted());
        assertEquals(1, service.readByCriteria(JCriteriaUtils.builder()
                .put(AInspectionRegisterCriteria.DATE_GT, 5000L).put(AInspectionRegisterCriteria.DATE_LT, 5001L).build()).size());

        read.setInspectionAccepted(false);
        // Switching to id 7 should read back "Sujo".
        read.setAppointedStatus(new JAppointedStatus(7L));
        service.update(read);
        read = service.readById(register.getId());
        assertEquals(false, read.isInspectionAccepted());
        assertEquals("Sujo", read.getAppointedStatus().getName());
        service.delete(register.getId());
        assertNull(service.readById(register.getId()));
    }

    @Test
    public void eventTrackerFormsReadsAndDeleteOldEvents() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom r101 = d.room("101");
        JEventTrackerService service = JServiceLocator.getEventTrackerService();
        // createOnBackend, createOnBackendBySystem and createOnWeb store the description with a
        // "(BACKEND) " or "(WEB) " prefix. createOnReceiverTrackerPoint stores it as given, as the
        // set below expects.
        service.createOnBackend(r101, EModule.DISTRIBUTION, d.maid, "distribuído", ESystem.BACKEND, ESystem.ROOM_MAID, null);
        service.createOnBackendBySystem(r101, EModule.SYNC, "sincronizado", ESystem.BACKEND, ESystem.GUEST_CENTER, null);
        service.createOnWeb(d.room("102"), EModule.ROOM_EVENT, d.maid, "alterado", ESystem.BACKEND, ESystem.FIREBASE, "IMEI1");
        // Null module, user and systems; the date is set to 61 days ago after construction.
        // createOnReceiverTrackerPoint must keep that date, since deleteOldEvents later removes
        // this entry.
        JEventTracker old = new JEventTracker(null, null, "antigo", null, null, null);
        old.setDateTime(System.currentTimeMillis() - 61 * DAY);
        service.createOnReceiverTrackerPoint(old);

        Set<String> descriptions = new HashSet<>();
        // Descriptions are gathered into a set so the comparison ignores row order.
        service.readByCriteria(null).forEach(e -> descriptions.add(e.getDescription()));
        assertEquals(new HashSet<>(Arrays.asList("(BACKEND) distribuído", "(BACKEND) sincronizado", "(WEB) alterado", "antigo")),
                descriptions);
        // ROOM_NUMBER_IN filters on room numbers as Integer, not room ids. Only the web event is
        // on 102, so index 0 is that event.
        List<JEventTracker> web = service.readByCriteria(criteria(AEventTrackerCriteria.ROOM_NUMBER_IN, new Integer[] {102}));
        assertEquals("IMEI1", web.get(0).getImei());
        // MODULE_IN takes the modules' integer values from getValue().
        assertEquals(1, service.readByCriteria(criteria(AEventTrackerCriteria.MODULE_IN,
                new Integer[] {EModule.SYNC.getValue()})).size());
        // An event stored with a null module reads back as EModule.UNKNOWN.
        assertEquals(EModule.UNKNOWN, service.readById(old.getId()).getModule());

        // Only the 61-day-old entry goes, and the three just created remain. The age cutoff
        // therefore lies between those two.
        service.deleteOldEvents();
        assertNull(service.readById(old.getId()));
        assertEquals(3, service.readByCriteria(null).size());
    }

    @Test
    public void roomEventsAndTransfersReads() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom r101 = d.room("101");
        JRoom r102 = d.room("102");
        // After the ticket is updated with a note and status 7, exactly one room event exists for
        // room 101. Its message, status, user, room and cleaning status come from this ticket.
        JCleaningTicket ticket = d.ticket(r101);
        ticket.setNote("Pia entupida");
        ticket.setAppointedStatus(new JAppointedStatus(7L));
        JServiceLocator.getCleaningTicketService().update(ticket);

        JRoomEventService events = JServiceLocator.getRoomEventService();
        List<JRoomEvent> list = events.readByCriteria(criteria(ARoomEventCriteria.ROOM_FK_IN, new Long[] {r101.getId()}));
        assertEquals(1, list.size());
        JRoomEvent event = events.readById(list.get(0).getId());
        assertEquals("Pia entupida", event.getMessage());
        assertEquals("Sujo", event.getAppointedStatus().getName());
        assertEquals("Maria", event.getUser().getName());
        assertEquals("101", event.getRoom().getNumber());
        // DIRTY matches the "Sujo" status (id 7) set on the ticket.
        assertEquals(ERoomCleaningStatus.DIRTY, event.getCleaningStatus());

        // Guest data is saved on room 101 before the move, so the transfer record can carry the
        // guest name.
        r101.setGuestName("João");
        r101.setGuestLastName("Silva");
        r101.setCheckInDate(System.currentTimeMillis() - DAY);
        r101.setCheckOutDate(System.currentTimeMillis() + DAY);
        JServiceLocator.getRoomService().update(r101);
        // Moves room 101's stay to room 102. The last argument ends up as the transfer's
        // extraInformation.
        JServiceLocator.getRoomService().changeRoom(r101.getId(), r102.getId(), ERoomCleaningStatus.DIRTY, true, "Ar quebrado");

        JRoomTransferService transfers = JServiceLocator.getRoomTransferService();
        // Transfers are found by the old room's id; the new room is joined on readById.
        List<JRoomTransfer> moved = transfers.readByCriteria(criteria(ARoomTransferCriteria.ROOM_OLD_FK_IN, new Long[] {r101.getId()}));
        assertEquals(1, moved.size());
        JRoomTransfer transfer = transfers.readById(moved.get(0).getId());
        assertEquals("João", transfer.getGuestName());
        assertEquals("Ar quebrado", transfer.getExtraInformation());
        assertEquals("102", transfer.getNewRoom().getNumber());
    }

    /**
     * Builds a criteria map with one entry, keyed by one of the criteria constants.
     */
    private static Map<Long, Object> criteria(Long key, Object value) {
        return JCriteriaUtils.builder().put(key, value).build();
    }

    /**
     * Builds an unsaved lost-and-found item. Its room is taken from the ticket so both point at
     * the same room, and its time is the current moment.
     */
    private static JLostAndFound lostItem(JCleaningTicket ticket, String item, String observation) {
        JLostAndFound lost = new JLostAndFound();
        lost.setRoom(ticket.getRoom());
        lost.setCleaningTicket(ticket);
        lost.setDateTime(System.currentTimeMillis());
        lost.setItem(item);
        lost.setObservation(observation);
        return lost;
    }

    /**
     * Builds an unsaved SKIP discrepancy by the maid. It holds DIRTY's integer value as the
     * expected status and appointed status id 2.
     */
    private static JDiscrepancy discrepancy(JTestData d, JRoom room, long dateTime) {
        JDiscrepancy discrepancy = new JDiscrepancy();
        discrepancy.setRoom(room);
        discrepancy.setUser(d.maid);
        discrepancy.setDateTime(dateTime);
        discrepancy.setExpectedStatus(ERoomCleaningStatus.DIRTY.getValue());
        discrepancy.setAppointedStatus(new JAppointedStatus(2L));
        discrepancy.setType(JDiscrepancy.Type.SKIP);
        return discrepancy;
    }
}
