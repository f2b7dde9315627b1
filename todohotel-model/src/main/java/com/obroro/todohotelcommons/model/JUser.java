/*
 * Holds a user account as plain fields: hotel unit, role, identity, login data, flags, cleaning
 * totals and a device token. Only getRegistration(int) computes anything, left-padding the
 * registration with zeros.
 */
package com.obroro.todohotelcommons.model;

/**
 * Usuário do sistema. A senha é guardada como vem do banco: o hash MD5 em hexadecimal.
 */
public class JUser extends JBaseEntity {

    private JHotelUnit hotelUnit;
    private JRole role;
    private String name;
    private String registration;
    private String login;
    private String password;
    /**
     * Stored as given; nothing here relates it to the role's permissions.
     */
    private int accessLevel;
    private boolean active;
    private boolean inTraining;
    /**
     * Plain totals set from outside; no method here adds to them, so the caller keeps them in
     * step.
     */
    private long cleaningCount;
    private long cleaningTimeCount;
    private String deviceToken;

    public JUser() {
    }

    /**
     * Sets only the id inherited from JBaseEntity; every other field keeps its default of null, 0
     * or false.
     */
    public JUser(long id) {
        setId(id);
    }

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public JRole getRole() {
        return role;
    }

    public void setRole(JRole role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegistration() {
        return registration;
    }

    /**
     * Matrícula completada com zeros à esquerda até o tamanho pedido, como o PMS espera o código
     * do funcionário, por exemplo "42" com 4 dá "0042"; null se não houver matrícula.
     */
    public String getRegistration(int length) {
        // A null registration gives null for any length, rather than a string of zeros.
        if (registration == null) {
            return null;
        }
        // Works on a copy in a StringBuilder, so padding never changes the stored registration.
        StringBuilder code = new StringBuilder(registration);
        // Inserts one '0' at the front per pass until the length is reached. A registration
        // already that long or longer is returned whole, not cut: "12345" with 4 stays "12345",
        // and a length of 0 or less returns it unchanged.
        while (code.length() < length) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isInTraining() {
        return inTraining;
    }

    public void setInTraining(boolean inTraining) {
        this.inTraining = inTraining;
    }

    public long getCleaningCount() {
        return cleaningCount;
    }

    public void setCleaningCount(long cleaningCount) {
        this.cleaningCount = cleaningCount;
    }

    public long getCleaningTimeCount() {
        return cleaningTimeCount;
    }

    public void setCleaningTimeCount(long cleaningTimeCount) {
        this.cleaningTimeCount = cleaningTimeCount;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
