package com.obroro.apphost.commons.entity.enums;

/**
 * Enum stored by its int value.
 */
public interface IEnumValue {

    int getValue();
}
