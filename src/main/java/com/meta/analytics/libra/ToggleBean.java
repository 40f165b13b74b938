package com.meta.analytics.libra;

/**
 * One switch of the local toggles file: its value type ("boolean", "int" or "string"), key and value.
 */
public class ToggleBean {
    private String type;
    private String key;
    private String value;

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
