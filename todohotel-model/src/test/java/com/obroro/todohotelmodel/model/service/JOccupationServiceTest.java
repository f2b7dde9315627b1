/*
 * Tests the checkout service's daily provided-checkout pass and the occupation service's daily
 * snapshot. Rooms with guests are created by guestRoom, and criteria maps come from where. The
 * snapshot test dumps one row per room for today, reads rows back by date, occupancy, section and
 * room, and computes occupied and vacant shares. It then rewrites today's row after a checkout and
 * checks the shares again.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AOccupationCriteria;
import com.obroro.todohotelmodel.model.dao.JOccupationDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.junit.Test;

public class JOccupationServiceTest {

    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Reads the arguments as alternating pairs of Long criteria key and value; a non-Long key
     * fails the cast.
     */
    private static Map<Long, Object> where(Object... keysAndValues) {
        Map<Long, Object> criteria = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            criteria.put((Long) keysAndValues[i], keysAndValues[i + 1]);
        }
        return criteria;
    }

    /**
     * Creates a new occupied, clean room in the test section with the given check-in and check-out
     * epoch millis, instead of reusing a room from d.
     */
    private static JRoom guestRoom(JTestData d, String number, long checkin, long checkout) throws Exception {
        JRoom room = new JRoom(number);
        room.setHotelSection(d.section);
        room.setRoomType(d.roomType);
        room.setRoomStatus(EOccupationStatus.OCCUPIED);
        room.setCleaningStatus(ERoomCleaningStatus.CLEAN);
        room.setGuestName("Ana");
        room.setGuestLastName("Souza");
        room.setCheckInDate(checkin);
        room.setCheckOutDate(checkout);
        JServiceLocator.getRoomService().create(room);
        return room;
    }

    @Test
    public void providedCheckoutsOfTheDayMarkTheNextCleaningAsCheckout() throws Exception {
        JTestData d = JTestData.hotel();
        LocalDate today = LocalDate.now();
        long startOfToday = today.toDateTimeAtStartOfDay().getMillis();
        // A checkout at exactly the start of today counts as today's checkout. Room 102 leaves at
        // the start of tomorrow and must stay unmarked.
        JRoom leaving = guestRoom(d, "101", startOfToday - DAY, startOfToday);
        JRoom staying = guestRoom(d, "102", startOfToday - DAY, today.plusDays(1).toDateTimeAtStartOfDay().getMillis());

        JServiceLocator.getCheckoutService().saveProvidedCheckouts(today);

        JRoomService rooms = JServiceLocator.getRoomService();
        assertTrue(rooms.readById(leaving.getId()).isNextCleaningCheckout());
        assertFalse(rooms.readById(staying.getId()).isNextCleaningCheckout());
    }

    @Test
    public void dumpCheckUpdatePercentagesAndList() throws Exception {
        JTestData d = JTestData.hotel();
        long now = System.currentTimeMillis();
        JRoom occupied = guestRoom(d, "101", now - DAY, now + DAY);
        JRoom vacant = d.room("102");
        JOccupationService service = JServiceLocator.getOccupationService();
        // No snapshot exists before dumpOccupation runs.
        assertFalse(service.hasDumpForDate(now));

        service.dumpOccupation();
        assertTrue(service.hasDumpForDate(now));
        // hasDumpForDate matches by day, so the same time one day earlier finds nothing.
        assertFalse(service.hasDumpForDate(now - DAY));

        // DATE_EQ with the current time matches today's row, whose stored date is today's local
        // midnight, as checked below.
        List<JOccupation> rows = service.readByCriteria(where(AOccupationCriteria.DATE_EQ, now,
                AOccupationCriteria.OCCUPIED_EQ, true));
        assertEquals(1, rows.size());
        JOccupation row = rows.get(0);
        assertEquals(occupied.getId(), row.getRoom().getId());
        assertEquals("101", row.getRoom().getNumber());
        assertEquals("Andar 1", row.getRoom().getHotelSection().getName());
        assertEquals("Souza", row.getGuestLastname());
        assertEquals(now + DAY, row.getCheckoutDate());
        assertEquals(LocalDate.now().toDateTimeAtStartOfDay().getMillis(), row.getDate());
        // Only today was dumped, so the range from yesterday to now holds just today's two rows,
        // 101 and 102, both in the test section.
        assertEquals(2, service.readByCriteria(where(AOccupationCriteria.DATE_GE, now - DAY,
                AOccupationCriteria.DATE_LE, now, AOccupationCriteria.HOTEL_SECTION_FK_IN,
                new Long[] {d.section.getId()})).size());
        assertEquals(vacant.getId(), service.readByCriteria(where(AOccupationCriteria.ROOM_FK_IN,
                new Long[] {vacant.getId()})).get(0).getRoom().getId());

        // One of the two rooms is occupied, giving 50 percent occupied and a vacant count of 1;
        // counts come back as Double values in the same map.
        Map<String, Double> percent = service.readOccupationAsPercentage(where(AOccupationCriteria.DATE_EQ, now));
        assertEquals(50.0, percent.get(JOccupationDAO.OCCUPIED_PERCENT), 0.0);
        assertEquals(1.0, percent.get(JOccupationDAO.VACANT_COUNT), 0.0);

        occupied.checkout();
        // Rewrites today's row from the room's state after checkout, clearing the occupied flag
        // and the guest fields.
        service.updateOccupationForDate(occupied, now);
        row = service.readByCriteria(where(AOccupationCriteria.ROOM_FK_EQ, occupied.getId())).get(0);
        assertFalse(row.isOccupied());
        assertNull(row.getGuestName());
        // Filtering by section, both rows are now vacant: 100 percent vacant and an occupied count
        // of 0.
        percent = service.readOccupationAsPercentage(where(AOccupationCriteria.HOTEL_SECTION_FK, d.section.getId()));
        assertEquals(100.0, percent.get(JOccupationDAO.VACANT_PERCENT), 0.0);
        assertEquals(0.0, percent.get(JOccupationDAO.OCCUPIED_COUNT), 0.0);
    }
}
