/*
 * Plain holder for a single rich-text string with a getter and setter.
 */
package com.dorrerio.regloginlib.entity;

public class RichTextEntity {
    private String richText;

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }
}
