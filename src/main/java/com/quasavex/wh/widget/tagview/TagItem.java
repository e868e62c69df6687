/*
 * A plain mutable holder. TagView reads its fields only in refresh(), so changes made later appear
 * after the next refresh().
 */
package com.quasavex.wh.widget.tagview;

/**
 * One tag of a TagView. textSize is in sp; the colours are ARGB ints (0 draws nothing); style 1
 * gives the tag rounded corners, any other value square ones.
 */
public class TagItem {
    /**
     * Not read by TagView; it comes back to the click listener with the tag.
     */
    public int id;
    public String text;
    public float textSize = 14f;
    public int backgroundColor = 0;
    public int textColor = 0xFF000000;
    public int borderColor = 0;
    public int style = 0;

    public TagItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
