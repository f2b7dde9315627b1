/*
 * Adds to the base ticket item the quantity put back, the expected default quantity, and an
 * optional adjustment with the name of the person responsible. Each value is stored and returned
 * unchanged.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item de enxoval de um bilhete de limpeza.
 */
public class JClothesChecklistTicket extends JTicketItem {

    /** Quantidade reposta: gravada por getReplacementQuantity, lida por setAmountReplaced. */
    private int replacementQuantity;
    private int defaultQuantity;
    private String adjustmentResponsibleName;
    /**
     * Boxed, so it can be null, unlike the int quantities that default to 0; callers that unbox it
     * must check for null first.
     */
    private Integer adjustmentAmount;

    public int getReplacementQuantity() {
        return replacementQuantity;
    }

    /**
     * The only writer of replacementQuantity, and getReplacementQuantity reads it back. Under
     * JavaBeans naming this setter matches a property called amountReplaced, not
     * replacementQuantity.
     */
    public void setAmountReplaced(int amountReplaced) {
        this.replacementQuantity = amountReplaced;
    }

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public String getAdjustmentResponsibleName() {
        return adjustmentResponsibleName;
    }

    public void setAdjustmentResponsibleName(String adjustmentResponsibleName) {
        this.adjustmentResponsibleName = adjustmentResponsibleName;
    }

    public Integer getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(Integer adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }
}
