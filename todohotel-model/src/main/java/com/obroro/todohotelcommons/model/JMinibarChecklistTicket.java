package com.obroro.todohotelcommons.model;

/**
 * Item de frigobar de um bilhete de limpeza.
 */
public class JMinibarChecklistTicket extends JTicketItem {

    /** Coluna code. */
    private String miniBarCode;
    /** Quantidade reposta: gravada por getReplacementQuantity, lida por setAmountReplaced. */
    private int replacementQuantity;
    private int defaultQuantity;

    public String getMiniBarCode() {
        return miniBarCode;
    }

    public void setMiniBarCode(String miniBarCode) {
        this.miniBarCode = miniBarCode;
    }

    public int getReplacementQuantity() {
        return replacementQuantity;
    }

    public void setAmountReplaced(int amountReplaced) {
        this.replacementQuantity = amountReplaced;
    }

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }
}
