/*
 * Wraps a single TitleInfo value named title, with plain accessors.
 */
package com.talrimex.capp.model;

public class DistrictInfo {
    private TitleInfo title;

    public TitleInfo getTitle() {
        return title;
    }

    public void setTitle(TitleInfo title) {
        this.title = title;
    }
}
