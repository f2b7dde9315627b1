/*
 * Adds a default quantity and a price to the base checklist item, through plain getters and
 * setters.
 */
package com.obroro.todohotelcommons.model;

import java.math.BigDecimal;

/**
 * Modelo de item de enxoval, com quantidade padrão e preço.
 */
public class JClothesChecklist extends JChecklistItem {

    private int defaultQuantity;
    /**
     * Has no default, so it stays null until set, while defaultQuantity starts at 0.
     */
    private BigDecimal price;

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
