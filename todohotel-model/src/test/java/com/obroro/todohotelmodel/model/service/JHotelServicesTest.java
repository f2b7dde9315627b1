/*
 * Runs create, update, read, findFirst and delete for hotel units, sections and room types. Each
 * findFirst returns null on an empty store after reset, then returns the fixture's record rather
 * than one added later. Sections and room types are made under a second unit, and the test checks
 * that their link to it is read back.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import org.junit.Test;

public class JHotelServicesTest {

    @Test
    public void unitsSectionsAndRoomTypes() throws Exception {
        JTestData.reset();
        JHotelUnitService units = JServiceLocator.getHotelUnitService();
        JHotelSectionService sections = JServiceLocator.getHotelSectionService();
        JRoomTypeService types = JServiceLocator.getRoomTypeService();
        // After reset every store is empty, so each findFirst returns null.
        assertNull(units.findFirst());
        assertNull(sections.findFirst());
        assertNull(types.findFirst());

        JTestData d = JTestData.hotel();
        JHotelUnit second = new JHotelUnit();
        second.setName("Anexo");
        units.create(second);
        second.setAddress("Rua A, 1");
        second.setLatitude(-23);
        units.update(second);
        JHotelUnit unit = units.readById(second.getId());
        assertEquals("Rua A, 1", unit.getAddress());
        assertEquals(-23, unit.getLatitude());
        // findFirst keeps returning the fixture's unit after a second one is added.
        assertEquals(d.unit.getId(), units.findFirst().getId());
        assertEquals(2, units.readByCriteria(null).size());

        JHotelSection section = new JHotelSection(second, "Andar 2");
        sections.create(section);
        section.setGodmother(d.maid);
        section.setName("Andar 3");
        sections.update(section);
        JHotelSection read = sections.readById(section.getId());
        assertEquals("Andar 3", read.getName());
        assertEquals(d.maid.getId(), read.getGodmother().getId());
        assertEquals("Anexo", read.getHotelUnit().getName());
        assertEquals(d.section.getId(), sections.findFirst().getId());

        // The four Long arguments are time goals; the third, 3000, reads back as the checkout
        // cleaning time goal.
        JRoomType type = new JRoomType(second, "Luxo", "Suíte", 3, 1000L, 2000L, 3000L, 4000L);
        type.setCleaningWeight(ECleaningWeight.HEAVY_CLEAN);
        types.create(type);
        type.setMaxOccupation(4);
        types.update(type);
        JRoomType readType = types.readById(type.getId());
        assertEquals(4, readType.getMaxOccupation());
        assertEquals(ECleaningWeight.HEAVY_CLEAN, readType.getCleaningWeight());
        assertEquals(3000L, readType.getCheckoutCleaningTimeGoal());
        assertEquals(second.getId(), readType.getHotelUnit().getId());
        assertEquals(d.roomType.getId(), types.findFirst().getId());

        // The room type and section, both built on the second unit, are deleted before the unit
        // they point to.
        types.delete(type.getId());
        sections.delete(section.getId());
        units.delete(second.getId());
        assertNull(types.readById(type.getId()));
        assertNull(sections.readById(section.getId()));
        assertNull(units.readById(second.getId()));
    }
}
