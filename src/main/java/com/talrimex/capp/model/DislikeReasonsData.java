/*
 * Holds one dislike reason as a single text field, reason_ur, with plain accessors.
 */
package com.talrimex.capp.model;

public class DislikeReasonsData {

    private String reason_ur;

    public String getReason_ur() {
        return reason_ur;
    }

    public void setReason_ur(String reason_ur) {
        this.reason_ur = reason_ur;
    }
}
