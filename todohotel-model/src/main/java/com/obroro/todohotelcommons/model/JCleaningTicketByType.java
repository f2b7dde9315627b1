/*
 * Holds one user's cleaning-distribution totals for a single cleaning type: how many dirty and
 * clean rooms were distributed and how many were done. The values can only be set through setters,
 * and the class has no getters.
 */
package com.obroro.todohotelcommons.model;

/**
 * Totais da distribuição de uma camareira por tipo de limpeza.
 */
public class JCleaningTicketByType {

    private JUser user;
    private long dirtyDistributedAmount;
    private long cleanDistributedAmount;
    private long doneAmount;
    /**
     * A plain int code with no enum mapping, so the setter accepts any value, including 0, which
     * is also the default.
     */
    private int cleaningType;

    public void setUser(JUser user) {
        this.user = user;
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

    public void setCleaningType(int cleaningType) {
        this.cleaningType = cleaningType;
    }
}
