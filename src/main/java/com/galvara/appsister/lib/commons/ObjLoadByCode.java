package com.galvara.appsister.lib.commons;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The answer to a lookup by code. getOpt() names what was looked up (tipo, armador, deposito...),
 * so one receiver can tell the answers apart.
 */
public class ObjLoadByCode implements Serializable {

    private boolean success;
    private String opt;
    private String error;
    private HashMap<String, String> container;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public HashMap<String, String> getContainer() {
        return container;
    }

    public void setContainer(HashMap<String, String> container) {
        this.container = container;
    }
}
