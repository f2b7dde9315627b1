/*
 * Tests that the role service keeps a role's name, description and ordered permission list through
 * create, update and delete. JTestData.hotel already stores one role, so the list sizes include
 * it.
 */
package com.obroro.todohotelmodel.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

public class JRoleServiceTest {

    @Test
    public void rolesKeepTheirPermissionsThroughCreateUpdateAndDelete() throws Exception {
        JTestData data = JTestData.hotel();
        JRoleService service = JServiceLocator.getRoleService();

        JRole role = new JRole();
        role.setName("Governanta");
        role.setDescription("Supervisiona andares");
        // Permissions are compared as lists, so the read-back must keep this order, not only the
        // same members.
        role.setPermissions(Arrays.asList(EPermission.USERS, EPermission.ROOMS));
        service.create(role);

        JRole read = service.readById(role.getId());
        assertEquals("Governanta", read.getName());
        assertEquals("Supervisiona andares", read.getDescription());
        assertEquals(Arrays.asList(EPermission.USERS, EPermission.ROOMS), read.getPermissions());

        read.setName("Supervisora");
        read.setPermissions(Collections.singletonList(EPermission.SETTINGS));
        // update replaces the permission list instead of adding to it: only SETTINGS remains.
        service.update(read);
        read = service.readById(role.getId());
        assertEquals("Supervisora", read.getName());
        assertEquals(Collections.singletonList(EPermission.SETTINGS), read.getPermissions());
        // Two roles: the one from the hotel test data and this one.
        assertEquals(2, service.readByCriteria(new HashMap<>()).size());

        service.delete(role.getId());
        assertNull(service.readById(role.getId()));
        // After the delete, the test-data role is the only one left.
        assertEquals(data.role.getId(), service.readByCriteria(new HashMap<>()).get(0).getId());
    }
}
