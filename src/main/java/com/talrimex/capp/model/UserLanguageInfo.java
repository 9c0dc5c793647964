/*
 * Holds an id string and a TitleInfo; UserData uses this type for both language and
 * on_screen_language.
 */
package com.talrimex.capp.model;

public class UserLanguageInfo {

    private String id;
    private TitleInfo title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TitleInfo getTitle() {
        return title;
    }

    public void setTitle(TitleInfo title) {
        this.title = title;
    }
}
