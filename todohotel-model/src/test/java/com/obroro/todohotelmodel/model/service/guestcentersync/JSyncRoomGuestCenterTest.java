/*
 * Drives a guest-center sync from JSON served at the configured API URL. sync reads the rooms
 * through JGuestCenter and passes them to the sync service's save. It returns the applied rooms
 * keyed by KEY_CHECKIN and KEY_CHECKOUT. The test runs two syncs against the same data to check
 * that rooms whose guest is unchanged are not checked in again.
 */
package com.obroro.todohotelmodel.model.service.guestcentersync;

import static com.obroro.todohotelmodel.JTestData.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.guestcenter.JGuestCenter;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JRoomService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;

public class JSyncRoomGuestCenterTest {

    /**
     * Milliseconds are zeroed so the exact getMillis() comparisons after the sync don't depend on
     * sub-second precision surviving the JSON dates.
     */
    private static final DateTime IN = DateTime.now().minusDays(1).withMillisOfSecond(0);
    private static final DateTime OUT = DateTime.now().plusDays(2).withMillisOfSecond(0);

    /**
     * One-guest JSON array; the dates are written with DateTime.toString, which gives ISO 8601
     * text.
     */
    private static String guest(String name) {
        return "[{\"guestName\":\"" + name + "\",\"guestLastName\":\"Souza\",\"checkinDate\":\"" + IN
                + "\",\"checkoutDate\":\"" + OUT + "\"}]";
    }

    private static List<String> numbers(List<JRoom> rooms) {
        return rooms.stream().map(JRoom::getNumber).collect(Collectors.toList());
    }

    /**
     * The true flag and the array form are what save takes; the returned map is what the
     * assertions inspect.
     */
    private static Map<String, List<JRoom>> sync() throws Exception {
        List<com.obroro.apphost.commons.entity.JRoom> rooms = new JGuestCenter().getRooms();
        return JServiceLocator.getSyncRoomGuestCenterService()
                .save(true, rooms.toArray(new com.obroro.apphost.commons.entity.JRoom[0]));
    }

    @Test
    public void saveChecksInAndOutAndKeepsAnUnchangedGuest() throws Exception {
        JTestData data = JTestData.hotel();
        JRoomService rooms = JServiceLocator.getRoomService();
        data.room("101");
        JRoom leaving = data.room("102");
        rooms.checkin(leaving, "Pedro", "Alves", IN.getMillis(), OUT.getMillis(), true);
        setting(EPropertyKey.GUEST_CENTER_INTEGRATION, "true");
        // Room 101 is empty locally but has a guest remotely, so it is checked in. Room 102 is
        // occupied locally with no remote guest, so it is checked out. Room 103 has a guest
        // remotely but is not created here.
        setting(EPropertyKey.GUEST_CENTER_API_URL, JTestData.startStandIn("["
                + "{\"number\":\"101\",\"houseKeeperStatus\":\"1\",\"note\":\"Berço\",\"guest\":" + guest("Maria") + "},"
                + "{\"number\":\"102\",\"houseKeeperStatus\":\"1\",\"note\":\"\",\"guest\":[]},"
                + "{\"number\":\"103\",\"houseKeeperStatus\":\"1\",\"note\":\"\",\"guest\":" + guest("Ana") + "}]"));

        Map<String, List<JRoom>> applied = sync();
        assertEquals(Arrays.asList("101"), numbers(applied.get(JSyncRoomGuestCenter.KEY_CHECKIN)));
        assertEquals(Arrays.asList("102"), numbers(applied.get(JSyncRoomGuestCenter.KEY_CHECKOUT)));
        JRoom in = rooms.readByNumber("101");
        assertTrue(in.isOccupied());
        assertEquals("Maria", in.getGuestName());
        assertEquals(IN.getMillis(), in.getCheckInDate());
        assertEquals(OUT.getMillis(), in.getCheckOutDate());
        assertEquals("Berço", in.getExtraInformation());
        assertFalse(rooms.readByNumber("102").isOccupied());
        // After the first sync, 103 can be read but is unoccupied; only the second sync lists it
        // as a check-in.
        assertFalse(rooms.readByNumber("103").isOccupied());
        // Matching hash codes show that the local room now carries the same data as the remote
        // room.
        assertEquals(new JGuestCenter().getRoomByNumber("101").hashCode(), in.hashCode());

        // The local checkout date is pushed one day later. 101 still has Maria remotely, so it is
        // not reported again, yet its checkout returns to the remote OUT.
        rooms.updateCheckinInfo(in.getId(), "Maria", "Souza", IN.getMillis(), OUT.plusDays(1).getMillis(), true);
        applied = sync();
        assertEquals(Arrays.asList("103"), numbers(applied.get(JSyncRoomGuestCenter.KEY_CHECKIN)));
        assertTrue(applied.get(JSyncRoomGuestCenter.KEY_CHECKOUT).isEmpty());
        assertEquals(OUT.getMillis(), rooms.readByNumber("101").getCheckOutDate());
    }
}
