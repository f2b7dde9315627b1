/*
 * Exercises JGuestCenter and JSendRoomStatusThread against a local server seeded with two rooms.
 * It checks the room state the server holds after each send, the rooms parsed back, and the
 * fallback codes or null results when the integration is off, when the URL has no listener, or
 * when the server answers with an error page. Each test starts from a truncated database, and the
 * integration settings are saved before the calls that read them.
 */
package com.obroro.todohotelmodel.guestcenter;

import static com.obroro.todohotelmodel.JTestData.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class JGuestCenterTest {

    /**
     * Room 101 has one guest and a note; room 102 has neither. The check-in and check-out carry a
     * -03:00 offset, which the date assertions convert to UTC.
     */
    private static final String ROOMS = "[{\"number\":\"101\",\"houseKeeperStatus\":\"2\",\"note\":\"Berço\","
            + "\"guest\":[{\"guestName\":\"Maria\",\"guestLastName\":\"Souza\","
            + "\"checkinDate\":\"2026-12-15T14:00:00.000-03:00\",\"checkoutDate\":\"2026-12-18T12:00:00.000-03:00\"}]},"
            + "{\"number\":\"102\",\"houseKeeperStatus\":\"1\",\"note\":null,\"guest\":[]}]";

    /**
     * Switches the integration on and points it at url. Returning url lets callers chain this with
     * starting the server.
     */
    private static String guestCenter(String url) throws Exception {
        setting(EPropertyKey.GUEST_CENTER_INTEGRATION, "true");
        setting(EPropertyKey.GUEST_CENTER_API_URL, url);
        return url;
    }

    /**
     * freePort closes its socket before returning, so nothing listens on this port and requests to
     * it fail to connect.
     */
    private static String deadUrl() throws Exception {
        return "http://127.0.0.1:" + JTestData.freePort();
    }

    private static JsonObject standInRoom(String base, String number) throws Exception {
        return JsonParser.parseString(new JAPIClient(base + "/rooms/" + number).get().sync().getBody())
                .getAsJsonObject();
    }

    private static List<JAlert> alerts() throws Exception {
        return JServiceLocator.getAlertService().readByMoreThanIdOrVisualized(0, false, 10L);
    }

    @Test
    public void sendRoomStatusReachesTheRoomThenAlertsOnceWhenRefused() throws Exception {
        JTestData.reset();
        String base = JTestData.startStandIn(ROOMS);
        setting(EPropertyKey.GUEST_CENTER_API_URL, base);
        // Only the URL is set here, not the integration flag, so the send is refused with the
        // inactive code and the room keeps its seeded status of 2.
        assertEquals(JGuestCenter.ERROR_GUESTCENTER_INACTIVE_CODE, new JGuestCenter().sendRoomStatus("101", 1, "0012"));
        assertEquals("2", standInRoom(base, "101").get("houseKeeperStatus").getAsString());

        guestCenter(base);
        assertEquals(JGuestCenter.ERROR_INVALID_ARGUMENT_CODE, new JGuestCenter().sendRoomStatus("101", null, "0012"));
        assertEquals(200, new JGuestCenter().sendRoomStatus("101", 1, "0012"));
        JsonObject room = standInRoom(base, "101");
        assertEquals("1", room.get("houseKeeperStatus").getAsString());
        assertEquals("0012", room.get("statusUserCode").getAsString());
        assertTrue(alerts().isEmpty());

        // Two failed sends to a dead port produce a single alert, so a loss of connection is
        // reported once rather than once per attempt.
        guestCenter(deadUrl());
        assertEquals(JGuestCenter.ERROR_CONNECTION_CODE, new JGuestCenter().sendRoomStatus("101", 1, "0012"));
        assertEquals(JGuestCenter.ERROR_CONNECTION_CODE, new JGuestCenter().sendRoomStatus("101", 1, "0012"));
        List<JAlert> alerts = alerts();
        assertEquals(1, alerts.size());
        assertEquals("Perda de conexão com o Guest Center.", alerts.get(0).getMessage());
    }

    @Test
    public void getRoomsAndGetRoomByNumberReadTheGuestsWithDates() throws Exception {
        JTestData.reset();
        guestCenter(JTestData.startStandIn(ROOMS));
        List<JRoom> rooms = new JGuestCenter().getRooms();
        assertEquals(2, rooms.size());
        assertEquals("101", rooms.get(0).getNumber());
        assertEquals("Berço", rooms.get(0).getNote());
        assertTrue(rooms.get(1).getGuest().isEmpty());

        JHosting guest = new JGuestCenter().getRoomByNumber("101").getGuest().get(0);
        assertEquals("Souza", guest.getGuestLastName());
        // 14:00 at offset -03:00 is 17:00 UTC. Comparing millis therefore checks that the parsed
        // DateTime kept the offset.
        assertEquals(new DateTime("2026-12-15T17:00:00.000Z").getMillis(), guest.getCheckinDate().getMillis());
        assertEquals(new DateTime("2026-12-18T15:00:00.000Z").getMillis(), guest.getCheckoutDate().getMillis());

        guestCenter(deadUrl());
        // An unreachable server makes getRooms return null instead of throwing.
        assertNull(new JGuestCenter().getRooms());

        // This server on an ephemeral port answers every path with HTTP 500 and an HTML body,
        // which covers non-JSON replies. Both reads still return null.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPage.createContext("/", ex -> {
            byte[] page = "<html>Internal Server Error</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        errorPage.start();
        try {
            guestCenter("http://127.0.0.1:" + errorPage.getAddress().getPort());
            assertNull(new JGuestCenter().getRooms());
            assertNull(new JGuestCenter().getRoomByNumber("101"));
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void sendMinibarTicketsIsRecordedOnTheRoom() throws Exception {
        JTestData.reset();
        String base = guestCenter(JTestData.startStandIn(ROOMS));
        JMinibarChecklistTicket water = new JMinibarChecklistTicket();
        water.setMiniBarCode("AGUA");
        water.setAmountReplaced(2);

        // With no tickets passed, the call returns the inactive code even though the integration
        // is on here.
        assertEquals(JGuestCenter.ERROR_GUESTCENTER_INACTIVE_CODE, new JGuestCenter().sendMinibarTickets("101", "0012"));
        assertEquals(200, new JGuestCenter().sendMinibarTickets("101", "0012", water));
        // The server stores each minibar send under the room. The first entry carries the user
        // code and one item per ticket, with miniBarCode sent as productCode and amountReplaced as
        // replacementQuantity.
        JsonObject sent = standInRoom(base, "101").getAsJsonArray("minibar").get(0).getAsJsonObject();
        assertEquals("0012", sent.get("userCode").getAsString());
        JsonObject item = sent.getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals("AGUA", item.get("productCode").getAsString());
        assertEquals(2, item.get("replacementQuantity").getAsInt());
    }

    @Test
    public void sendRoomStatusThreadSendsTheTicketStatusAndMarksIt() throws Exception {
        JTestData data = JTestData.hotel();
        String base = guestCenter(JTestData.startStandIn(ROOMS));
        // as in a new process, where no async send has been made yet
        Field instance = JSendRoomStatusThread.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        JHotelPreferences preferences = new JHotelPreferences();
        // When the ticket's user has no registration, this default PMS user supplies the code.
        // After the registration is emptied below, the sent code becomes 0009, which is 9 padded
        // to four digits.
        preferences.setDefaultPmsUser("9");
        JServiceLocator.getHotelPreferencesService().create(preferences);
        JCleaningTicket ticket = data.ticket(data.room("101"));
        ticket.setAppointedStatus(JServiceLocator.getAppointedStatusService().readById(8L));

        // Registration 12 is sent padded to four digits as 0012, and a successful send flags the
        // ticket as sent.
        JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(ticket));
        assertEquals("4", standInRoom(base, "101").get("houseKeeperStatus").getAsString());
        assertEquals("0012", standInRoom(base, "101").get("statusUserCode").getAsString());
        assertTrue(sended(ticket));
        ticket.getUser().setRegistration("");
        JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(ticket));
        assertEquals("0009", standInRoom(base, "101").get("statusUserCode").getAsString());

        guestCenter(deadUrl());
        // A failed send clears the sent flag again, so the flag reflects the latest attempt.
        JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(ticket));
        assertFalse(sended(ticket));

        guestCenter(base);
        ticket.setAppointedStatus(JServiceLocator.getAppointedStatusService().readById(10L));
        // Two entries are queued, the first with null as its ticket and the second wrapping the
        // real ticket. The loop below polls for up to five seconds because sendTicketsAsync
        // returns before the send completes.
        JSendRoomStatusThread.getInstance(new JGuestCenterTicket(null, ticket.getAppointedStatus(), ticket.getUser()));
        JSendRoomStatusThread.getInstance(new JGuestCenterTicket(ticket));
        JSendRoomStatusThread.sendTicketsAsync();
        long end = System.currentTimeMillis() + 5000;
        while (!sended(ticket) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(sended(ticket));
        assertEquals("5", standInRoom(base, "101").get("houseKeeperStatus").getAsString());
    }

    /**
     * Reads the stored ticket, so the check sees the flag as saved in the database rather than the
     * test's own copy.
     */
    private static boolean sended(JCleaningTicket ticket) throws Exception {
        return JServiceLocator.getCleaningTicketService().readById(ticket.getId()).isSendedPms();
    }
}
