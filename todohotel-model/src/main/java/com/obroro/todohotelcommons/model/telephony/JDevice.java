/*
 * An immutable record of a device: account, model, OS version, IMEI and the installed apps. The
 * constructor keeps the given app list itself, so getInstalledApps returns that same object. Any
 * change made through another reference to that list shows up here.
 */
package com.obroro.todohotelcommons.model.telephony;

import com.obroro.todohotelcommons.model.JBaseEntity;

import java.util.List;

/**
 * Aparelho registrado, identificado pelo IMEI, com os aplicativos instalados.
 */
public class JDevice extends JBaseEntity {

    private final String account;
    private final String model;
    private final String osVersion;
    private final String imei;
    private final List<JApp> installedApps;

    public JDevice(String account, String model, String osVersion, String imei, List<JApp> installedApps) {
        this.account = account;
        this.model = model;
        this.osVersion = osVersion;
        this.imei = imei;
        this.installedApps = installedApps;
    }

    public String getAccount() {
        return account;
    }

    public String getModel() {
        return model;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public String getImei() {
        return imei;
    }

    /**
     * No copy or unmodifiable wrapper is made, so callers can modify the stored list.
     */
    public List<JApp> getInstalledApps() {
        return installedApps;
    }
}
