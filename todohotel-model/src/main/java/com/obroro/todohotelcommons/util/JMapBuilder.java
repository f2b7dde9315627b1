package com.obroro.todohotelcommons.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Monta um Map em chamadas encadeadas, na ordem de inserção.
 */
public class JMapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();
    private boolean unmodifiable;

    public JMapBuilder() {
    }

    public JMapBuilder(K key, V value) {
        map.put(key, value);
    }

    public JMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    /**
     * Faz build() devolver um Map que não aceita alterações.
     */
    public JMapBuilder<K, V> unmodifiable() {
        this.unmodifiable = true;
        return this;
    }

    public Map<K, V> build() {
        return unmodifiable ? Collections.unmodifiableMap(map) : map;
    }
}
