/*
 * Describes one section of a hotel unit, with its name and a user assigned as godmother. It is a
 * plain holder.
 */
package com.obroro.todohotelcommons.model;

/**
 * Setor de uma unidade hoteleira, com sua madrinha (usuária responsável).
 */
public class JHotelSection extends JBaseEntity {

    private JHotelUnit hotelUnit;
    private String name;
    private JUser godmother;

    public JHotelSection() {
    }

    /**
     * Sets only the unit and the name; godmother stays null until setGodmother is called.
     */
    public JHotelSection(JHotelUnit hotelUnit, String name) {
        this.hotelUnit = hotelUnit;
        this.name = name;
    }

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JUser getGodmother() {
        return godmother;
    }

    public void setGodmother(JUser godmother) {
        this.godmother = godmother;
    }
}
