/*
 * Holds a hotel unit's name, address and coordinates. The coordinates are longs and are stored
 * exactly as supplied.
 */
package com.obroro.todohotelcommons.model;

/**
 * Unidade hoteleira, com coordenadas gravadas como números inteiros.
 */
public class JHotelUnit extends JBaseEntity {

    private String name;
    /**
     * Whole numbers only; any scaling from degrees happens outside this class, as none is applied
     * here.
     */
    private long latitude;
    private long longitude;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
