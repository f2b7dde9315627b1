package com.obroro.todohotelcommons.model.telephony;

/**
 * Aplicativo instalado num aparelho; gravado em JSON na coluna device.apps.
 */
public class JApp {

    private final String name;

    public JApp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
