/*
 * Names a maintenance type as a plain entity.
 */
package com.obroro.todohotelcommons.model;

/**
 * Tipo de manutenção.
 */
public class JMaintenanceType extends JBaseEntity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
