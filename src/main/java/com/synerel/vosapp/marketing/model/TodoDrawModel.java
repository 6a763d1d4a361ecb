/*
 * Describes one drawable event by start position, length, sort value, title and title and
 * background colors held as strings.
 */
package com.synerel.vosapp.marketing.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public final class TodoDrawModel extends KeepProguardModel {
    public int startPosition;
    public int lengh;
    public String sort;
    public String title;
    public String titleColor;
    public String bgColor;

    /**
     * Returns a fresh instance on every call, with no pooling or reuse.
     */
    public static TodoDrawModel obtain() {
        return new TodoDrawModel();
    }

    @Override
    public String toString() {
        // The sort field is left out of this text.
        return "TodoDrawModel{" +
                "startPosition=" + startPosition +
                ", lengh=" + lengh +
                ", title='" + title + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
