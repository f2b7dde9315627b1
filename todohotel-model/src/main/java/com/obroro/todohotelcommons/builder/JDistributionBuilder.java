/*
 * Collects the responsible user, room count and type through chained setters; build makes a new
 * JDistribution on each call and stamps it with the clock at that moment.
 */
package com.obroro.todohotelcommons.builder;

import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EDistributionType;

/**
 * Monta um {@link JDistribution} com a data atual.
 */
public class JDistributionBuilder {

    private JUser responsable;
    private int rooms;
    private EDistributionType type;

    public JDistributionBuilder setResponsable(JUser responsable) {
        this.responsable = responsable;
        return this;
    }

    public JDistributionBuilder setRooms(int rooms) {
        this.rooms = rooms;
        return this;
    }

    public JDistributionBuilder setType(EDistributionType type) {
        this.type = type;
        return this;
    }

    public JDistribution build() {
        JDistribution distribution = new JDistribution();
        // Time of build, not of the setters; unset fields pass through as null, and rooms as 0.
        distribution.setDate(System.currentTimeMillis());
        distribution.setResponsable(responsable);
        distribution.setRooms(rooms);
        distribution.setType(type);
        return distribution;
    }
}
