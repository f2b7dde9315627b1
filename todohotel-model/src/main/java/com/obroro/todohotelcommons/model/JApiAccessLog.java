/*
 * Plain holder with no checks: every field starts null and the setters accept null. The time is a
 * Joda DateTime, unlike the epoch-millis longs in JAlert and JCleaningTicket.
 */
package com.obroro.todohotelcommons.model;

import org.joda.time.DateTime;

/**
 * Último acesso de um usuário à API: URL, aparelho e hora.
 */
public class JApiAccessLog {

    private JUser user;
    private String url;
    private String imei;
    private DateTime dateTime;

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }
}
