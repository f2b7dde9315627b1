package com.obroro.apphost.commons.entity;

/**
 * Base of the apphost entities: the record id.
 */
public abstract class ABaseEntity {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
