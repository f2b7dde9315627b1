/*
 * Names an arrangement type and gives it a Duration, an enum kept as its int value 1, 2 or 3
 * through IEnumValue.getValue and read back with Duration.valueOf(int).
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.IEnumValue;

/**
 * Tipo de arrumação.
 */
public class JArrangementType extends JBaseEntity {

    /**
     * Duração da arrumação, gravada pelo seu valor inteiro.
     */
    public enum Duration implements IEnumValue {
        SHORT(1),
        MEDIUM(2),
        LONG(3);

        private final int value;

        Duration(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Linear search over the three constants. An int with no match, such as 0 or 4, gives
         * null, unlike the implicit valueOf(String), which throws for an unknown name.
         */
        public static Duration valueOf(int value) {
            for (Duration duration : values()) {
                if (duration.value == value) {
                    return duration;
                }
            }
            return null;
        }
    }

    private String name;
    private String description;
    private Duration duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
