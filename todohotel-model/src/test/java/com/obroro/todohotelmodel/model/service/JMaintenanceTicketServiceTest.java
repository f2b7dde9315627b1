/*
 * Exercises the maintenance type, category and ticket services, each fetched from the service
 * locator, against data prepared by JTestData. The first test takes types and then categories
 * through create, rename, read and delete, and expects no rows afterwards. The second creates a
 * ticket in room 101 and stores a photo on disk under the configured maintenance-tickets path. It
 * then checks that reading the ticket returns that photo Base64-encoded, updates and filters
 * tickets, and expects a photo name that leaves the ticket's folder to be refused. Finally it
 * deletes the ticket and expects its folder to be gone.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JMaintenanceCategory;
import com.obroro.todohotelcommons.model.JMaintenanceTicket;
import com.obroro.todohotelcommons.model.JMaintenanceType;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.util.JFileUtils;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AMaintenanceTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class JMaintenanceTicketServiceTest {

    @Test
    public void typesAndCategories() throws Exception {
        // Starting from reset data is what lets the two readByCriteria(null) checks below expect
        // an empty list once this test's own row is deleted.
        JTestData.reset();
        JMaintenanceTypeService types = JServiceLocator.getMaintenanceTypeService();
        JMaintenanceType type = new JMaintenanceType();
        type.setName("Elétrica");
        types.create(type);
        // The same object is renamed and passed to update, so update targets the id that create
        // assigned to it.
        type.setName("Iluminação");
        types.update(type);
        assertEquals("Iluminação", types.readById(type.getId()).getName());
        types.delete(type.getId());
        assertTrue(types.readByCriteria(null).isEmpty());

        JMaintenanceCategoryService categories = JServiceLocator.getMaintenanceCategoryService();
        JMaintenanceCategory category = new JMaintenanceCategory();
        category.setName("Urgente");
        categories.create(category);
        category.setName("Muito urgente");
        categories.update(category);
        assertEquals("Muito urgente", categories.readById(category.getId()).getName());
        categories.delete(category.getId());
        assertTrue(categories.readByCriteria(null).isEmpty());
    }

    @Test
    public void ticketsWithPhotos() throws Exception {
        JTestData d = JTestData.hotel();
        // Removing the tickets folder first keeps files from an earlier run out of listPhotos,
        // which must return exactly one name.
        JFileUtils.delete(new File(JConfig.getInstance().getMaintenanceTicketsPath()));
        JRoom room = d.room("101");
        JMaintenanceType type = new JMaintenanceType();
        type.setName("Hidráulica");
        JServiceLocator.getMaintenanceTypeService().create(type);
        JMaintenanceCategory category = new JMaintenanceCategory();
        category.setName("Urgente");
        JServiceLocator.getMaintenanceCategoryService().create(category);

        JMaintenanceTicketService service = JServiceLocator.getMaintenanceTicketService();
        JMaintenanceTicket ticket = ticket(d, room, type, category, "Pia vazando");
        service.create(ticket);
        long id = ticket.getId();
        byte[] photo = "jpeg".getBytes(StandardCharsets.UTF_8);
        // Photos are stored per ticket id and room id pair, so listPhotos, getPhoto and
        // deletePhoto must all be called with the same two ids.
        service.savePhoto(id, room.getId(), new ByteArrayInputStream(photo), "pia.jpg");
        assertEquals(Collections.singletonList("pia.jpg"), service.listPhotos(id, room.getId()));
        assertArrayEquals(photo, Files.readAllBytes(service.getPhoto(id, room.getId(), "pia.jpg").toPath()));

        JMaintenanceTicket read = service.readById(id);
        assertEquals("Pia vazando", read.getDescription());
        assertEquals("Hidráulica", read.getMaintenanceType().getName());
        assertEquals("Urgente", read.getMaintenanceCategory().getName());
        assertEquals(1000L, read.getDateStart());
        // The ticket read back carries file contents rather than file names in getPhotos: here the
        // four bytes of "jpeg" as one Base64 string.
        assertEquals(Collections.singletonList(Base64.getEncoder().encodeToString(photo)), read.getPhotos());

        // createMulti returns the new ids in list order, so ids.get(0) is the "Lâmpada" ticket,
        // whose folder name is built below.
        List<Long> ids = service.createMulti(Arrays.asList(ticket(d, room, type, category, "Lâmpada"),
                ticket(d, room, type, category, "Chuveiro")));
        read.setStatus(2);
        read.setDateFinish(2000L);
        service.update(read);
        assertEquals(2000L, service.readById(id).getDateFinish());
        // Room 101 now holds three tickets: the first one plus the two from createMulti.
        assertEquals(3, service.readByCriteria(JCriteriaUtils.builder()
                .put(AMaintenanceTicketCriteria.ROOM_FK_EQ, room.getId()).build()).size());
        // Only the first ticket was moved to status 2, so the two newer ones, still at status 1,
        // are the ones left.
        assertEquals(2, service.readByCriteria(JCriteriaUtils.builder()
                .put(AMaintenanceTicketCriteria.STATUS_NOT_EQ, 2).build()).size());

        try {
            // The name climbs out of this ticket's folder into the sibling folder "<id>-<roomId>"
            // of another ticket, and getPhoto is expected to reject it with
            // IllegalArgumentException instead of returning a file.
            service.getPhoto(id, room.getId(), "../" + ids.get(0) + "-" + room.getId());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        service.deletePhoto(id, room.getId(), "pia.jpg");
        assertTrue(service.listPhotos(id, room.getId()).isEmpty());
        service.delete(id, room.getId());
        assertNull(service.readById(id));
        // The folder name is the tickets path followed by "<id>-<roomId>", so deleting the ticket
        // with both keys is expected to remove the whole folder.
        assertTrue(!new File(JConfig.getInstance().getMaintenanceTicketsPath() + id + "-" + room.getId()).exists());
    }

    /**
     * Builds an unsaved ticket for the maid with status 1 and start time 1000, the values the
     * assertions above read back.
     */
    private static JMaintenanceTicket ticket(JTestData d, JRoom room, JMaintenanceType type,
            JMaintenanceCategory category, String description) {
        JMaintenanceTicket ticket = new JMaintenanceTicket();
        ticket.setUser(d.maid);
        ticket.setRoom(room);
        ticket.setMaintenanceType(type);
        ticket.setMaintenanceCategory(category);
        ticket.setDescription(description);
        ticket.setStatus(1);
        ticket.setDateStart(1000L);
        return ticket;
    }
}
