/*
 * Adds a data payload of dislike reasons to whatever ErrorResponseModel already carries.
 */
package com.talrimex.capp.model;

public class DislikeResponseModel extends ErrorResponseModel {

    private DislikeReasonsModel data;

    public DislikeReasonsModel getData() {
        return data;
    }

    public void setData(DislikeReasonsModel data) {
        this.data = data;
    }
}
