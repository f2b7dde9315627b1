/*
 * Exercises the settings-type services against the database that JTestData and JConnectionManager
 * prepare: arrangement types, appointed statuses, hotel preferences, named properties and table
 * versions. Each test gets its service from JServiceLocator, writes through it and reads back to
 * check what was stored. Some tests call JTestData.reset() or JTestData.hotel() first so that
 * their counts are exact. The appointed status test does neither and depends on statuses that
 * already exist. The sql helper puts rows in directly where a service has no way to write them.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JArrangementType;
import com.obroro.todohotelcommons.model.JArrangementType.Duration;
import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JTableVersion;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AArrangementCriteria;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSettingsServicesTest {

    /**
     * Runs one raw SQL statement on a connection from JConnectionManager. It commits before the
     * connection closes so the rows are there for the service reads that follow.
     */
    private static void sql(String statement) throws Exception {
        try (Connection conn = JConnectionManager.getInstance().getConnection();
                Statement s = conn.createStatement()) {
            s.execute(statement);
            conn.commit();
        }
    }

    /**
     * Builds and persists an arrangement type. The tests then read the id from the returned
     * object, so create must set the generated id on the instance it is given.
     */
    private static JArrangementType arrangement(String name, String description, Duration duration) throws Exception {
        JArrangementType type = new JArrangementType();
        type.setName(name);
        type.setDescription(description);
        type.setDuration(duration);
        JServiceLocator.getArrangementTypeService().create(type);
        return type;
    }

    @Test
    public void arrangementTypes() throws Exception {
        // Starts from reset data so the final count of 1 covers only the two types made here.
        JTestData.reset();
        JArrangementTypeService service = JServiceLocator.getArrangementTypeService();
        JArrangementType quick = arrangement("Rápida", null, Duration.SHORT);
        JArrangementType full = arrangement("Completa", "Troca de enxoval", Duration.LONG);
        // A null description is stored as null and read back as null.
        assertNull(service.readById(quick.getId()).getDescription());

        // The update changes duration and clears description while keeping the name, as the next
        // assertions check.
        full.setDuration(Duration.MEDIUM);
        full.setDescription(null);
        service.update(full);
        JArrangementType read = service.readById(full.getId());
        assertEquals("Completa", read.getName());
        assertEquals(Duration.MEDIUM, read.getDuration());
        assertNull(read.getDescription());
        // Only "full" is MEDIUM after the update, because "quick" is SHORT, so the first match
        // must be full.
        assertEquals(full.getId(), service.readByCriteria(Collections.singletonMap(AArrangementCriteria.DURATION_EQ,
                Duration.MEDIUM)).get(0).getId());
        // ID_IN expects a Long array, not a collection.
        assertEquals(quick.getId(), service.readByCriteria(Collections.singletonMap(AArrangementCriteria.ID_IN,
                new Long[] {quick.getId()})).get(0).getId());

        service.delete(quick.getId());
        assertNull(service.readById(quick.getId()));
        // Null criteria reads every arrangement type; after the delete only "full" is left.
        assertEquals(1, service.readByCriteria(null).size());
    }

    @Test
    public void appointedStatusesAndTheirRoomCleaningStatus() throws Exception {
        JAppointedStatusService service = JServiceLocator.getAppointedStatusService();
        assertEquals("Sujo", service.getAppointedStatusFromRoomCleaningStatus(ERoomCleaningStatus.BLOCKED_DIRTY).getName());
        // The mapping is not one-to-one: each status maps to an appointed status carrying that
        // same status, except BLOCKED_DIRTY, which maps to one that reports DIRTY.
        for (ERoomCleaningStatus status : ERoomCleaningStatus.values()) {
            JAppointedStatus appointed = service.getAppointedStatusFromRoomCleaningStatus(status);
            assertEquals(status == ERoomCleaningStatus.BLOCKED_DIRTY ? ERoomCleaningStatus.DIRTY : status,
                    appointed.getRoomCleaningStatus());
        }

        JAppointedStatus paused = new JAppointedStatus();
        paused.setName("Em pausa");
        service.create(paused);
        // No reset runs in this test, so the finally block deletes the new status even when an
        // assertion fails and nothing is left behind in the shared database.
        try {
            // An unset PMS status reads back as null. Setting it to 0 must then read back 0, not
            // null.
            assertNull(service.readById(paused.getId()).getPmsStatus());
            paused.setPmsStatus(0);
            service.update(paused);
            assertEquals(Integer.valueOf(0), service.readById(paused.getId()).getPmsStatus());
        } finally {
            service.delete(paused.getId());
        }
        assertNull(service.readById(paused.getId()));
    }

    @Test
    public void hotelPreferencesOfTheFirstUnit() throws Exception {
        // hotel() supplies the unit. No unit is set on the preferences, yet the read returns
        // d.unit, so the service attaches it.
        JTestData d = JTestData.hotel();
        JHotelPreferencesService service = JServiceLocator.getHotelPreferencesService();
        JHotelPreferences preferences = new JHotelPreferences();
        preferences.setShowGuestName(true);
        preferences.setHideClothesTab(true);
        preferences.setAlertCleaningTime(1800000L);
        preferences.setDefaultPmsUser("7");
        service.create(preferences);

        // getPreferences takes no id and returns the single preferences record.
        JHotelPreferences read = service.getPreferences();
        assertEquals(d.unit.getId(), read.getHotelUnit().getId());
        assertTrue(read.isShowGuestName());
        assertTrue(read.isHideClothesTab());
        // hideMinibarTab was never set and reads back as false.
        assertFalse(read.isHideMinibarTab());
        assertEquals(1800000L, read.getAlertCleaningTime());
        assertEquals("7", read.getDefaultPmsUser());

        // The update goes through the read object, which carries the stored id.
        read.setHideClothesTab(false);
        read.setHideMinibarTab(true);
        read.setMicrosSwapEnabled(true);
        read.setMicrosSwapTime(60000L);
        service.update(read);
        read = service.getPreferences();
        assertFalse(read.isHideClothesTab());
        assertTrue(read.isHideMinibarTab());
        assertTrue(read.isMicrosSwapEnabled());
        assertEquals(60000L, read.getMicrosSwapTime());

        // delete takes no id. Afterwards getPreferences returns null rather than defaults.
        service.delete();
        assertNull(service.getPreferences());
    }

    @Test
    public void settingsSavedReadAndDeletedByName() throws Exception {
        JTestData.reset();
        JPropertyService service = JServiceLocator.getPropertyService();
        // The key is saved twice and only the second value remains, so save replaces by name
        // instead of adding a row.
        service.save(JProperty.of(EPropertyKey.GUEST_CENTER_API_URL, "http://127.0.0.1:1"));
        service.save(JProperty.of(EPropertyKey.GUEST_CENTER_API_URL, "http://127.0.0.1:2"));
        service.save(JProperty.of(EPropertyKey.GUEST_CENTER_INTEGRATION, "true"));
        // This row is inserted behind the service under a name the test never saves through it.
        // readAllProperties below must still build its result with it present.
        sql("INSERT INTO property (name, value) VALUES ('CHAVE_ANTIGA', 'x')");
        assertEquals("http://127.0.0.1:2", service.readByName(EPropertyKey.GUEST_CENTER_API_URL).getValue());

        JProperties all = service.readAllProperties();
        assertEquals("http://127.0.0.1:2", all.getGuestCenterApiUrl());
        assertTrue(all.hasGuestCenterIntegration());
        assertFalse(all.isTodoBotActive());

        // After deleteByName, both the single read and the aggregate getter give null.
        service.deleteByName(EPropertyKey.GUEST_CENTER_API_URL);
        assertNull(service.readByName(EPropertyKey.GUEST_CENTER_API_URL));
        assertNull(service.readAllProperties().getGuestCenterApiUrl());
    }

    @Test
    public void tableVersionsListed() throws Exception {
        JTestData.reset();
        // The size check of 2 below depends on reset leaving table_version with no other rows.
        sql("INSERT INTO table_version (table_name, version) VALUES ('room', 3), ('_user', 1)");
        // The results go into a map keyed by table name so the assertions do not depend on list
        // order.
        Map<String, Long> versions = new HashMap<>();
        List<JTableVersion> list = JServiceLocator.getTableVersionService().list();
        for (JTableVersion version : list) {
            versions.put(version.getTableName(), version.getVersion());
        }
        assertEquals(2, versions.size());
        assertEquals(Long.valueOf(3), versions.get("room"));
        assertEquals(Long.valueOf(1), versions.get("_user"));
    }
}
