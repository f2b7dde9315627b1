/*
 * Exercises JUserService against a fresh JTestData.hotel() built before every test, whose maid
 * "Maria" has login "maria", password "senha" and role "Camareira". The tests cover creating users
 * while rejecting duplicate logins and updating with or without the password. They also cover
 * deactivation, login by password hash, device tokens moving between users, profile photos, and
 * which users a role may message under message restrictions. Helpers build unsaved users, create
 * roles with permissions, and reduce user lists to names in their returned order.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroro.todohotelcommons.model.JMessageRestriction;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelcommons.util.JDigestUtils;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class JUserServiceTest {

    /**
     * Both fields are reassigned in setUp before each test, so no state carries over between tests
     * through them.
     */
    private JTestData data;
    private JUserService service;

    @Before
    public void setUp() throws Exception {
        data = JTestData.hotel();
        service = JServiceLocator.getUserService();
    }

    /**
     * The password is stored as the hash of "senha". login accepts the plain text and compares its
     * hash, as the "nova" case below shows.
     */
    private JUser newUser(String login, String name, boolean active) throws Exception {
        JUser user = new JUser();
        user.setHotelUnit(data.unit);
        user.setRole(data.role);
        user.setName(name);
        user.setLogin(login);
        user.setPassword(JDigestUtils.md5Hash("senha"));
        user.setRegistration("7");
        user.setActive(active);
        return user;
    }

    /**
     * Keeps the list order so tests can assert the order the service returns.
     */
    private static List<String> names(List<JUser> users) {
        List<String> names = new ArrayList<>();
        for (JUser user : users) {
            names.add(user.getName());
        }
        return names;
    }

    private JRole role(String name, EPermission... permissions) throws Exception {
        JRole role = new JRole();
        role.setName(name);
        role.setPermissions(Arrays.asList(permissions));
        JServiceLocator.getRoleService().create(role);
        return role;
    }

    @Test
    public void createsUpdatesAndDeletesUsersReportingDuplicateLogins() throws Exception {
        JUser ana = newUser("ana", "Ana", true);
        ana.setAccessLevel(2);
        ana.setInTraining(true);
        ana.setDeviceToken("tok-ana");
        assertFalse(service.createUser(ana));

        JUser read = service.readById(ana.getId());
        assertEquals("ana", read.getLogin());
        assertEquals("7", read.getRegistration());
        assertEquals(2, read.getAccessLevel());
        assertTrue(read.isInTraining());
        assertEquals("Camareira", read.getRole().getName());
        assertEquals("tok-ana", read.getDeviceToken());
        assertEquals(0, read.getCleaningCount());

        // The duplicate login is rejected and nothing is inserted: LOGIN_EQ "ana" still finds only
        // "Ana".
        assertTrue(service.createUser(newUser("ana", "Outra Ana", true)));
        Map<Long, Object> byLogin = new HashMap<>();
        byLogin.put(AUserCriteria.LOGIN_EQ, "ana");
        assertEquals(Collections.singletonList("Ana"), names(service.readByCriteria(byLogin)));

        read.setName("Ana Lima");
        read.setLogin("analima");
        // updateWithoutPassword ignores the password field, so the stored hash stays that of
        // "senha".
        read.setPassword("ignorada");
        assertFalse(service.updateWithoutPassword(read));
        read = service.readById(ana.getId());
        assertEquals("Ana Lima", read.getName());
        assertEquals(JDigestUtils.md5Hash("senha"), read.getPassword());

        // updateWithPassword stores the value as given, so the caller passes the hash. Logging in
        // with plain "nova" then works.
        read.setPassword(JDigestUtils.md5Hash("nova"));
        assertFalse(service.updateWithPassword(read));
        assertEquals(ana.getId(), service.login("analima", "nova").getId());
        assertEquals("tok-ana", service.readById(ana.getId()).getDeviceToken());

        // "maria" is the test maid's login, so both update methods report the clash with true and
        // leave the stored login unchanged.
        read.setLogin("maria");
        assertTrue(service.updateWithoutPassword(read));
        assertTrue(service.updateWithPassword(read));
        assertEquals("analima", service.readById(ana.getId()).getLogin());

        // Re-read because the local object still holds the rejected login "maria".
        read = service.readById(ana.getId());
        read.setActive(false);
        read.setDeviceToken(null);
        // readById returns only active users, so the deactivated user is reached through
        // readInactiveById, with its token cleared.
        service.update(read);
        assertNull(service.readById(ana.getId()));
        JUser inactive = service.readInactiveById(ana.getId());
        assertEquals("Ana Lima", inactive.getName());
        assertNull(inactive.getDeviceToken());

        // A photo is saved first so the check after delete shows the photo is removed along with
        // the user.
        service.savePhoto(new ByteArrayInputStream(new byte[] {1, 2}), ana.getId());
        service.delete(ana.getId());
        assertNull(service.readInactiveById(ana.getId()));
        assertNull(service.getPhoto(ana.getId()));
    }

    @Test
    public void readsActiveInactiveAndAdminUsersByCriteria() throws Exception {
        // The user with login "admin" is left out of readByCriteria and included by
        // readByCriteriaWithAdmin. Results come back ordered by name.
        JUser admin = data.user("admin", "Administrador");
        // Bia is inactive, so she appears only in readInactiveByCriteria.
        service.createUser(newUser("bia", "Bia", false));
        JRole gov = role("Governanta");
        JUser carla = newUser("carla", "Carla", true);
        carla.setRole(gov);
        service.createUser(carla);
        // An empty map applies no filter.
        Map<Long, Object> none = new HashMap<>();

        assertEquals(Arrays.asList("Carla", "Maria"), names(service.readByCriteria(none)));
        assertEquals(Arrays.asList("Administrador", "Carla", "Maria"),
                names(service.readByCriteriaWithAdmin(none, false)));
        assertEquals(Collections.singletonList("Bia"), names(service.readInactiveByCriteria(none)));

        Map<Long, Object> byRole = new HashMap<>();
        // Carla's role is Governanta, so filtering by the maid's role gives only Maria.
        byRole.put(AUserCriteria.ROLE_FK_EQ, data.role.getId());
        assertEquals(Collections.singletonList("Maria"), names(service.readByCriteria(byRole)));

        Map<Long, Object> byIds = new HashMap<>();
        byIds.put(AUserCriteria.ID_IN, new Long[] {admin.getId(), carla.getId()});
        assertEquals(Arrays.asList("Administrador", "Carla"),
                names(service.readByCriteriaWithAdmin(byIds, false)));
    }

    @Test
    public void logsInWithTheMd5OfThePassword() throws Exception {
        assertEquals(data.maid.getId(), service.login("maria", "senha").getId());
        // The password check is case sensitive: "Senha" fails.
        assertNull(service.login("maria", "Senha"));

        // The row is hashed by the database's md5 over a password with accented characters.
        // Logging in through the service must produce the same digest.
        try (Connection conn = JConnectionManager.getInstance().getConnection();
                PreparedStatement ps = conn.prepareStatement("INSERT INTO _user(hotel_unit_fk, role_fk, name, "
                        + "login, password, active) VALUES (?, ?, 'João', 'joao', md5('senhação37'), true)")) {
            ps.setLong(1, data.unit.getId());
            ps.setLong(2, data.role.getId());
            ps.execute();
            conn.commit();
        }
        assertEquals("João", service.login("joao", "senhação37").getName());

        // A deactivated user can no longer log in, even with the right password.
        data.maid.setActive(false);
        service.updateWithoutPassword(data.maid);
        assertNull(service.login("maria", "senha"));
    }

    @Test
    public void deviceTokenMovesToTheLastUserOfTheDevice() throws Exception {
        JUser ana = data.user("ana", "Ana");
        // A token held by one user and then given to another moves: the earlier holder is cleared,
        // and readAllDeviceTokens lists it once.
        service.updateDeviceToken(data.maid.getId(), "tok-1");
        assertEquals("tok-1", service.readById(data.maid.getId()).getDeviceToken());
        assertArrayEquals(new String[] {"tok-1"}, service.readAllDeviceTokens());

        service.updateDeviceToken(ana.getId(), "tok-1");
        assertNull(service.readById(data.maid.getId()).getDeviceToken());
        assertEquals("tok-1", service.readById(ana.getId()).getDeviceToken());
        assertArrayEquals(new String[] {"tok-1"}, service.readAllDeviceTokens());

        service.updateDeviceToken(ana.getId(), "tok-2");
        assertEquals("tok-2", service.readById(ana.getId()).getDeviceToken());
        service.updateDeviceToken(data.maid.getId(), "tok-3");
        // An empty token clears Ana's to null and leaves Maria's "tok-3" alone.
        service.updateDeviceToken(ana.getId(), "");
        assertNull(service.readById(ana.getId()).getDeviceToken());
        assertEquals("tok-3", service.readById(data.maid.getId()).getDeviceToken());

        // Giving Maria "tok-3" does not clear Ana's "tok-30", so tokens are matched exactly, not
        // by prefix.
        service.updateDeviceToken(ana.getId(), "tok-30");
        service.updateDeviceToken(data.maid.getId(), "tok-3");
        assertEquals("tok-30", service.readById(ana.getId()).getDeviceToken());
    }

    @Test
    public void savesReplacesAndDeletesTheProfilePhoto() throws Exception {
        long id = data.maid.getId();
        // Deleting a photo that may not exist raises nothing, and getPhoto then gives null.
        service.deletePhoto(id);
        assertNull(service.getPhoto(id));

        // The second save replaces the first; getPhoto returns a File holding only the last bytes.
        service.savePhoto(new ByteArrayInputStream("foto1".getBytes(StandardCharsets.UTF_8)), id);
        service.savePhoto(new ByteArrayInputStream("foto2".getBytes(StandardCharsets.UTF_8)), id);
        assertEquals("foto2", new String(Files.readAllBytes(service.getPhoto(id).toPath()), StandardCharsets.UTF_8));

        service.deletePhoto(id);
        assertNull(service.getPhoto(id));
    }

    @Test
    public void allowedUsersFollowMessageRestrictions() throws Exception {
        // Gov and tech get distinct permissions. Maria gets a device token and her role is cut to
        // CLEANING, so the returned users can be checked for role permissions and token.
        JRole gov = role("Governanta", EPermission.MESSAGES);
        JRole tech = role("Manutenção", EPermission.MAINTENANCE);
        JUser carla = newUser("carla", "Carla", true);
        carla.setRole(gov);
        service.createUser(carla);
        JUser tiago = newUser("tiago", "Tiago", true);
        tiago.setRole(tech);
        service.createUser(tiago);
        data.maid.setDeviceToken("tok-maria");
        service.update(data.maid);
        data.role.setPermissions(Collections.singletonList(EPermission.CLEANING));
        JServiceLocator.getRoleService().update(data.role);

        // The maid's role sends to gov, so the users allowed for gov are the maid role's users:
        // Maria.
        restrict(data.role, gov);

        List<JUser> allowed = service.getAllowedUsers(gov.getId());
        assertEquals(Collections.singletonList("Maria"), names(allowed));
        JUser maria = allowed.get(0);
        assertEquals(data.maid.getId(), maria.getId());
        assertEquals("Camareira", maria.getRole().getName());
        assertEquals(Collections.singletonList(EPermission.CLEANING), maria.getRole().getPermissions());
        assertEquals("tok-maria", maria.getDeviceToken());

        // Tech has no restriction yet, and a null role id also gives an empty list rather than an
        // error.
        assertTrue(service.getAllowedUsers(tech.getId()).isEmpty());
        assertTrue(service.getAllowedUsers(null).isEmpty());

        // each side gets the users of the other end; roles without users give no row
        restrict(tech, gov);
        // Laundry restricts to itself but has no users, so it gets nothing.
        JRole laundry = role("Lavanderia");
        restrict(laundry, laundry);
        List<String> toGov = names(service.getAllowedUsers(gov.getId()));
        // Sorted because the order of the two users is not fixed.
        Collections.sort(toGov);
        assertEquals(Arrays.asList("Maria", "Tiago"), toGov);
        assertEquals(Collections.singletonList("Carla"), names(service.getAllowedUsers(data.role.getId())));
        assertEquals(Collections.singletonList("Carla"), names(service.getAllowedUsers(tech.getId())));
        assertTrue(service.getAllowedUsers(laundry.getId()).isEmpty());
    }

    /**
     * Creates a message restriction pairing a sending role with a receiving role.
     */
    private static void restrict(JRole send, JRole receive) throws Exception {
        JMessageRestriction restriction = new JMessageRestriction();
        restriction.setRoleSend(send);
        restriction.setRoleReceive(receive);
        JServiceLocator.getMessageRestrictionService().create(restriction);
    }
}
