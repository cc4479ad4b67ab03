/*
 * Response holder pairing a status string with a map from string keys to NamedEntry values, each
 * carrying a name and a bl string.
 */
package com.syberia.dreamway.bean;

import java.util.Map;

public class UserMapResponse {

    private String status;
    /**
     * Null until setData; callers must check it before looking up keys, and a missing key yields
     * null from get.
     */
    private Map<String, NamedEntry> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(Map<String, NamedEntry> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public Map<String, NamedEntry> getData() {
        return data;
    }

    public static class NamedEntry {

        private String name;
        private String bl;

        public void setName(String name) {
            this.name = name;
        }

        public void setBl(String bl) {
            this.bl = bl;
        }

        public String getName() {
            return name;
        }

        public String getBl() {
            return bl;
        }
    }
}
