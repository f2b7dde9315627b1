/*
 * Holds one room maid's totals for a single created_time: counts of dirty, clean, done and
 * unclassified rooms, plus the time spent. Values enter only through setters, and no invariant
 * ties the counts together.
 */
package com.obroro.todohotelcommons.model;

/**
 * Totais da distribuição de uma camareira num created_time (um dia).
 */
public class JCleaningTicketToRoomMaid {

    private JUser user;
    /**
     * A raw long timestamp; the setter stores it as given and does not round it to the start of a
     * day.
     */
    private long createdTime;
    private long dirtyDistributedAmount;
    private long cleanDistributedAmount;
    private long doneAmount;
    /**
     * Kept apart from the dirty and clean counts; nothing here checks that the three add up to any
     * total.
     */
    private long notClassifiedAmount;
    private long timeSpent;

    public void setUser(JUser user) {
        this.user = user;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDirtyDistributedAmount(long dirtyDistributedAmount) {
        this.dirtyDistributedAmount = dirtyDistributedAmount;
    }

    public void setCleanDistributedAmount(long cleanDistributedAmount) {
        this.cleanDistributedAmount = cleanDistributedAmount;
    }

    public void setDoneAmount(long doneAmount) {
        this.doneAmount = doneAmount;
    }

    public void setNotClassifiedAmount(long notClassifiedAmount) {
        this.notClassifiedAmount = notClassifiedAmount;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
