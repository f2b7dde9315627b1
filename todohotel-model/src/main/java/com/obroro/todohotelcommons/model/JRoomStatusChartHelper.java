/*
 * Carries ten int counters for a room status chart, with no logic: each starts at 0, and a caller
 * sets each one whole through its setter, since there is no increment method. Nothing here checks
 * that the counts agree with each other, so whoever fills them must keep any totals consistent.
 */
package com.obroro.todohotelcommons.model;

/**
 * Contagem dos quartos ativos por ocupação e por status de limpeza, para o gráfico de status.
 */
public class JRoomStatusChartHelper {

    /**
     * These two counts pair a cleaning state with an occupation, so they sit between the pure
     * occupation fields that follow and the cleaning fields from amountClean on.
     */
    private int amountDirtyOccupied;
    private int amountDirtyVacant;
    private int amountOccupied;
    private int amountVacant;
    private int amountUnknow;
    private int amountClean;
    private int amountDirty;
    /**
     * Blocked rooms have their own two fields, apart from amountDirty; whether a blocked dirty
     * room is also counted in amountDirty rests entirely with the caller that sets these values.
     */
    private int amountBlockedDirty;
    private int amountBlockedMaintenance;
    private int amountUnknowCleaning;

    public int getAmountDirtyOccupied() {
        return amountDirtyOccupied;
    }

    public void setAmountDirtyOccupied(int amountDirtyOccupied) {
        this.amountDirtyOccupied = amountDirtyOccupied;
    }

    public int getAmountDirtyVacant() {
        return amountDirtyVacant;
    }

    public void setAmountDirtyVacant(int amountDirtyVacant) {
        this.amountDirtyVacant = amountDirtyVacant;
    }

    public int getAmountOccupied() {
        return amountOccupied;
    }

    public void setAmountOccupied(int amountOccupied) {
        this.amountOccupied = amountOccupied;
    }

    public int getAmountVacant() {
        return amountVacant;
    }

    public void setAmountVacant(int amountVacant) {
        this.amountVacant = amountVacant;
    }

    public int getAmountUnknow() {
        return amountUnknow;
    }

    public void setAmountUnknow(int amountUnknow) {
        this.amountUnknow = amountUnknow;
    }

    public int getAmountClean() {
        return amountClean;
    }

    public void setAmountClean(int amountClean) {
        this.amountClean = amountClean;
    }

    public int getAmountDirty() {
        return amountDirty;
    }

    public void setAmountDirty(int amountDirty) {
        this.amountDirty = amountDirty;
    }

    public int getAmountBlockedDirty() {
        return amountBlockedDirty;
    }

    public void setAmountBlockedDirty(int amountBlockedDirty) {
        this.amountBlockedDirty = amountBlockedDirty;
    }

    public int getAmountBlockedMaintenance() {
        return amountBlockedMaintenance;
    }

    public void setAmountBlockedMaintenance(int amountBlockedMaintenance) {
        this.amountBlockedMaintenance = amountBlockedMaintenance;
    }

    public int getAmountUnknowCleaning() {
        return amountUnknowCleaning;
    }

    public void setAmountUnknowCleaning(int amountUnknowCleaning) {
        this.amountUnknowCleaning = amountUnknowCleaning;
    }
}
