package com.veltaria.etopuprecharge.recharge;

/**
 * One operator entry of OperatorController's lists: the code sent to the service and the name
 * shown, both stored exactly as passed.
 */
public class OperatorAPI {

    private String code, name;

    public OperatorAPI(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
