/*
 * An immutable pair of a settings key and its text value, created through the static of factory
 * because the constructor is private. JProperties.addSettings reads pairs of this type into its
 * map.
 */
package com.obroro.todohotelcommons.model.property;

import com.obroro.todohotelcommons.model.JBaseEntity;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;

/**
 * Uma configuração: chave e valor em texto.
 */
public class JProperty extends JBaseEntity {

    private final EPropertyKey property;
    private final String value;

    private JProperty(EPropertyKey property, String value) {
        this.property = property;
        this.value = value;
    }

    public static JProperty of(EPropertyKey property, String value) {
        return new JProperty(property, value);
    }

    public EPropertyKey getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
