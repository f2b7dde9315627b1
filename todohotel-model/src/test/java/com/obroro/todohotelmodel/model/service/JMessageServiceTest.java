/*
 * Tests the message, message-restriction and alert services through the service locator. Messages
 * are persisted with send and queried with criteria maps built by where, a flat list of
 * alternating Long keys and values. Results are mostly compared as sorted id sets from ids, so the
 * order the service returns does not matter except where a test compares a list. The message test
 * covers user filters, limits, conversations, bulk status change and delete. The restriction test
 * links sender and receiver roles, including a cleared receiver. The alert test covers id, time,
 * type and visualized filters.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.JBaseEntity;
import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JMessageRestriction;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EAlertType;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AAlertCriteria;
import com.obroro.todohotelmodel.model.criteria.AMessageCriteria;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class JMessageServiceTest {

    /**
     * Reads the arguments as key, value pairs. Each key must be a Long criteria constant or the
     * cast fails, and an odd argument count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<Long, Object> where(Object... keysAndValues) {
        Map<Long, Object> criteria = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            criteria.put((Long) keysAndValues[i], keysAndValues[i + 1]);
        }
        return criteria;
    }

    /**
     * A TreeSet drops order and duplicates, so two results are equal whenever they hold the same
     * ids.
     */
    private static Set<Long> ids(List<? extends JBaseEntity> entities) {
        Set<Long> ids = new TreeSet<>();
        for (JBaseEntity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    private static Set<Long> ids(JBaseEntity... entities) {
        return ids(Arrays.asList(entities));
    }

    /**
     * Persists a SENT message with client id 42 and the current time; create fills in the id that
     * later lookups use.
     */
    private static JMessage send(JUser from, JUser to, String text) throws Exception {
        JMessage message = new JMessage();
        message.setClientId(42);
        message.setUserFrom(from);
        message.setUserTo(to);
        message.setStatus(JMessage.Status.SENT);
        message.setMessage(text);
        message.setDate(System.currentTimeMillis());
        JServiceLocator.getMessageService().create(message);
        return message;
    }

    @Test
    public void messagesReadsConversationsAndStatus() throws Exception {
        JTestData d = JTestData.hotel();
        JUser ana = d.user("ana", "Ana");
        JUser bia = d.user("bia", "Bia");
        JMessage m1 = send(ana, d.maid, "Oi");
        JMessage m2 = send(d.maid, ana, "Olá");
        JMessage m3 = send(bia, d.maid, "Quarto 101");
        JMessageService service = JServiceLocator.getMessageService();

        // USER_IN with both ids returns only messages between those two users, newest first. That
        // gives m2 before m1, and bia's m3 is left out.
        List<JMessage> between = service.readByCriteria(where(AMessageCriteria.USER_IN, new Long[] {ana.getId(), d.maid.getId()}));
        assertEquals(Arrays.asList(m2.getId(), m1.getId()), Arrays.asList(between.get(0).getId(), between.get(1).getId()));
        assertEquals(2, between.size());
        JMessage read = between.get(1);
        assertEquals("Oi", read.getMessage());
        assertEquals(ana.getId(), read.getUserFrom().getId());
        assertEquals(42, read.getClientId());
        assertEquals(m1.getDate(), read.getDate());
        // Among messages to the maid, both m1 from ana and m3 from bia are still SENT.
        assertEquals(ids(m1, m3), ids(service.readByCriteria(where(AMessageCriteria.USER_TO_EQ, d.maid.getId(),
                AMessageCriteria.STATUS_EQ, JMessage.Status.SENT))));
        // Only m1 and m3 come from someone other than the maid, so the count is 2.
        assertEquals(2, service.countByCriteria(where(AMessageCriteria.USER_FROM_NOT_EQ, d.maid.getId())));
        // A limit of 1 keeps only m3, the later message to the maid. A limit of 0 is expected to
        // apply no limit and return both m1 and m3.
        assertEquals(ids(m3), ids(service.readByCriteriaWithLimit(where(AMessageCriteria.USER_TO_EQ, d.maid.getId()), 1L)));
        assertEquals(2, service.readByCriteriaWithLimit(where(AMessageCriteria.USER_TO_EQ, d.maid.getId()), 0L).size());

        // Before any status change, the maid's conversation includes all three messages, sent and
        // received.
        assertEquals(ids(m1, m2, m3), ids(service.readConversationByUser(d.maid.getId())));
        // updateStatusByList changes several messages by id in one call.
        service.updateStatusByList(Arrays.asList(m1.getId(), m3.getId()), JMessage.Status.READ);
        assertEquals(JMessage.Status.READ, service.readById(m1.getId()).getStatus());
        // After m1 and m3 become READ, the test expects m1 to leave the maid's conversation while
        // m3, also READ, stays beside m2, which is still SENT.
        assertEquals(ids(m2, m3), ids(service.readConversationByUser(d.maid.getId())));

        m2.setStatus(JMessage.Status.READ);
        service.update(m2);
        // With m2 updated to READ as well, no SENT message is left anywhere.
        assertEquals(0, service.countByCriteria(where(AMessageCriteria.STATUS_EQ, JMessage.Status.SENT)));
        service.delete(m2.getId());
        assertNull(service.readById(m2.getId()));
    }

    @Test
    public void messageRestrictions() throws Exception {
        JTestData d = JTestData.hotel();
        JRole housekeeper = new JRole();
        housekeeper.setName("Governanta");
        JServiceLocator.getRoleService().create(housekeeper);
        JMessageRestrictionService service = JServiceLocator.getMessageRestrictionService();
        JMessageRestriction restriction = new JMessageRestriction();
        restriction.setRoleSend(d.role);
        restriction.setRoleReceive(housekeeper);
        // d.role comes from JTestData.hotel and is read back below with the name "Camareira".
        service.create(restriction);

        // Reading by id fills both linked roles, with names included, not just their ids.
        JMessageRestriction read = service.readById(restriction.getId());
        assertEquals("Camareira", read.getRoleSend().getName());
        assertEquals(housekeeper.getId(), read.getRoleReceive().getId());
        assertEquals("Governanta", read.getRoleReceive().getName());

        restriction.setRoleSend(housekeeper);
        // A null receiving role is stored and then read back as a role object whose id is 0, not
        // as null.
        restriction.setRoleReceive(null);
        service.update(restriction);
        read = service.readByCriteria(null).get(0);
        assertEquals("Governanta", read.getRoleSend().getName());
        assertEquals(Long.valueOf(0), read.getRoleReceive().getId());

        service.delete(restriction.getId());
        assertNull(service.readById(restriction.getId()));
    }

    @Test
    public void alertsCreatedReadAndVisualized() throws Exception {
        // Reset data keeps the id and time filters below limited to the two alerts created here.
        JTestData.reset();
        JAlertService service = JServiceLocator.getAlertService();
        // This constructor fills in the date time itself. The DATE_TIME_GT 1001 filter below finds
        // this alert, so its time is later than the explicit 1000 set on old.
        JAlert lost = new JAlert("Perda de conexão com o Guest Center.", EAlertType.SYSTEM);
        service.create(lost);
        JAlert old = new JAlert("Antigo", EAlertType.SYSTEM);
        old.setDateTime(1000L);
        service.create(old);

        JAlert read = service.readById(lost.getId());
        assertEquals("Perda de conexão com o Guest Center.", read.getMessage());
        assertEquals(EAlertType.SYSTEM, read.getType());
        assertEquals(lost.getDateTime(), read.getDateTime());
        assertFalse(read.isVizualized());
        // old was created second and has the larger id, so ID_GT with lost's id returns only old.
        // DATE_TIME_LT 1000 also returns old, whose time is exactly 1000, so the test expects that
        // bound to include equal times.
        assertEquals(ids(old), ids(service.readByCriteria(where(AAlertCriteria.ID_GT, lost.getId()))));
        assertEquals(ids(old), ids(service.readByCriteria(where(AAlertCriteria.DATE_TIME_LT, 1000L))));
        assertEquals(ids(lost), ids(service.readByCriteria(where(AAlertCriteria.DATE_TIME_GT, 1001L,
                AAlertCriteria.TYPE_EQ, EAlertType.SYSTEM))));

        read.setVizualized(true);
        service.update(read);
        // Once lost is marked visualized, old is the only alert still unvisualized.
        assertEquals(ids(old), ids(service.readByCriteria(where(AAlertCriteria.VISUALIZED, false))));
        // With old's own id no alert has a larger id, yet old is returned, so an unvisualized
        // alert matches through the flag alone. With id 0 both alerts pass the id test, and the
        // limit of 1 leaves only old, the newer one.
        assertEquals(ids(old), ids(service.readByMoreThanIdOrVisualized(old.getId(), false, 10L)));
        assertEquals(ids(old), ids(service.readByMoreThanIdOrVisualized(0, true, 1L)));

        service.delete(old.getId());
        assertNull(service.readById(old.getId()));
    }
}
