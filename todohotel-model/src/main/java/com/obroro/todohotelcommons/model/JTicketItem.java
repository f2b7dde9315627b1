/*
 * Base for the items of a cleaning ticket, extended by JMinibarChecklistTicket with a minibar code
 * and quantities. Each item points back to its JCleaningTicket and carries a description and a
 * topic.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item de um bilhete de limpeza (checklist, enxoval, frigobar).
 */
public class JTicketItem extends JBaseEntity {

    /**
     * Kept by reference, and null until set.
     */
    private JCleaningTicket cleaningTicket;
    private String description;
    private String topic;

    public JCleaningTicket getCleaningTicket() {
        return cleaningTicket;
    }

    public void setCleaningTicket(JCleaningTicket cleaningTicket) {
        this.cleaningTicket = cleaningTicket;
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
}
