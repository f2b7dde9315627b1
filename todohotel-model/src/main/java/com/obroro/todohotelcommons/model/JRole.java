/*
 * Names a role and keeps its permission list; no method here reads or checks the permissions.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EPermission;

import java.util.List;

/**
 * Papel de usuário com suas permissões.
 */
public class JRole extends JBaseEntity {

    private String name;
    private String description;
    /**
     * Kept by reference: getPermissions returns the same list setPermissions received, or null
     * until set, so a caller editing that list changes the role.
     */
    private List<EPermission> permissions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<EPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<EPermission> permissions) {
        this.permissions = permissions;
    }
}
