package com.obroro.todohotelcommons.model.enums;

/**
 * Enum gravado no banco pelo seu valor inteiro.
 */
public interface IEnumValue {

    public int getValue();
}
