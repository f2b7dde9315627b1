package com.obroro.todohotelcommons.model;

/**
 * Modelo de item de checklist de limpeza; period é o intervalo entre execuções.
 */
public class JCleaningChecklist extends JChecklistItem {

    /** Período dos itens feitos só no checkout (NULL no banco); também marca next_cleaning_type. */
    public static final Long PERIOD_ONLY_CHECKOUT = -1L;

    private Long period;

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }
}
