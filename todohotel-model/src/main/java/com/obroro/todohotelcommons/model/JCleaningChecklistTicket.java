/*
 * Checklist item attached to a cleaning ticket, built from a JCleaningChecklist template, with its
 * own done flag that starts false.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item de checklist de limpeza de um bilhete.
 */
public class JCleaningChecklistTicket extends JTicketItem {

    private boolean done;
    private int weight;
    private long period;

    public JCleaningChecklistTicket() {
    }

    /**
     * Item do bilhete copiado do modelo: id, descrição, tópico, peso e período.
     */
    public JCleaningChecklistTicket(JCleaningChecklist checklist, JCleaningTicket cleaningTicket) {
        // The item carries the template's id rather than one of its own.
        setId(checklist.getId());
        setDescription(checklist.getDescription());
        setTopic(checklist.getTopic());
        this.weight = checklist.getWeight();
        // getPeriod returns a Long that is unboxed here, so a template with a null period makes
        // this throw NullPointerException; PERIOD_ONLY_CHECKOUT arrives as -1.
        this.period = checklist.getPeriod();
        setCleaningTicket(cleaningTicket);
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }
}
