/*
 * Describes a room category: its hotel unit, capacity, four time goals and a cleaning weight.
 * JRoom.getCleaningType reads the weight to choose heavy or light cleaning types. The goals split
 * normal work from checkout work, for both cleaning and inspection.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningWeight;

/**
 * Tipo de quarto, com as metas de tempo de limpeza e inspeção em milissegundos.
 */
public class JRoomType extends JBaseEntity {

    private JHotelUnit hotelUnit;
    private String name;
    private String description;
    /**
     * No range check: zero or negative values are stored as given.
     */
    private int maxOccupation;
    /**
     * A goal of 30 minutes is stored as 1,800,000; no check keeps these values positive or orders
     * them against the checkout goals.
     */
    private long cleaningTimeGoal;
    private long inspectionTimeGoal;
    private long checkoutCleaningTimeGoal;
    private long checkoutInspectionTimeGoal;
    /**
     * JRoom.getCleaningType treats only HEAVY_CLEAN as heavy, so LIGHT_CLEAN and null both give
     * light types: a dirty vacant room of this type yields CHECKOUT_LIGHT, or CHECKOUT_HEAVY once
     * the weight is HEAVY_CLEAN.
     */
    private ECleaningWeight cleaningWeight;

    /**
     * Leaves cleaningWeight null, which JRoom.getCleaningType handles as light.
     */
    public JRoomType() {
    }

    /**
     * Cria o tipo com limpeza leve.
     */
    public JRoomType(JHotelUnit hotelUnit, String name, String description, int maxOccupation,
            long cleaningTimeGoal, long inspectionTimeGoal, long checkoutCleaningTimeGoal,
            long checkoutInspectionTimeGoal) {
        this.hotelUnit = hotelUnit;
        this.name = name;
        this.description = description;
        this.maxOccupation = maxOccupation;
        this.cleaningTimeGoal = cleaningTimeGoal;
        this.inspectionTimeGoal = inspectionTimeGoal;
        this.checkoutCleaningTimeGoal = checkoutCleaningTimeGoal;
        this.checkoutInspectionTimeGoal = checkoutInspectionTimeGoal;
        // Every type built this way starts light; setCleaningWeight must be called afterwards to
        // make it heavy.
        this.cleaningWeight = ECleaningWeight.LIGHT_CLEAN;
    }

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMaxOccupation() {
        return maxOccupation;
    }

    public void setMaxOccupation(int maxOccupation) {
        this.maxOccupation = maxOccupation;
    }

    public long getCleaningTimeGoal() {
        return cleaningTimeGoal;
    }

    public void setCleaningTimeGoal(long cleaningTimeGoal) {
        this.cleaningTimeGoal = cleaningTimeGoal;
    }

    public long getInspectionTimeGoal() {
        return inspectionTimeGoal;
    }

    public void setInspectionTimeGoal(long inspectionTimeGoal) {
        this.inspectionTimeGoal = inspectionTimeGoal;
    }

    public long getCheckoutCleaningTimeGoal() {
        return checkoutCleaningTimeGoal;
    }

    public void setCheckoutCleaningTimeGoal(long checkoutCleaningTimeGoal) {
        this.checkoutCleaningTimeGoal = checkoutCleaningTimeGoal;
    }

    public long getCheckoutInspectionTimeGoal() {
        return checkoutInspectionTimeGoal;
    }

    public void setCheckoutInspectionTimeGoal(long checkoutInspectionTimeGoal) {
        this.checkoutInspectionTimeGoal = checkoutInspectionTimeGoal;
    }

    public ECleaningWeight getCleaningWeight() {
        return cleaningWeight;
    }

    public void setCleaningWeight(ECleaningWeight cleaningWeight) {
        this.cleaningWeight = cleaningWeight;
    }
}
