/*
 * Records a quantity of linen put back in a room by a user, outside any cleaning ticket. It has a
 * creation time, a topic and a free-text description. It is a plain holder on top of the base
 * entity, and nothing here validates any field.
 */
package com.obroro.todohotelcommons.model;

/**
 * Lançamento manual de enxoval reposto num quarto, fora de um bilhete de limpeza.
 */
public class JClothesManualTicket extends JBaseEntity {

    /**
     * A long timestamp stored exactly as the caller supplies it; nothing here fills it with the
     * current time.
     */
    private long createdDate;
    private String description;
    private String topic;
    /**
     * A plain int with no sign check, so a negative or zero quantity is stored as given.
     */
    private int replacementQuantity;
    private JUser user;
    /**
     * The user and the room are held as references and may stay null until their setters are
     * called.
     */
    private JRoom room;

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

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

    public int getReplacementQuantity() {
        return replacementQuantity;
    }

    public void setReplacementQuantity(int replacementQuantity) {
        this.replacementQuantity = replacementQuantity;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }
}
