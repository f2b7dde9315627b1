/*
 * Tests the room service: CRUD and lookups, status-chart counts and derived cleaning types, notes,
 * the several check-in and check-out forms, room changes and the daily batch jobs. Fixtures come
 * from JTestData.hotel. occupied puts a guest into a room with dates relative to today, finish
 * completes a room's cleaning ticket, and pmsRoom builds an apphost room object from JSON for the
 * overloads that take one. Service calls change stored rows, not the objects the test holds, so
 * most assertions first reread rooms and tickets through read.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomStatusChartHelper;
import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.ECheckoutStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomTransferCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;

public class JRoomServiceTest {

    /**
     * A value stored in a room's next-cleaning-type set; a set containing it makes
     * isNextCleaningCheckout true, as the first test shows.
     */
    private static final Long CHECKOUT = JCleaningChecklist.PERIOD_ONLY_CHECKOUT;

    /**
     * Local midnight shifted by whole days, plus hours: at(0, 14) is 14:00 today and at(-1, 14) is
     * 14:00 yesterday.
     */
    private static long at(int days, int hour) {
        return LocalDate.now().plusDays(days).toDateTimeAtStartOfDay().plusHours(hour).getMillis();
    }

    private static JRoomService rooms() {
        return JServiceLocator.getRoomService();
    }

    /**
     * Returns null once the row is gone, which the delete checks rely on.
     */
    private static JRoom read(JRoom room) throws Exception {
        return rooms().readById(room.getId());
    }

    private static JCleaningTicket read(JCleaningTicket ticket) throws Exception {
        return JServiceLocator.getCleaningTicketService().readById(ticket.getId());
    }

    /** Guest from checkinDay to checkoutDay, in days from today. */
    private static JRoom occupied(JTestData d, String number, int checkinDay, int checkoutDay,
            ERoomCleaningStatus status) throws Exception {
        // Check-in is at 14:00 and check-out at 12:00 on the given day offsets. Offsets 0 and 0
        // therefore give a checkout at noon today, which the tests expect to produce checkout
        // cleaning types.
        JRoom room = d.room(number);
        room.setGuestName("Ana");
        room.setGuestLastName("Silva");
        room.setCheckInDate(at(checkinDay, 14));
        room.setCheckOutDate(at(checkoutDay, 12));
        room.setRoomStatus(EOccupationStatus.OCCUPIED);
        room.setCleaningStatus(status);
        // Rereading after update returns the stored room, including derived values such as
        // getCleaningType that the tests check.
        rooms().update(room);
        return read(room);
    }

    /**
     * Marks the ticket completed over a ten-minute span ending now (600,000 ms) and sets the
     * appointed status with the given id, loaded from its service.
     */
    private static void finish(JCleaningTicket ticket, long appointedStatus) throws Exception {
        JCleaningTicket t = read(ticket);
        t.setCleaningStatus(ECleaningStatus.COMPLETED);
        t.setDateStart(System.currentTimeMillis() - 600000L);
        t.setDateFinish(System.currentTimeMillis());
        t.setAppointedStatus(JServiceLocator.getAppointedStatusService().readById(appointedStatus));
        JServiceLocator.getCleaningTicketService().update(t);
    }

    /**
     * Fully qualified because this apphost JRoom differs from the commons JRoom. The JSON holds
     * houseKeeperStatus "VL", the note "nota" and one guest. Dates are written with
     * DateTime.toString, so Gson needs an adapter that parses that string back into a DateTime.
     */
    private static com.obroro.apphost.commons.entity.JRoom pmsRoom(String number, String name, long checkin,
            long checkout) {
        String json = "{\"number\":\"" + number + "\",\"houseKeeperStatus\":\"VL\",\"note\":\"nota\",\"guest\":[{"
                + "\"guestName\":\"" + name + "\",\"guestLastName\":\"Souza\",\"checkinDate\":\""
                + new DateTime(checkin) + "\",\"checkoutDate\":\"" + new DateTime(checkout) + "\"}]}";
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class,
                        (JsonDeserializer<DateTime>) (j, t, c) -> new DateTime(j.getAsString()))
                .create().fromJson(json, com.obroro.apphost.commons.entity.JRoom.class);
    }

    private static List<Long> ids(List<JRoom> list) {
        return list.stream().map(JRoom::getId).collect(Collectors.toList());
    }

    @Test
    public void roomCrudReadsActivationAndLists() throws Exception {
        JTestData d = JTestData.hotel();
        // Giving the section a godmother lets the full-section read below be checked for the
        // nested user.
        d.section.setGodmother(d.maid);
        JServiceLocator.getHotelSectionService().update(d.section);
        JRoom r101 = d.room("101");
        JRoom r102 = d.room("102");

        JRoom room = read(r101);
        assertEquals(d.section.getId(), room.getHotelSection().getId());
        assertEquals("Standard", room.getRoomType().getName());

        room.setCleaningStatus(ERoomCleaningStatus.CLEAN);
        room.setExtraInformation("vista mar");
        room.setPinCode("01234");
        rooms().update(room);
        // readByPinCode finds the room by the pin just stored. Unknown numbers and pins return
        // null rather than throwing.
        room = rooms().readByPinCode("01234");
        assertEquals(ERoomCleaningStatus.CLEAN, room.getCleaningStatus());
        assertEquals("vista mar", room.getExtraInformation());
        assertEquals(r102.getId(), rooms().readByNumber("102").getId());
        assertNull(rooms().readByNumber("999"));
        assertNull(rooms().readByPinCode("99999"));

        // updateNextCleaningType stores the whole set; including CHECKOUT makes
        // isNextCleaningCheckout true.
        rooms().updateNextCleaningType(new HashSet<>(Arrays.asList(CHECKOUT, 5L)), r102.getId());
        assertEquals(new HashSet<>(Arrays.asList(CHECKOUT, 5L)), read(r102).getNextCleaningType());
        assertTrue(read(r102).isNextCleaningCheckout());

        // Finishing 101's ticket creates the event that readWithUserRegistrationByCriteria returns
        // first, with the user's registration filled in.
        finish(d.ticket(r101), 2L);
        JRoom withEvent = rooms().readWithUserRegistrationByCriteria(null).get(0);
        assertEquals(r101.getId(), withEvent.getId());
        assertEquals("12", withEvent.getLastEvent().getUser().getRegistration());
        // readWithHotelSectionFullByCriteria loads the section together with its godmother user,
        // not just the section id.
        assertEquals(d.maid.getId(), rooms().readWithHotelSectionFullByCriteria(null).get(1)
                .getHotelSection().getGodmother().getId());

        room = read(r102);
        room.setActive(false);
        // A deactivated room drops out of readByCriteria and appears in
        // readDeactivatedRoomsByCriteria. inactiveRoom has the same effect for a room id, which
        // leaves no active rooms.
        rooms().updateActivation(room);
        assertEquals(Collections.singletonList(r101.getId()), ids(rooms().readByCriteria(null)));
        assertEquals(Collections.singletonList(r102.getId()), ids(rooms().readDeactivatedRoomsByCriteria(null)));
        rooms().inactiveRoom(r101.getId());
        assertTrue(rooms().readByCriteria(null).isEmpty());

        rooms().delete(r102.getId());
        assertNull(read(r102));
    }

    @Test
    public void statusChartCountsAndCleaningTypes() throws Exception {
        JTestData d = JTestData.hotel();
        // A room type with HEAVY_CLEAN weight; rooms of this type get heavy cleaning types.
        JRoomType heavy = new JRoomType(d.unit, "Luxo", "", 2, 1L, 1L, 1L, 1L);
        heavy.setCleaningWeight(ECleaningWeight.HEAVY_CLEAN);
        JServiceLocator.getRoomTypeService().create(heavy);

        JRoom vacantDirty = read(d.room("101"));
        JRoom occupiedDirty = occupied(d, "102", -1, 2, ERoomCleaningStatus.DIRTY);
        JRoom occupiedClean = occupied(d, "103", -1, 2, ERoomCleaningStatus.CLEAN);
        JRoom dayUse = occupied(d, "104", 0, 0, ERoomCleaningStatus.DIRTY);
        JRoom heavyOccupied = occupied(d, "105", -1, 2, ERoomCleaningStatus.BLOCKED_DIRTY);
        heavyOccupied.setRoomType(heavy);
        rooms().update(heavyOccupied);
        heavyOccupied = read(heavyOccupied);
        JRoom maintenance = d.room("106");
        maintenance.setCleaningStatus(ERoomCleaningStatus.BLOCKED_MAINTENANCE);
        rooms().update(maintenance);
        JRoom inactive = d.room("107");
        // Room 107 is inactive and must not be counted anywhere in the chart.
        rooms().inactiveRoom(inactive.getId());

        // Expected counts: occupied 4 (102, 103, 104, 105); dirty occupied 2 (102, 104); dirty
        // vacant 1 (101); clean 1 (103); blocked dirty 1 (105); blocked maintenance 1 (106).
        JRoomStatusChartHelper chart = rooms().readRoomStatusCountForChartHelper();
        assertEquals(4, chart.getAmountOccupied());
        assertEquals(2, chart.getAmountDirtyOccupied());
        assertEquals(1, chart.getAmountDirtyVacant());
        assertEquals(1, chart.getAmountClean());
        assertEquals(1, chart.getAmountBlockedDirty());
        assertEquals(1, chart.getAmountBlockedMaintenance());

        // Cleaning type is derived from occupancy, cleaning status, stay dates and type weight.
        // The same-day stay 104 gets CHECKOUT_LIGHT like vacant 101, and the heavy type turns
        // blocked-dirty 105 into DIRTY_HEAVY.
        assertEquals(ECleaningType.CHECKOUT_LIGHT, vacantDirty.getCleaningType());
        assertEquals(ECleaningType.DIRTY_LIGHT, occupiedDirty.getCleaningType());
        assertEquals(ECleaningType.ARRANGEMENT, occupiedClean.getCleaningType());
        assertEquals(ECleaningType.CHECKOUT_LIGHT, dayUse.getCleaningType());
        assertEquals(ECleaningType.DIRTY_HEAVY, heavyOccupied.getCleaningType());
        assertEquals(ECleaningType.ARRANGEMENT, read(maintenance).getCleaningType());
        // A next-cleaning set containing CHECKOUT takes over the derived type, turning 102 from
        // DIRTY_LIGHT into CHECKOUT_LIGHT.
        rooms().updateNextCleaningType(Collections.singleton(CHECKOUT), occupiedDirty.getId());
        assertEquals(ECleaningType.CHECKOUT_LIGHT, read(occupiedDirty).getCleaningType());

        // Each of these rooms must be found when querying by its own cleaning type with nothing
        // excluded.
        for (JRoom room : Arrays.asList(vacantDirty, occupiedClean, heavyOccupied, read(maintenance))) {
            assertTrue(room.getNumber(), ids(rooms().readByCleaningTypeWithExcludedRooms(room.getCleaningType(),
                    Collections.emptySet())).contains(room.getId()));
        }
        // The query does not match getCleaningType exactly. DIRTY_LIGHT returns 102 and 104, both
        // read as CHECKOUT_LIGHT by now, in that order, with the excluded 101 and 107 left out.
        // CHECKOUT_HEAVY returns the DIRTY_HEAVY room 105.
        assertEquals(Arrays.asList(occupiedDirty.getId(), dayUse.getId()),
                ids(rooms().readByCleaningTypeWithExcludedRooms(ECleaningType.DIRTY_LIGHT,
                        new HashSet<>(Arrays.asList(vacantDirty, inactive)))));
        assertEquals(Collections.singletonList(heavyOccupied.getId()),
                ids(rooms().readByCleaningTypeWithExcludedRooms(ECleaningType.CHECKOUT_HEAVY, Collections.emptySet())));

        // The new ticket copies the room's cleaning type. Its checkout is two days away, so it is
        // not flagged as a provided checkout.
        JCleaningTicket ticket = read(d.ticket(heavyOccupied));
        assertEquals(ECleaningType.DIRTY_HEAVY, ticket.getCleaningType());
        assertFalse(ticket.isHasProvidedCheckout());
    }

    @Test
    public void notesAndHouseKeeperStatus() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom room = d.room("101");
        d.ticket(room);

        // updateExtraInformation works by room id; the variant below works by room number and also
        // sets the housekeeper status.
        rooms().updateExtraInformation(room.getId(), "toalhas extras", true);
        assertEquals("toalhas extras", read(room).getExtraInformation());

        rooms().updateExtraInformationAndHouseKeeperStatus("101", "VL", "berço", false);
        assertEquals("berço", read(room).getExtraInformation());
        assertEquals("VL", read(room).getHouseKeeperStatus());
        // An unknown room number must pass without throwing.
        rooms().updateExtraInformationAndHouseKeeperStatus("999", "VS", "nada", false);

        rooms().updateHouseKeeperStatus("101", "OS");
        assertEquals("OS", read(room).getHouseKeeperStatus());
    }

    @Test
    public void checkinForms() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom room = read(d.room("101"));
        // Check-in marks the room OCCUPIED and assigns a five-digit pin. The returned room's pin
        // resolves to the stored room, and a null room yields null.
        JRoom checkedIn = rooms().checkin(room, "Ana", "Silva", at(0, 14), at(3, 12), false);
        room = read(room);
        assertEquals(EOccupationStatus.OCCUPIED, room.getRoomStatus());
        assertEquals(at(3, 12), room.getCheckOutDate());
        assertTrue(room.getPinCode().matches("\\d{5}"));
        assertEquals(room.getId(), rooms().readByPinCode(checkedIn.getPinCode()).getId());
        assertNull(rooms().checkin(null, "X", "Y", 1L, 2L, false));

        JRoom stay = occupied(d, "102", -2, 2, ERoomCleaningStatus.CLEAN);
        d.ticket(stay);
        // A PMS check-in over an existing stay replaces the guest and makes the room DIRTY. Room
        // 105 below, whose ticket was already finished, stays CLEAN after a new check-in.
        rooms().checkin(pmsRoom("102", "Bia", at(0, 15), at(4, 12)), stay, false);
        stay = read(stay);
        assertEquals("Bia", stay.getGuestName());
        assertEquals(ERoomCleaningStatus.DIRTY, stay.getCleaningStatus());
        JRoom cleaned = occupied(d, "105", -2, 2, ERoomCleaningStatus.CLEAN);
        finish(d.ticket(cleaned), 2L);
        rooms().checkin(read(cleaned), "Eva", "Melo", at(0, 15), at(4, 12), false);
        assertEquals(ERoomCleaningStatus.CLEAN, read(cleaned).getCleaningStatus());

        JRoom dayUse = occupied(d, "103", -2, 2, ERoomCleaningStatus.DIRTY);
        JCleaningTicket ticket = d.ticket(dayUse);
        assertEquals(ECleaningType.DIRTY_LIGHT, read(ticket).getCleaningType());
        // A same-day stay from 08:00 to 18:00 turns today's ticket into a provided checkout,
        // switches it from DIRTY_LIGHT to CHECKOUT_LIGHT and links an exit-route ticket for today
        // to it.
        rooms().checkin(dayUse, "Caio", "Reis", at(0, 8), at(0, 18), false);
        ticket = read(ticket);
        assertTrue(ticket.isHasProvidedCheckout());
        assertEquals(ECleaningType.CHECKOUT_LIGHT, ticket.getCleaningType());
        JExitRouteTicket exit = JServiceLocator.getExitRouteTicketService()
                .getExitRouteFromDayAndRoom(dayUse.getId(), System.currentTimeMillis());
        assertEquals(ticket.getId(), exit.getCleaningTicket().getId());

        // With only a PMS room, checkin creates room 104 in the test section and stores the note
        // as extra information.
        rooms().checkin(pmsRoom("104", "Davi", at(0, 14), at(2, 12)), false);
        JRoom created = rooms().readByNumber("104");
        assertEquals("Davi", created.getGuestName());
        assertEquals(d.section.getId(), created.getHotelSection().getId());
        assertEquals("nota", created.getExtraInformation());
    }

    @Test
    public void checkinInfoUpdatesMarkTodaysTicket() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom leaving = occupied(d, "101", -2, 0, ERoomCleaningStatus.DIRTY);
        // 101 checks out today, so saveProvidedCheckouts marks it, and a ticket created afterwards
        // carries the provided-checkout flag.
        JServiceLocator.getCheckoutService().saveProvidedCheckouts(LocalDate.now());
        assertTrue(read(leaving).isNextCleaningCheckout());
        JCleaningTicket ticket = d.ticket(read(leaving));
        assertTrue(read(ticket).isHasProvidedCheckout());

        // Moving checkout two days later clears the next-cleaning checkout flag and marks today's
        // ticket CHECKOUT_EXTENDED.
        rooms().updateCheckinInfo(leaving.getId(), "Ana", "Costa", leaving.getCheckInDate(), at(2, 12), false);
        JRoom room = read(leaving);
        assertEquals("Costa", room.getGuestLastName());
        assertEquals(at(2, 12), room.getCheckOutDate());
        assertFalse(room.isNextCleaningCheckout());
        assertEquals(ECheckoutStatus.CHECKOUT_EXTENDED, read(ticket).getCheckoutStatus());

        JRoom staying = occupied(d, "102", -2, 3, ERoomCleaningStatus.DIRTY);
        JCleaningTicket other = d.ticket(staying);
        // updateGuestInfo matches the room by number. Moving checkout from three days out to today
        // marks that room's ticket EARLY_CHECKOUT.
        rooms().updateGuestInfo(pmsRoom("102", "Beto", staying.getCheckInDate(), at(0, 12)), false);
        assertEquals("Beto", read(staying).getGuestName());
        assertEquals(at(0, 12), read(staying).getCheckOutDate());
        assertEquals(ECheckoutStatus.EARLY_CHECKOUT, read(other).getCheckoutStatus());
    }

    @Test
    public void checkoutWithIntegrationOff() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom early = occupied(d, "101", -2, 2, ERoomCleaningStatus.CLEAN);
        early.setPinCode("54321");
        rooms().update(early);
        JCleaningTicket ticket = d.ticket(early);
        JCleaningTicket t = read(ticket);
        // Giving the ticket an appointed status lets the test see checkout clear it.
        t.setAppointedStatus(new JAppointedStatus(9L));
        JServiceLocator.getCleaningTicketService().update(t);

        // Checkout by number two days early makes the room vacant and dirty, clears the guest and
        // pin, and marks the next cleaning as checkout. The ticket becomes EARLY_CHECKOUT with a
        // provided checkout and no appointed status.
        JRoom result = rooms().checkout("101", true);
        JRoom room = read(early);
        assertEquals(room.getId(), result.getId());
        assertEquals(EOccupationStatus.VACANT, room.getRoomStatus());
        assertEquals(ERoomCleaningStatus.DIRTY, room.getCleaningStatus());
        assertNull(room.getGuestName());
        assertTrue(room.isNextCleaningCheckout());
        assertNull(rooms().readByPinCode("54321"));
        t = read(ticket);
        assertEquals(ECheckoutStatus.EARLY_CHECKOUT, t.getCheckoutStatus());
        assertTrue(t.isHasProvidedCheckout());
        assertNull(t.getAppointedStatus());

        JRoom due = occupied(d, "102", -2, 0, ERoomCleaningStatus.DIRTY);
        JServiceLocator.getCheckoutService().saveProvidedCheckouts(LocalDate.now());
        JCleaningTicket dueTicket = d.ticket(read(due));
        // Checkout by id on the due day gives CHECKOUT_DONE and a FREE_ROOM exit route for today.
        rooms().checkout(due.getId(), false);
        assertEquals(ECheckoutStatus.CHECKOUT_DONE, read(dueTicket).getCheckoutStatus());
        assertEquals(EExitRouteTicketStatus.FREE_ROOM, JServiceLocator.getExitRouteTicketService()
                .getExitRouteFromDayAndRoom(due.getId(), System.currentTimeMillis()).getStatus());

        // An unknown number returns null, and checking out an already vacant room leaves its
        // next-cleaning checkout flag unset.
        assertNull(rooms().checkout("999", true));
        JRoom vacant = read(d.room("103"));
        rooms().checkout(vacant, true);
        assertFalse(read(vacant).isNextCleaningCheckout());
    }

    @Test
    public void checkoutAfterCleanUnderEachPms() throws Exception {
        JTestData d = JTestData.hotel();
        // pmsOn sets the PMS key to "1" and returns the string later passed to pmsStatus to read
        // what each room reported.
        String pms = JTestData.pmsOn("1");
        // The device token lets the push check below pick out the message sent to the maid.
        JServiceLocator.getUserService().updateDeviceToken(d.maid.getId(), "tok-checkout");
        JRoom cmnet = occupied(d, "101", -2, 0, ERoomCleaningStatus.DIRTY);
        JCleaningTicket ticket = d.ticket(cmnet);
        finish(ticket, 2L);
        // Under PMS "1", a checkout on the due day after a finished cleaning keeps the room CLEAN.
        // The ticket is marked sent, "1" is recorded for 101 and a push goes to the maid's token.
        rooms().checkout(read(cmnet), true);
        assertEquals(ERoomCleaningStatus.CLEAN, read(cmnet).getCleaningStatus());
        assertEquals(EOccupationStatus.VACANT, read(cmnet).getRoomStatus());
        assertTrue(read(ticket).isSendedPms());
        assertEquals("1", JTestData.pmsStatus(pms, "101"));
        assertNotNull(JTestData.push(0, p -> p.get("recipients").toString().equals("[\"tok-checkout\"]")));

        JRoom cmnetEarly = occupied(d, "102", -2, 1, ERoomCleaningStatus.DIRTY);
        finish(d.ticket(cmnetEarly), 2L);
        // The same steps with checkout a day early leave the room DIRTY and record "2".
        rooms().checkout(read(cmnetEarly), true);
        assertEquals(ERoomCleaningStatus.DIRTY, read(cmnetEarly).getCleaningStatus());
        assertEquals("2", JTestData.pmsStatus(pms, "102"));

        JTestData.setting(EPropertyKey.PMS, "2");
        JRoom micros = occupied(d, "103", -2, 0, ERoomCleaningStatus.DIRTY);
        finish(d.ticket(micros), 2L);
        // With the key set to "2", an on-time checkout after cleaning leaves the room DIRTY and
        // records "0".
        rooms().checkout(read(micros), true);
        assertEquals(ERoomCleaningStatus.DIRTY, read(micros).getCleaningStatus());
        assertEquals("0", JTestData.pmsStatus(pms, "103"));
    }

    @Test
    public void changeRoomRecordsTheTransfer() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom old = rooms().checkin(read(d.room("101")), "Ana", "Silva", at(-1, 14), at(2, 12), false);
        JRoom target = d.room("102");
        JCleaningTicket oldTicket = d.ticket(read(old));
        JCleaningTicket t = read(oldTicket);
        // An appointed status on the old ticket lets the test see changeRoom clear it.
        t.setAppointedStatus(new JAppointedStatus(9L));
        JServiceLocator.getCleaningTicketService().update(t);

        // The guest and pin move to the target room. The old room is vacated with the given
        // cleaning status, its ticket is marked like an early checkout, and a transfer row records
        // the guest, the new room and the note.
        rooms().changeRoom(old.getId(), target.getId(), ERoomCleaningStatus.DIRTY, true, "ar quebrado");
        JRoom oldRoom = read(old);
        JRoom newRoom = read(target);
        assertEquals("Ana", newRoom.getGuestName());
        assertEquals(EOccupationStatus.OCCUPIED, newRoom.getRoomStatus());
        assertEquals(newRoom.getId(), rooms().readByPinCode(old.getPinCode()).getId());
        assertEquals(EOccupationStatus.VACANT, oldRoom.getRoomStatus());
        assertEquals(ERoomCleaningStatus.DIRTY, oldRoom.getCleaningStatus());
        assertNull(oldRoom.getGuestName());
        t = read(oldTicket);
        assertEquals(ECheckoutStatus.EARLY_CHECKOUT, t.getCheckoutStatus());
        assertTrue(t.isHasProvidedCheckout());
        assertNull(t.getAppointedStatus());

        List<JRoomTransfer> transfers = JServiceLocator.getRoomTransferService().readByCriteria(JCriteriaUtils.builder()
                .put(ARoomTransferCriteria.ROOM_OLD_FK_IN, new Long[] {old.getId()}).build());
        assertEquals(1, transfers.size());
        assertEquals("102", transfers.get(0).getNewRoom().getNumber());
        assertEquals("Ana", transfers.get(0).getGuestName());
        assertEquals("ar quebrado", transfers.get(0).getExtraInformation());

        JRoom shared = occupied(d, "103", -1, 2, ERoomCleaningStatus.CLEAN);
        JRoom other = d.room("104");
        // The overload with names moves the current guest, Ana, to 104 and leaves the old room
        // occupied by the given guest. A null cleaning status leaves it CLEAN.
        rooms().changeRoom(shared.getId(), other.getId(), null, false, null, "Caio", "Reis");
        assertEquals("Ana", read(other).getGuestName());
        JRoom stayed = read(shared);
        assertEquals("Caio", stayed.getGuestName());
        assertEquals("Reis", stayed.getGuestLastName());
        assertEquals(EOccupationStatus.OCCUPIED, stayed.getRoomStatus());
        assertEquals(ERoomCleaningStatus.CLEAN, stayed.getCleaningStatus());
    }

    @Test
    public void dailyRoomBatch() throws Exception {
        JTestData d = JTestData.hotel();
        JRoom staying = occupied(d, "101", -2, 2, ERoomCleaningStatus.CLEAN);
        JRoom vacantClean = d.room("102");
        vacantClean.setCleaningStatus(ERoomCleaningStatus.CLEAN);
        rooms().update(vacantClean);
        JRoom leftYesterday = occupied(d, "103", -3, -1, ERoomCleaningStatus.DIRTY);
        JRoom notCleaned = d.room("104");
        d.ticket(read(notCleaned));
        JRoom cleaned = d.room("105");
        // 104 has an open ticket and 105 a finished one; the blocking step below tells them apart.
        finish(d.ticket(read(cleaned)), 7L);

        // Only occupied rooms are made dirty; the vacant clean 102 stays CLEAN.
        rooms().changeOccuppiedRoomsToDirty();
        assertEquals(ERoomCleaningStatus.DIRTY, read(staying).getCleaningStatus());
        assertEquals(ERoomCleaningStatus.CLEAN, read(vacantClean).getCleaningStatus());

        // Rooms whose checkout day has passed are vacated and their guest cleared; 101, leaving in
        // two days, stays occupied.
        rooms().updateOccupationStatusByProvidedCheckout();
        JRoom left = read(leftYesterday);
        assertEquals(EOccupationStatus.VACANT, left.getRoomStatus());
        assertNull(left.getGuestName());
        assertEquals(EOccupationStatus.OCCUPIED, read(staying).getRoomStatus());

        // No tickets exist for yesterday, so nothing is blocked. For today only 104, whose ticket
        // is still open, becomes BLOCKED_DIRTY, while 105 keeps DIRTY.
        assertTrue(rooms().blockRoomsWichWasNotCleanOnDay(LocalDate.now().minusDays(1)).isEmpty());
        assertEquals(ERoomCleaningStatus.DIRTY, read(notCleaned).getCleaningStatus());
        List<JRoom> blocked = rooms().blockRoomsWichWasNotCleanOnDay(LocalDate.now());
        assertEquals(Collections.singletonList(notCleaned.getId()), ids(blocked));
        assertEquals(ERoomCleaningStatus.BLOCKED_DIRTY, read(notCleaned).getCleaningStatus());
        assertEquals(ERoomCleaningStatus.DIRTY, read(cleaned).getCleaningStatus());

        // Every BLOCKED_DIRTY room gets the given cleaning and occupation statuses, so the final
        // count of blocked rooms is 0.
        rooms().updateOccupationAndCleaningStatusByBlockedDirtyStatus(ERoomCleaningStatus.DIRTY,
                EOccupationStatus.OCCUPIED);
        assertEquals(ERoomCleaningStatus.DIRTY, read(notCleaned).getCleaningStatus());
        assertEquals(EOccupationStatus.OCCUPIED, read(notCleaned).getRoomStatus());
        assertEquals(0, rooms().readByCriteria(JCriteriaUtils.builder()
                .put(ARoomCriteria.CLEANING_STATUS_EQ, ERoomCleaningStatus.BLOCKED_DIRTY).build()).size());
    }
}
