/*
 * Records a traceable event: the room number, the module, who was responsible, a description, and
 * the source and target systems. The two full constructors stamp the current time. The user-based
 * constructor delegates to the system constructor and then fills in the responsible name.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;

/**
 * Evento registrado para rastreio: quarto, módulo, responsável, origem e destino.
 */
public class JEventTracker extends JBaseEntity {

    private String roomNumber;
    private EModule module;
    private String responsible;
    private long dateTime;
    private String description;
    private ESystem origin;
    private ESystem destination;
    /**
     * Filled from the chipV2Code constructor argument.
     */
    private String imei;

    /**
     * Leaves every field at its default: nulls and a dateTime of 0. Values then come only from the
     * setters.
     */
    public JEventTracker() {
    }

    /**
     * Evento com a hora atual; o quarto pode ser null.
     */
    public JEventTracker(JRoom room, EModule module, JUser userResponsible, String description, ESystem origin, ESystem destination, String chipV2Code) {
        // Java requires this delegation to come first, so all shared fields and the timestamp are
        // set before the responsible name is added.
        this(room, module, description, origin, destination, chipV2Code);
        // Calls getName on the user, so a null userResponsible throws a NullPointerException after
        // the other fields are already set.
        this.responsible = userResponsible.getName();
    }

    /**
     * Evento do sistema, sem usuário responsável, com a hora atual; o quarto pode ser null.
     */
    public JEventTracker(JRoom room, EModule module, String description, ESystem origin, ESystem destination, String chipV2Code) {
        // Only the room's number is kept, not the room object; a null room gives a null
        // roomNumber.
        this.roomNumber = room != null ? room.getNumber() : null;
        this.module = module;
        // Epoch milliseconds at construction time. With this constructor, responsible stays null.
        this.dateTime = System.currentTimeMillis();
        this.description = description;
        this.origin = origin;
        this.destination = destination;
        this.imei = chipV2Code;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public EModule getModule() {
        return module;
    }

    public void setModule(EModule module) {
        this.module = module;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ESystem getOrigin() {
        return origin;
    }

    public void setOrigin(ESystem origin) {
        this.origin = origin;
    }

    public ESystem getDestination() {
        return destination;
    }

    public void setDestination(ESystem destination) {
        this.destination = destination;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
