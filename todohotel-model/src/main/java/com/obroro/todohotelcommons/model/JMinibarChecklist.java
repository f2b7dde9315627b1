package com.obroro.todohotelcommons.model;

/**
 * Modelo de item de frigobar, com quantidade padrão e código no PMS.
 */
public class JMinibarChecklist extends JChecklistItem {

    private int defaultQuantity;
    private String code;

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
