package com.obroro.apphost.commons.entity.enums;

/**
 * Kind of call of a call detail record.
 */
public enum ECallType {

    LOCAL
}
