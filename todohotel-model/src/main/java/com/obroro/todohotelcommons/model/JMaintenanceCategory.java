/*
 * Names a maintenance category as a plain entity.
 */
package com.obroro.todohotelcommons.model;

/**
 * Categoria de manutenção.
 */
public class JMaintenanceCategory extends JBaseEntity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
