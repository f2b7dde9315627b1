/*
 * Describes a maintenance request for a room: who opened it, its category and type, a description,
 * an int status, start and finish times, and photos as strings. It is a plain holder, and its
 * fields are set and read independently.
 */
package com.obroro.todohotelcommons.model;

import java.util.List;

/**
 * Chamado de manutenção de um quarto; as fotos vêm do disco em Base64.
 */
public class JMaintenanceTicket extends JBaseEntity {

    private JUser user;
    private JRoom room;
    private JMaintenanceCategory maintenanceCategory;
    private JMaintenanceType maintenanceType;
    private String description;
    /**
     * A raw int code with no enum here, so any value is accepted.
     */
    private int status;
    private long dateStart;
    /**
     * A primitive long that defaults to 0 until set; nothing checks it against dateStart.
     */
    private long dateFinish;
    /**
     * The list reference is stored and returned as is, so changes made through it by a caller show
     * up in this ticket.
     */
    private List<String> photos;

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JMaintenanceCategory getMaintenanceCategory() {
        return maintenanceCategory;
    }

    public void setMaintenanceCategory(JMaintenanceCategory maintenanceCategory) {
        this.maintenanceCategory = maintenanceCategory;
    }

    public JMaintenanceType getMaintenanceType() {
        return maintenanceType;
    }

    public void setMaintenanceType(JMaintenanceType maintenanceType) {
        this.maintenanceType = maintenanceType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getDateFinish() {
        return dateFinish;
    }

    public void setDateFinish(long dateFinish) {
        this.dateFinish = dateFinish;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
