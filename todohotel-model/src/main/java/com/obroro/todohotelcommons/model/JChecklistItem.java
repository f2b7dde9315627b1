/*
 * Template checklist item with a description, a topic, a weight and a set of Long values under
 * roomType. JCleaningChecklist adds a period to it, and JCleaningChecklistTicket copies
 * description, topic and weight from such a template but not roomType.
 */
package com.obroro.todohotelcommons.model;

import java.util.Set;

/**
 * Item de checklist de modelo (limpeza, enxoval, frigobar) ligado a tipos de quarto.
 */
public class JChecklistItem extends JBaseEntity {

    private String description;
    private String topic;
    private int weight;
    /**
     * Null until set; no empty set is created.
     */
    private Set<Long> roomType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Set<Long> getRoomType() {
        return roomType;
    }

    public void setRoomType(Set<Long> roomType) {
        this.roomType = roomType;
    }
}
