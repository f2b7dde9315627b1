/*
 * Records a checkout check of a room, linked to its cleaning ticket. The three-argument
 * constructor starts each ticket as NOT_CHECKED and stamps the current time. checkedTime is a
 * nullable Long that stays empty until set.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;

/**
 * Bilhete de rota de saída: conferência do quarto no checkout, ligado ao bilhete de limpeza.
 */
public class JExitRouteTicket extends JBaseEntity {

    private JUser user;
    private JRoom room;
    private JCleaningTicket cleaningTicket;
    private EExitRouteTicketStatus status;
    private long date;
    /**
     * Boxed, so null can mean the time was never set; unboxing it without a check throws a
     * NullPointerException.
     */
    private Long checkedTime;

    /**
     * Leaves status null and date at 0, unlike the other constructor.
     */
    public JExitRouteTicket() {
    }

    /**
     * Novo bilhete não conferido, com a data de agora.
     */
    public JExitRouteTicket(JUser user, JRoom room, JCleaningTicket cleaningTicket) {
        this.user = user;
        this.room = room;
        this.cleaningTicket = cleaningTicket;
        // New tickets always start unchecked; moving to another status happens only through
        // setStatus.
        this.status = EExitRouteTicketStatus.NOT_CHECKED;
        // Epoch milliseconds at creation. checkedTime is left null here.
        this.date = System.currentTimeMillis();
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

    public JCleaningTicket getCleaningTicket() {
        return cleaningTicket;
    }

    public void setCleaningTicket(JCleaningTicket cleaningTicket) {
        this.cleaningTicket = cleaningTicket;
    }

    public EExitRouteTicketStatus getStatus() {
        return status;
    }

    public void setStatus(EExitRouteTicketStatus status) {
        this.status = status;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Long getCheckedTime() {
        return checkedTime;
    }

    public void setCheckedTime(Long checkedTime) {
        this.checkedTime = checkedTime;
    }
}
