/*
 * Holds two strings, rabi and kharif, with plain getters and setters; both stay null until set.
 */
package com.talrimex.capp.model;

public class SeasonInfo {

    private String rabi;
    private String kharif;

    public String getRabi() {
        return rabi;
    }

    public void setRabi(String rabi) {
        this.rabi = rabi;
    }

    public String getKharif() {
        return kharif;
    }

    public void setKharif(String kharif) {
        this.kharif = kharif;
    }

}
