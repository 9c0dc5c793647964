/*
 * Holds an app name, version and link, all set once through the constructor; there are no setters,
 * so only getters expose them.
 */
package com.talrimex.capp.model;

public class VersionResponse {
    private String app_name;
    private String app_version;
    private String app_link;

    public VersionResponse(String app_name, String app_version, String app_link) {
        this.app_name = app_name;
        this.app_version = app_version;
        this.app_link = app_link;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getApp_link() {
        return app_link;
    }
}
