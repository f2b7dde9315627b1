/*
 * Records an adjustment to the total quantity of one linen checklist item, with the date it
 * applies to. All fields are plain values set and read through accessors.
 */
package com.obroro.todohotelcommons.model;

/**
 * Ajuste da quantidade total de um item de enxoval numa data.
 */
public class JClothesTotalAjustment extends JBaseEntity {

    private JClothesChecklist clothesChecklist;
    private long ajustmentDate;
    /**
     * No sign check is made, so the int is stored exactly as passed.
     */
    private int quantity;

    public JClothesChecklist getClothesChecklist() {
        return clothesChecklist;
    }

    public void setClothesChecklist(JClothesChecklist clothesChecklist) {
        this.clothesChecklist = clothesChecklist;
    }

    public long getAjustmentDate() {
        return ajustmentDate;
    }

    public void setAjustmentDate(long ajustmentDate) {
        this.ajustmentDate = ajustmentDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
