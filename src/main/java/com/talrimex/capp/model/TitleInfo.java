/*
 * Holds two strings, en and ur, with getters and setters; either one stays null until set.
 */
package com.talrimex.capp.model;

public class TitleInfo {
    private String en;
    private String ur;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getUr() {
        return ur;
    }

    public void setUr(String ur) {
        this.ur = ur;
    }
}
