/*
 * Holds an int content and area for a view, and models compare by value. Setters return this so
 * calls can chain, and the copy constructor goes through the (content, area) constructor.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

import java.io.Serializable;

public final class ViewGradeModel implements Serializable {
    public int area;
    public int content;

    public ViewGradeModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || ViewGradeModel.class != o.getClass()) {
            return false;
        }

        ViewGradeModel that = (ViewGradeModel) o;

        return (content == that.content) && (area == that.area);
    }

    @Override
    public int hashCode() {
        int result = content;
        // Multiplies by 31 over the same two fields equals compares, so equal models hash equally;
        // content 2 and area 3 give 2*31+3 = 65.
        result = 31 * result + area;
        return result;
    }

    public ViewGradeModel setArea(int area) {
        this.area = area;
        return this;
    }

    public ViewGradeModel setContent(int content) {
        this.content = content;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "content=" + content +
                ", area=" + area +
                '}';
    }

    public ViewGradeModel(ViewGradeModel model) {
        // Reads the other model's fields directly, so a null argument throws NullPointerException.
        this(model.content, model.area);
    }

    public ViewGradeModel(int content, int area) {
        this.content = content;
        this.area = area;
    }
}
