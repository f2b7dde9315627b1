/*
 * Exercises the cleaning ticket service and the distribution service against a fixture hotel built
 * by JTestData. Each test builds its data, drives the service through tickets(), and reads rows
 * back by id so that assertions see what was stored rather than the objects held in memory. Ticket
 * creation and update are checked for their side effects on exit routes, rooms and maid counters.
 * Reads are checked by criteria, by day, by PMS and checkout flags, through route distribution and
 * through the per-maid report shapes. The helpers criteria(), done() and json() build criteria
 * maps, complete a ticket with a given duration and status, and turn report results into JSON for
 * field-by-field checks.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECheckoutStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ADistributionCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;
import org.junit.Test;

public class JCleaningTicketServiceTest {

    /**
     * Start of the current local day in epoch millis, computed once when the class loads; the
     * timestamps in done() and in the date criteria are offsets from it.
     */
    private static final long TODAY = LocalDate.now().toDateTimeAtStartOfDay().getMillis();

    /**
     * Fetches the service from the locator on every call instead of holding an instance in the
     * test.
     */
    private static JCleaningTicketService tickets() {
        return JServiceLocator.getCleaningTicketService();
    }

    /**
     * Arguments alternate key and value, as criteria(USER_FK_EQ, 5L), and each pair becomes one
     * entry. Keys must be Long criteria constants or the cast throws ClassCastException. An odd
     * count throws ArrayIndexOutOfBoundsException on pairs[i + 1], and no arguments builds an
     * empty map.
     */
    private static Map<Long, Object> criteria(Object... pairs) {
        JCriteriaUtils.Builder b = JCriteriaUtils.builder();
        for (int i = 0; i < pairs.length; i += 2) {
            b.put((Long) pairs[i], pairs[i + 1]);
        }
        return b.build();
    }

    /**
     * Marks the ticket COMPLETED with start one second after TODAY and finish at start plus time;
     * time 500000 gives start TODAY+1000 and finish TODAY+501000. A null appointedStatus clears
     * the status instead of wrapping it. The ticket is saved through update(), so the assertions
     * after each call see the update side effects on the exit route, the room and the maid
     * counters.
     */
    private static JCleaningTicket done(JCleaningTicket t, long time, Long appointedStatus) throws Exception {
        t.setCleaningStatus(ECleaningStatus.COMPLETED);
        t.setDateStart(TODAY + 1000);
        t.setDateFinish(TODAY + 1000 + time);
        t.setTime(time);
        t.setAppointedStatus(appointedStatus == null ? null : new JAppointedStatus(appointedStatus));
        tickets().update(t);
        return t;
    }

    /**
     * Turns a service result into a Gson tree so report rows can be checked by field name; it
     * throws IllegalStateException if the result does not serialize to an array.
     */
    private static JsonArray json(Object o) {
        return new Gson().toJsonTree(o).getAsJsonArray();
    }

    @Test
    public void createMakesExitRouteForCheckoutRoomAndUpdateCarriesItsEffects() throws Exception {
        JTestData data = JTestData.hotel();
        JRoom room = data.room("101");
        // Adding PERIOD_ONLY_CHECKOUT to the room's next cleaning types before the ticket is
        // created is what makes the new ticket CHECKOUT_LIGHT with hasProvidedCheckout set, and
        // gives it an exit route, as the assertions below expect.
        room.getNextCleaningType().add(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
        JServiceLocator.getRoomService().update(room);

        JCleaningTicket ticket = data.ticket(room);

        JCleaningTicket read = tickets().readById(ticket.getId());
        assertEquals(ECleaningStatus.WAITING, read.getCleaningStatus());
        assertEquals(ECleaningType.CHECKOUT_LIGHT, read.getCleaningType());
        assertTrue(read.isHasProvidedCheckout());
        // The exit route is found by room and current time; it points back to the new ticket and
        // starts as NOT_CHECKED.
        JExitRouteTicket exit = JServiceLocator.getExitRouteTicketService()
                .getExitRouteFromDayAndRoom(room.getId(), System.currentTimeMillis());
        assertEquals(ticket.getId(), exit.getCleaningTicket().getId());
        assertEquals(EExitRouteTicketStatus.NOT_CHECKED, exit.getStatus());

        read.setNote("Toalha manchada");
        read.setObservation("Trocar");
        // Completing the ticket with appointed status 2 frees the exit route, copies status 2 to
        // the room as its last appointed status, and gives the maid one cleaning of 500000 ms.
        done(read, 500000L, 2L);
        read = tickets().readById(ticket.getId());
        assertEquals("Toalha manchada", read.getNote());
        assertEquals("Trocar", read.getObservation());
        assertEquals(Long.valueOf(2L), read.getAppointedStatus().getId());
        assertEquals(EExitRouteTicketStatus.FREE_ROOM, JServiceLocator.getExitRouteTicketService()
                .getExitRouteFromDayAndRoom(room.getId(), System.currentTimeMillis()).getStatus());
        assertEquals(Long.valueOf(2L), JServiceLocator.getRoomService().readById(room.getId()).getLastAppointedStatus().getId());
        JUser maid = JServiceLocator.getUserService().readById(data.maid.getId());
        assertEquals(1L, maid.getCleaningCount());
        assertEquals(500000L, maid.getCleaningTimeCount());

        // Changing only the time of a ticket that is already completed leaves the count at 1 and
        // sets the total to 700000, not 1200000, so the update replaces the earlier time instead
        // of adding to it.
        read.setTime(700000L);
        tickets().update(read);
        maid = JServiceLocator.getUserService().readById(data.maid.getId());
        assertEquals(1L, maid.getCleaningCount());
        assertEquals(700000L, maid.getCleaningTimeCount());

        // Clearing the note and saving again must leave the observation as it was.
        read.setNote("");
        tickets().update(read);
        assertEquals("Trocar", tickets().readById(ticket.getId()).getObservation());
    }

    @Test
    public void readsCountsAndCriteria() throws Exception {
        JTestData data = JTestData.hotel();
        JUser other = data.user("joana", "Joana");
        JRoom r1 = data.room("101");
        JCleaningTicket a = data.ticket(r1);
        JCleaningTicket b = data.ticket(data.room("102"));
        JCleaningTicket c = data.ticket(data.room("103"));
        JCleaningTicket d = data.ticket(data.room("104"));
        // Tickets a and d get a wifi level; b and c keep none, which matters for the
        // ROOM_WIFI_RANGE count below.
        a.setWifiSignalLevel(-60);
        done(a, 500000L, 2L);
        done(b, 300000L, 7L);
        done(c, 300000L, 8L);
        d.setWifiSignalLevel(-60);
        tickets().update(d);
        // Ticket d moves to the second user, so the per-user counts below split between the maid
        // and other.
        tickets().changeTicketUser(d, other.getId());
        assertEquals(other.getId(), tickets().readById(d.getId()).getUser().getId());

        // Null criteria counts all four tickets.
        assertEquals(4L, tickets().countByCriteria(null));
        // Of a (2), b (7), c (8) and d (no status, never completed), the filter {0, 2, 7} counts
        // 3: c is left out and d is counted through the 0 entry.
        assertEquals(3L, tickets().countByCriteria(criteria(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN, new Long[] {0L, 2L, 7L})));
        assertEquals(1L, tickets().countByCriteria(criteria(ACleaningTicketCriteria.USER_FK_EQ, other.getId(),
                ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN, new Long[] {0L})));
        // Among the maid's tickets only a has a wifi level, since d, the other ticket at -60, now
        // belongs to other, so the count is 1.
        assertEquals(1L, tickets().countByCriteria(criteria(ACleaningTicketCriteria.USER_FK_EQ, data.maid.getId(),
                ACleaningTicketCriteria.ROOM_WIFI_RANGE, new int[] {1, 2})));

        // Balance for room 101 is 100000, which is the room type's cleaningTimeGoal of 600000
        // minus a's 500000 ms of cleaning.
        JsonObject balance = json(tickets().readByBalanceAndCriteria(
                criteria(ACleaningTicketCriteria.ROOM_FK_IN, new Long[] {r1.getId()}))).get(0).getAsJsonObject();
        assertEquals(100000L, balance.get("balance").getAsLong());
        assertEquals(600000L, balance.getAsJsonObject("room").getAsJsonObject("roomType").get("cleaningTimeGoal").getAsLong());
        // Without criteria the balance read returns three rows, matching the three tickets
        // completed through done().
        assertEquals(3, tickets().readByBalanceAndCriteria(null).size());

        r1.setGuestName("Ana");
        r1.setRoomStatus(EOccupationStatus.OCCUPIED);
        JServiceLocator.getRoomService().update(r1);
        Map<Long, Object> ofRoom = criteria(ACleaningTicketCriteria.ROOM_FK_IN, new Long[] {r1.getId()});
        // readByCriteria returns the room as held with the ticket, without the guest name set
        // afterwards. readByCriteriaWithRealTimeRoom returns the room's current guest and
        // occupation.
        assertNull(tickets().readByCriteria(ofRoom).get(0).getRoom().getGuestName());
        JRoom live = tickets().readByCriteriaWithRealTimeRoom(ofRoom).get(0).getRoom();
        assertEquals("Ana", live.getGuestName());
        assertEquals(EOccupationStatus.OCCUPIED, live.getRoomStatus());
    }

    @Test
    public void lastAndTodaysTicketAndHasTicket() throws Exception {
        JTestData data = JTestData.hotel();
        JRoom room = data.room("101");
        // Start of yesterday in epoch millis, used as the created time of the older ticket.
        long yesterday = LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().getMillis();
        assertFalse(tickets().hasCleaningTicketToday());

        JCleaningTicket old = new JCleaningTicket(data.maid, room);
        // The created time is set before create() so the ticket counts as yesterday's and not
        // today's.
        old.setCreatedTime(yesterday);
        tickets().create(old);
        assertFalse(tickets().hasCleaningTicketToday());
        // 50,000,000 ms is about 13.9 hours, still within yesterday, so the day lookup matches any
        // time inside the ticket's day.
        assertTrue(tickets().hasCleaningTicketForDay(yesterday + 50000000L));
        // A period whose start and end are both yesterday's start still finds the ticket created
        // at that instant.
        assertTrue(tickets().hasCleaningTicketForPeriod(yesterday, yesterday));
        // A window beginning one millisecond after yesterday's start and ending one millisecond
        // before today excludes that ticket.
        assertFalse(tickets().hasCleaningTicketForPeriod(yesterday + 1, TODAY - 1));
        // With only yesterday's ticket there is no ticket for today, and setCheckoutAs returns
        // null.
        assertNull(tickets().getCleanOfToday(room));
        assertNull(tickets().setCheckoutAs(ECheckoutStatus.CHECKOUT_DONE, room, false));

        JCleaningTicket today = data.ticket(room);
        assertTrue(tickets().hasCleaningTicketToday());
        assertEquals(today.getId(), tickets().getCleanOfToday(room).getId());
        // The last clean from the room is yesterday's ticket, even though a ticket for today now
        // exists.
        assertEquals(old.getId(), tickets().getLastCleanFromRoom(room, false).getId());
    }

    @Test
    public void pmsFlagCheckoutStatusAndCheckinOnTicket() throws Exception {
        JTestData data = JTestData.hotel();
        JRoom room = data.room("101");
        // An occupied room with check-in one day before today and check-out two days after
        // (86400000 ms per day) gets a DIRTY_LIGHT ticket.
        room.setRoomStatus(EOccupationStatus.OCCUPIED);
        room.setGuestName("Ana");
        room.setCheckInDate(TODAY - 86400000L);
        room.setCheckOutDate(TODAY + 2 * 86400000L);
        JServiceLocator.getRoomService().update(room);
        JCleaningTicket ticket = data.ticket(room);
        assertEquals(ECleaningType.DIRTY_LIGHT, tickets().readById(ticket.getId()).getCleaningType());

        tickets().setSendedToPMS(ticket.getId(), true);
        assertTrue(tickets().readById(ticket.getId()).isSendedPms());

        // setCheckoutAsDone marks today's ticket for the room as CHECKOUT_DONE.
        tickets().setCheckoutAsDone(room, false);
        assertEquals(ECheckoutStatus.CHECKOUT_DONE, tickets().readById(ticket.getId()).getCheckoutStatus());

        // Only the in-memory room gets check-in and check-out dates within today; it is not saved
        // before setCleaningTicketAsCheckin. That call still turns the ticket into CHECKOUT_LIGHT
        // with hasProvidedCheckout, keeps the PMS flag, and links an exit route to the ticket.
        room.setCheckInDate(TODAY + 1000);
        room.setCheckOutDate(TODAY + 2000);
        tickets().setCleaningTicketAsCheckin(room, false);
        JCleaningTicket read = tickets().readById(ticket.getId());
        assertEquals(ECleaningType.CHECKOUT_LIGHT, read.getCleaningType());
        assertTrue(read.isHasProvidedCheckout());
        assertTrue(read.isSendedPms());
        assertEquals(ticket.getId(), JServiceLocator.getExitRouteTicketService()
                .getExitRouteFromDayAndRoom(room.getId(), System.currentTimeMillis()).getCleaningTicket().getId());
    }

    @Test
    public void cleaningRoutesRecordDistributionAndDeleteForDay() throws Exception {
        JTestData data = JTestData.hotel();
        JUser boss = data.user("gov", "Governanta");
        JRoom r1 = data.room("101");
        JRoom r2 = data.room("102");
        JRoom r3 = data.room("103");
        Map<Long, Set<Long>> route = new HashMap<>();
        route.put(data.maid.getId(), new HashSet<>(Arrays.asList(r1.getId(), r2.getId())));
        // The entry under id 999 yields no ticket: only the maid's two rooms become tickets, yet
        // the distribution record counts all three rooms in the map.
        route.put(999L, Collections.singleton(r3.getId()));

        tickets().createCleaningRoute(route, boss, EDistributionType.MANUAL);

        List<JCleaningTicket> made = tickets().readByCriteria(null);
        assertEquals(2, made.size());
        for (JCleaningTicket t : made) {
            assertEquals(data.maid.getId(), t.getUser().getId());
        }
        // The distribution read takes offset 0 and limit 10; get(0) is the newest record, as the
        // paged test further down also shows.
        JDistribution dist = JServiceLocator.getDistributionService().readByCriteria(null, 0L, 10L).get(0);
        assertEquals(3, dist.getRooms());
        assertEquals(EDistributionType.MANUAL, dist.getType());
        assertEquals("Governanta", dist.getResponsable().getName());

        Map<Long, List<Long>> again = new HashMap<>();
        // r3 is listed twice for the maid. After this call the total is 3, so only one new ticket
        // exists, and the newest distribution records 2 rooms.
        again.put(data.maid.getId(), Arrays.asList(r3.getId(), r3.getId()));
        tickets().createCleaningRouteWithoutDuplicatePrevetion(again, boss, EDistributionType.AUTOMATIC);
        assertEquals(3L, tickets().countByCriteria(null));
        assertEquals(2, JServiceLocator.getDistributionService().readByCriteria(null, 0L, 10L).get(0).getRooms());

        // deleteForDay removes today's tickets and today's distribution records together.
        tickets().deleteForDay(LocalDate.now());
        assertEquals(0L, tickets().countByCriteria(null));
        assertTrue(JServiceLocator.getDistributionService().readByCriteria(null, 0L, 10L).isEmpty());
    }

    @Test
    public void maidReports() throws Exception {
        JTestData data = JTestData.hotel();
        JRoom clean = data.room("101");
        // Room 101 is CLEAN before its ticket is made, so it falls in the clean distributed
        // amount. Rooms 102 and 103 count as dirty, with 102 also done. Since dirty plus clean is
        // 3 of 4 tickets, the ticket for 104, excluded from distribution, is left out of both
        // amounts.
        clean.setCleaningStatus(ERoomCleaningStatus.CLEAN);
        JServiceLocator.getRoomService().update(clean);
        data.ticket(clean);
        done(data.ticket(data.room("102")), 500000L, 2L);
        data.ticket(data.room("103"));
        JCleaningTicket excluded = new JCleaningTicket(data.maid, data.room("104"));
        excluded.setExcludedFromDistribution(true);
        tickets().create(excluded);
        // Filters on the maid and on tickets created after the start of today, which holds for
        // every ticket made in this test.
        Map<Long, Object> ofMaid = criteria(ACleaningTicketCriteria.USER_FK_IN, new Long[] {data.maid.getId()},
                ACleaningTicketCriteria.CREATED_TIME_GT, TODAY);

        JsonArray perDay = json(tickets().readCleaningTicketToRoomMaidCriteria(ofMaid));
        assertEquals(1, perDay.size());
        JsonObject row = perDay.get(0).getAsJsonObject();
        // The row's createdTime is TODAY, the start of the day, not a ticket's own creation time,
        // so rows are keyed by day.
        assertEquals(TODAY, row.get("createdTime").getAsLong());
        assertEquals(2L, row.get("dirtyDistributedAmount").getAsLong());
        assertEquals(1L, row.get("cleanDistributedAmount").getAsLong());
        assertEquals(1L, row.get("doneAmount").getAsLong());
        assertEquals(2L, row.get("notClassifiedAmount").getAsLong());

        // Only ticket 102 was completed, so time spent is its 500000 ms and done is 1.
        JsonArray timed = json(tickets().readCleaningTicketToRoomMaidWithTimeSpentCriteria(ofMaid));
        assertEquals(1, timed.size());
        assertEquals(500000L, timed.get(0).getAsJsonObject().get("timeSpent").getAsLong());
        assertEquals(1L, timed.get(0).getAsJsonObject().get("doneAmount").getAsLong());

        // Grouped by cleaning type there are two rows: ARRANGEMENT holds the clean room, and
        // CHECKOUT_LIGHT holds the two dirty rooms and the one done ticket.
        JsonArray byType = json(tickets().readCleaningTicketByTypeCriteria(ofMaid));
        assertEquals(2, byType.size());
        for (int i = 0; i < byType.size(); i++) {
            JsonObject t = byType.get(i).getAsJsonObject();
            if (t.get("cleaningType").getAsInt() == ECleaningType.ARRANGEMENT.getValue()) {
                assertEquals(1L, t.get("cleanDistributedAmount").getAsLong());
            } else {
                assertEquals(ECleaningType.CHECKOUT_LIGHT.getValue(), t.get("cleaningType").getAsInt());
                assertEquals(2L, t.get("dirtyDistributedAmount").getAsLong());
                assertEquals(1L, t.get("doneAmount").getAsLong());
            }
        }

        // No ticket was created before the start of today, so a created-before-today filter
        // returns no rows.
        assertEquals(0, tickets().readCleaningTicketToRoomMaidCriteria(criteria(ACleaningTicketCriteria.CREATED_TIME_LT, TODAY)).size());
    }

    @Test
    public void cleaningResultReachesRoomAndTicket() throws Exception {
        JTestData data = JTestData.hotel();
        // The returned value is only a handle passed back to JTestData.pmsStatus to read the
        // status recorded for a room number.
        String pms = JTestData.pmsOn("1");
        JRoom room = data.room("101");
        JCleaningTicket ticket = data.ticket(room);
        JRoomService rooms = JServiceLocator.getRoomService();

        // The appointed status is set only in memory. updateRoomByCleaningTicket stores it on the
        // ticket, marks the room CLEAN, sets the PMS flag, and the PMS records "1" for room 101.
        ticket.setAppointedStatus(new JAppointedStatus(2L));
        assertEquals(ERoomCleaningStatus.CLEAN, rooms.updateRoomByCleaningTicket(ticket, true).getCleaningStatus());
        assertEquals(ERoomCleaningStatus.CLEAN, rooms.readById(room.getId()).getCleaningStatus());
        JCleaningTicket read = tickets().readById(ticket.getId());
        assertEquals(Long.valueOf(2L), read.getAppointedStatus().getId());
        assertTrue(read.isSendedPms());
        assertEquals("1", JTestData.pmsStatus(pms, "101"));

        // With inspection set, the new status 7 neither changes the room nor replaces the stored
        // status 2.
        read.setInspection(true);
        read.setAppointedStatus(new JAppointedStatus(7L));
        rooms.updateRoomByCleaningTicket(read, true);
        assertEquals(ERoomCleaningStatus.CLEAN, rooms.readById(room.getId()).getCleaningStatus());
        assertEquals(Long.valueOf(2L), tickets().readById(ticket.getId()).getAppointedStatus().getId());

        // Without inspection, status 9 turns the room DIRTY.
        read.setInspection(false);
        read.setAppointedStatus(new JAppointedStatus(9L));
        rooms.updateRoomByCleaningTicket(read, true);
        assertEquals(ERoomCleaningStatus.DIRTY, rooms.readById(room.getId()).getCleaningStatus());

        // A null status keeps the room DIRTY, clears the stored status, and leaves the PMS at "2".
        read.setAppointedStatus(null);
        rooms.updateRoomByCleaningTicket(read, true);
        assertEquals(ERoomCleaningStatus.DIRTY, rooms.readById(room.getId()).getCleaningStatus());
        assertNull(tickets().readById(ticket.getId()).getAppointedStatus());
        assertEquals("2", JTestData.pmsStatus(pms, "101"));
    }

    @Test
    public void distributionRecordsAndPagedReads() throws Exception {
        JTestData data = JTestData.hotel();
        JDistributionService service = JServiceLocator.getDistributionService();
        // One millisecond earlier than now, so records dated in the same millisecond still pass
        // the DATE_TIME_GE filter.
        long start = System.currentTimeMillis() - 1;
        for (int i = 1; i <= 5; i++) {
            JDistribution d = new JDistribution();
            d.setDate(System.currentTimeMillis());
            d.setResponsable(data.maid);
            d.setRooms(i);
            d.setType(EDistributionType.AUTOMATIC);
            service.create(d);
        }
        // Reads id 1, relying on the five records being numbered 1 to 5 in this fixture.
        JDistribution first = service.readById(1L);
        first.setRooms(9);
        service.update(first);
        assertEquals(9, service.readById(1L).getRooms());

        // Offset 1 and limit 2 return ids 4 then 3, so pages run newest first and id 5 is skipped.
        List<JDistribution> page = service.readByCriteria(null, 1L, 2L);
        assertEquals(2, page.size());
        assertEquals(Long.valueOf(4L), page.get(0).getId());
        assertEquals(Long.valueOf(3L), page.get(1).getId());
        assertEquals("Maria", page.get(0).getResponsable().getName());

        assertEquals(5, service.readByCriteria(criteria(ADistributionCriteria.DATE_TIME_GE, start), 0L, 10L).size());
        // Deleting id 5 leaves four records for the unpaged read.
        service.delete(5L);
        assertEquals(4, service.readByCriteria(null).size());
    }
}
