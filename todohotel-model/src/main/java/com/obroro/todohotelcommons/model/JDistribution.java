/*
 * Records one cleaning distribution: the date, the user responsible, how many rooms were included,
 * and the distribution type. It is a plain holder with no logic.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EDistributionType;

/**
 * Registro de uma distribuição de limpeza: quem distribuiu, quando e quantos quartos.
 */
public class JDistribution extends JBaseEntity {

    private long date;
    private JUser responsable;
    /**
     * A count kept as an int; it is not derived from any list of rooms here.
     */
    private int rooms;
    private EDistributionType type;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public JUser getResponsable() {
        return responsable;
    }

    public void setResponsable(JUser responsable) {
        this.responsable = responsable;
    }

    public int getRooms() {
        return rooms;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public EDistributionType getType() {
        return type;
    }

    public void setType(EDistributionType type) {
        this.type = type;
    }
}
