package com.galvara.appsister.modules.configuracao.lib;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The server's settings, by key (CONF_FIRMA, CONF_SHOW_BLUETOOTH...).
 */
public class Configuracao implements Serializable {

    private HashMap<String, String> values = new HashMap<String, String>();

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public HashMap<String, String> getValues() {
        return values;
    }
}
