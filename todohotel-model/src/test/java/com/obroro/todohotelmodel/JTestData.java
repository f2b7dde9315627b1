package com.obroro.todohotelmodel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obroro.apiclient.JAPIClient;
import com.obroro.stubs.JStandInServer;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelcommons.util.JDigestUtils;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test support: empties the database and builds the rows most tests start from, through the
 * product's own services.
 */
public final class JTestData {

    public JHotelUnit unit;
    public JHotelSection section;
    public JRoomType roomType;
    public JRole role;
    public JUser maid;

    private static String standIn;

    private JTestData() {
    }

    /**
     * Empties every table but the fixed appointed statuses; pushes then go to the shared stand-in.
     */
    public static void reset() throws Exception {
        try (Connection conn = JConnectionManager.getInstance().getConnection();
                Statement s = conn.createStatement()) {
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = s.executeQuery("SELECT tablename FROM pg_tables WHERE schemaname='public' "
                    + "AND tablename <> 'appointed_status'")) {
                while (rs.next()) {
                    tables.add(rs.getString(1));
                }
            }
            s.execute("TRUNCATE " + String.join(", ", tables) + " RESTART IDENTITY CASCADE");
            conn.commit();
        }
        setting(EPropertyKey.FCM_URL, standIn() + "/fcm/send");
    }

    /** The stand-in shared by the tests for pushes; started once. */
    public static synchronized String standIn() throws Exception {
        if (standIn == null) {
            standIn = startStandIn("[]");
        }
        return standIn;
    }

    /**
     * Status sends go to a new stand-in (rooms 101 to 105, status "0", no guest) under the given
     * PMS ("1" CMNET, "2" MICROS); returns its URL.
     */
    public static String pmsOn(String pms) throws Exception {
        StringBuilder rooms = new StringBuilder("[");
        for (int n = 101; n <= 105; n++) {
            rooms.append(n > 101 ? "," : "").append("{\"number\":\"").append(n)
                    .append("\",\"houseKeeperStatus\":\"0\",\"guest\":[]}");
        }
        String base = startStandIn(rooms.append("]").toString());
        setting(EPropertyKey.GUEST_CENTER_INTEGRATION, "true");
        setting(EPropertyKey.GUEST_CENTER_API_URL, base);
        setting(EPropertyKey.PMS, pms);
        return base;
    }

    /** The status code the stand-in at base holds for the room. */
    public static String pmsStatus(String base, String number) throws Exception {
        return JsonParser.parseString(new JAPIClient(base + "/rooms/" + number).get().sync().getBody())
                .getAsJsonObject().get("houseKeeperStatus").getAsString();
    }

    /** The first push the shared stand-in recorded that matches, waiting up to waitMs for async sends. */
    public static JsonObject push(long waitMs, Predicate<JsonObject> match) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        do {
            String body = new JAPIClient(standIn() + "/recorded").get().sync().getBody();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("fcm")) {
                if (match.test(e.getAsJsonObject())) {
                    return e.getAsJsonObject();
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Empty database plus a hotel unit, a section, a room type, a role and a room maid. */
    public static JTestData hotel() throws Exception {
        reset();
        JTestData d = new JTestData();
        d.unit = new JHotelUnit();
        d.unit.setName("Hotel Teste");
        JServiceLocator.getHotelUnitService().create(d.unit);
        d.section = new JHotelSection(d.unit, "Andar 1");
        JServiceLocator.getHotelSectionService().create(d.section);
        d.roomType = new JRoomType(d.unit, "Standard", "Casal", 2, 600000L, 300000L, 900000L, 300000L);
        JServiceLocator.getRoomTypeService().create(d.roomType);
        d.role = new JRole();
        d.role.setName("Camareira");
        JServiceLocator.getRoleService().create(d.role);
        d.maid = d.user("maria", "Maria");
        return d;
    }

    /** An active user of the role, password "senha", registration "12". */
    public JUser user(String login, String name) throws Exception {
        JUser user = new JUser();
        user.setHotelUnit(unit);
        user.setRole(role);
        user.setName(name);
        user.setLogin(login);
        user.setPassword(JDigestUtils.md5Hash("senha"));
        user.setRegistration("12");
        user.setActive(true);
        JServiceLocator.getUserService().create(user);
        return user;
    }

    /** A vacant dirty room of the section and room type. */
    public JRoom room(String number) throws Exception {
        JRoom room = new JRoom(number);
        room.setHotelSection(section);
        room.setRoomType(roomType);
        room.setRoomStatus(EOccupationStatus.VACANT);
        room.setCleaningStatus(ERoomCleaningStatus.DIRTY);
        JServiceLocator.getRoomService().create(room);
        return room;
    }

    /** Today's cleaning ticket of the room for the maid, made as the cleaning route makes it. */
    public JCleaningTicket ticket(JRoom room) throws Exception {
        JCleaningTicket ticket = new JCleaningTicket(maid, room);
        JServiceLocator.getCleaningTicketService().create(ticket);
        return ticket;
    }

    public static void setting(EPropertyKey key, String value) throws Exception {
        JServiceLocator.getPropertyService().save(JProperty.of(key, value));
    }

    /** A port nothing listens on (yet). */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts the stand-in server (Guest Center, FCM, bot) on 127.0.0.1 with the given rooms JSON
     * and returns its base URL.
     */
    public static String startStandIn(String roomsJson) throws Exception {
        Path rooms = Files.createTempFile("rooms", ".json");
        Files.write(rooms, roomsJson.getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        JStandInServer.main(new String[] {String.valueOf(port), rooms.toString()});
        return "http://127.0.0.1:" + port;
    }
}
