package com.nordato.ddhapps;

/**
 * One Kids Zone tile: its title, which is also the routing key, and a line that describes it.
 */
public class Simplemodal {
    private final String key;
    private final String value;

    public Simplemodal(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }
}
