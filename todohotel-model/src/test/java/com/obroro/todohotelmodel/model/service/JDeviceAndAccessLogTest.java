/*
 * Checks two services: devices stored and found by IMEI with a list of installed apps, and an
 * access log that keeps one entry per user. Device tests cover the default account, a full replace
 * on update, delete, and a null app list. The log test sends three requests from two users and
 * expects each user's entry to hold that user's latest URL and IMEI.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroro.todohotelcommons.model.JApiAccessLog;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.telephony.JApp;
import com.obroro.todohotelcommons.model.telephony.JDevice;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JDeviceAndAccessLogTest {

    /**
     * Collects app names in the order the device returns them; the assertions compare against
     * ordered lists.
     */
    private static List<String> appNames(JDevice device) {
        List<String> names = new ArrayList<>();
        for (JApp app : device.getInstalledApps()) {
            names.add(app.getName());
        }
        return names;
    }

    private static void log(JUser user, String url, String imei) throws Exception {
        JApiAccessLog log = new JApiAccessLog();
        log.setUser(user);
        log.setUrl(url);
        log.setImei(imei);
        JServiceLocator.getAccessLogService().log(log);
    }

    @Test
    public void devicesByImei() throws Exception {
        JTestData.reset();
        JDeviceService service = JServiceLocator.getDeviceService();
        // Created with a null account and apps given as zap then Agenda; they read back with
        // account "???" and apps ordered Agenda then zap.
        service.create(new JDevice(null, "Moto G", "9", "355000", Arrays.asList(new JApp("zap"), new JApp("Agenda"))));

        JDevice read = service.readByImei("355000");
        assertEquals("???", read.getAccount());
        assertEquals("Moto G", read.getModel());
        assertEquals("9", read.getOSVersion());
        assertEquals(Arrays.asList("Agenda", "zap"), appNames(read));

        // An update matched by IMEI replaces the account, OS version and the whole app list.
        service.update(new JDevice("maria@hotel", "Moto G", "10", "355000", Arrays.asList(new JApp("Todo"))));
        read = service.readByCriteria(null).get(0);
        assertEquals("maria@hotel", read.getAccount());
        assertEquals("10", read.getOSVersion());
        assertEquals(Arrays.asList("Todo"), appNames(read));

        service.deleteByImei("355000");
        assertNull(service.readByImei("355000"));

        // A device created with no app list reads back null, not an empty list.
        service.create(new JDevice("joao@hotel", "Moto E", "8", "355001", null));
        assertNull(service.readByImei("355001").getInstalledApps());
    }

    @Test
    public void accessLogKeepsTheLastAccessOfEachUser() throws Exception {
        JTestData d = JTestData.hotel();
        JUser ana = d.user("ana", "Ana");
        log(d.maid, "/rooms", "355000");
        log(ana, "/tickets", "355001");
        log(d.maid, "/messages", "355002");

        // Three calls from two users leave two entries; maria's holds /messages and IMEI 355002
        // from her later call, and her entry comes before Ana's.
        List<JApiAccessLog> logs = JServiceLocator.getAccessLogService().readByCriteria(null);
        assertEquals(2, logs.size());
        assertEquals("maria", logs.get(0).getUser().getLogin());
        assertEquals("/messages", logs.get(0).getUrl());
        assertEquals("355002", logs.get(0).getImei());
        assertEquals("Ana", logs.get(1).getUser().getName());
        assertEquals("/tickets", logs.get(1).getUrl());
    }
}
