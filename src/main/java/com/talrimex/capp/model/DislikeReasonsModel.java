/*
 * Holds the list of dislike reasons. It starts as an empty list, so a fresh instance returns null
 * only after the setter is given null.
 */
package com.talrimex.capp.model;

import java.util.ArrayList;

public class DislikeReasonsModel {

    private ArrayList<DislikeReasonsData> dislike_reasons = new ArrayList<>();

    public ArrayList<DislikeReasonsData> getDislike_reasons() {
        return dislike_reasons;
    }

    public void setDislike_reasons(ArrayList<DislikeReasonsData> dislike_reasons) {
        this.dislike_reasons = dislike_reasons;
    }
}
