package com.talrimex.capp.model;

/**
 * The "detail" object of the onboarding app's user info. Any field may be null.
 */
public class UserInfo {
    private String id;
    private String first_name_ur;
    private String last_name_ur;
    private String picture;

    public String getId() {
        return id;
    }

    public String getFirst_name_ur() {
        return first_name_ur;
    }

    public String getLast_name_ur() {
        return last_name_ur;
    }

    public String getPicture() {
        return picture;
    }
}
