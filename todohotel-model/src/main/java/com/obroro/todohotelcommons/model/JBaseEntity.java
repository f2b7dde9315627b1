package com.obroro.todohotelcommons.model;

/**
 * Base de todas as entidades persistidas: o id gerado pelo banco.
 */
public class JBaseEntity {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
