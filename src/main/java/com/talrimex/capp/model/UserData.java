/*
 * Groups an access token with a UserInfo detail, two language entries and a location. language and
 * on_screen_language share the UserLanguageInfo type, so each carries its own id and TitleInfo.
 * Location nests district and town objects in turn, and every field stays null until its setter
 * runs.
 */
package com.talrimex.capp.model;

public class UserData {
    private String access_token;
    private UserInfo detail;
    private UserLanguageInfo language;
    private UserLanguageInfo on_screen_language;
    private UserLocationInfo location;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public UserInfo getDetail() {
        return detail;
    }

    public void setDetail(UserInfo detail) {
        this.detail = detail;
    }

    public UserLanguageInfo getLanguage() {
        return language;
    }

    public void setLanguage(UserLanguageInfo language) {
        this.language = language;
    }

    public UserLanguageInfo getOn_screen_language() {
        return on_screen_language;
    }

    public void setOn_screen_language(UserLanguageInfo on_screen_language) {
        this.on_screen_language = on_screen_language;
    }

    public UserLocationInfo getLocation() {
        return location;
    }

    public void setLocation(UserLocationInfo location) {
        this.location = location;
    }
}
