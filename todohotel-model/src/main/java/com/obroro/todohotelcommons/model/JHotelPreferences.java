/*
 * Holds per-unit settings: the mandatory steps, which tabs to hide, alert times, a default PMS
 * user code, and swap timing. Most members are plain accessors. The one with logic is
 * getDefaultPmsUser(int), which left-pads the stored code with zeros, while the no-argument getter
 * returns the code as stored.
 */
package com.obroro.todohotelcommons.model;

/**
 * Preferências de uma unidade hoteleira; o id é o da unidade.
 */
public class JHotelPreferences extends JBaseEntity {

    private JHotelUnit hotelUnit;
    private boolean showGuestName;
    private boolean clothesMandatory;
    private boolean minibarMandatory;
    private boolean checklistMandatory;
    /**
     * A long whose unit is not fixed here; it is stored and returned as is, like the other time
     * values.
     */
    private long alertCleaningTime;
    private long alertExitRouteTime;
    /**
     * Kept unpadded; padding is applied only when it is read through getDefaultPmsUser(int).
     */
    private String defaultPmsUser;
    private boolean hideChecklistTab;
    private boolean hideClothesTab;
    private boolean hideMinibarTab;
    private boolean microsSwapEnabled;
    /**
     * A raw long with no range check; whether it is used depends on microsSwapEnabled elsewhere.
     */
    private long microsSwapTime;

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public boolean isShowGuestName() {
        return showGuestName;
    }

    public void setShowGuestName(boolean showGuestName) {
        this.showGuestName = showGuestName;
    }

    public boolean isClothesMandatory() {
        return clothesMandatory;
    }

    public void setClothesMandatory(boolean clothesMandatory) {
        this.clothesMandatory = clothesMandatory;
    }

    public boolean isMinibarMandatory() {
        return minibarMandatory;
    }

    public void setMinibarMandatory(boolean minibarMandatory) {
        this.minibarMandatory = minibarMandatory;
    }

    public boolean isChecklistMandatory() {
        return checklistMandatory;
    }

    public void setChecklistMandatory(boolean checklistMandatory) {
        this.checklistMandatory = checklistMandatory;
    }

    public long getAlertCleaningTime() {
        return alertCleaningTime;
    }

    public void setAlertCleaningTime(long alertCleaningTime) {
        this.alertCleaningTime = alertCleaningTime;
    }

    public long getAlertExitRouteTime() {
        return alertExitRouteTime;
    }

    public void setAlertExitRouteTime(long alertExitRouteTime) {
        this.alertExitRouteTime = alertExitRouteTime;
    }

    /**
     * Returns the code exactly as stored, with no padding.
     */
    public String getDefaultPmsUser() {
        return defaultPmsUser;
    }

    /**
     * Código do usuário padrão do PMS completado com zeros à esquerda até o tamanho pedido, por
     * exemplo "7" com 4 dá "0007"; null se não houver código.
     */
    public String getDefaultPmsUser(int length) {
        // A null code returns null for any length, before any padding is tried.
        if (defaultPmsUser == null) {
            return null;
        }
        // Works on a copy in a builder, so the stored field is never changed by padding.
        StringBuilder code = new StringBuilder(defaultPmsUser);
        // Adds one zero per pass until the length is reached. A code already as long or longer is
        // returned unchanged and never cut: "12345" with 4 stays "12345", and any length of 0 or
        // below adds nothing.
        while (code.length() < length) {
            // Inserting at index 0 shifts the existing characters right, so "7" becomes "07", then
            // "007", then "0007" for a length of 4.
            code.insert(0, '0');
        }
        return code.toString();
    }

    public void setDefaultPmsUser(String defaultPmsUser) {
        this.defaultPmsUser = defaultPmsUser;
    }

    public boolean isHideChecklistTab() {
        return hideChecklistTab;
    }

    public void setHideChecklistTab(boolean hideChecklistTab) {
        this.hideChecklistTab = hideChecklistTab;
    }

    public boolean isHideClothesTab() {
        return hideClothesTab;
    }

    public void setHideClothesTab(boolean hideClothesTab) {
        this.hideClothesTab = hideClothesTab;
    }

    public boolean isHideMinibarTab() {
        return hideMinibarTab;
    }

    public void setHideMinibarTab(boolean hideMinibarTab) {
        this.hideMinibarTab = hideMinibarTab;
    }

    public boolean isMicrosSwapEnabled() {
        return microsSwapEnabled;
    }

    public void setMicrosSwapEnabled(boolean microsSwapEnabled) {
        this.microsSwapEnabled = microsSwapEnabled;
    }

    public long getMicrosSwapTime() {
        return microsSwapTime;
    }

    public void setMicrosSwapTime(long microsSwapTime) {
        this.microsSwapTime = microsSwapTime;
    }
}
