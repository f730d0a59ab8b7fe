/*
 * Describes a piece of display text together with optional style settings and a highlight flag.
 * Text is either given directly or resolved from a string resource id through ResourceUTL at the
 * moment it is set. Only textId is mapped for Simple XML, so a deserialized label gets its text by
 * resolving that id again through the annotated constructor. The copy constructor duplicates every
 * field plus the enabled state inherited from AModel.
 */
package com.velreza.handyman.ui.model;

import android.content.res.ColorStateList;

import com.velreza.handyman.utl.ResourceUTL;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Label extends AModel {

    private static final long serialVersionUID = 5699453508585432302L;

    @Element(name = "textId", required = false)
    private int textId;
    /**
     * The resolved text. setText(int) replaces it without changing textId.
     */
    private String text;

    // style attributes
    private Integer textColor;
    /**
     * Kept as a resource id and resolved anew on each getTextColorStateList call.
     */
    private Integer textColorStateListId;
    private Typeface typeface;
    /**
     * The boxed style fields stay null until set, unlike the primitive flags below, which default
     * to false.
     */
    private Boolean singleLine;
    private Integer lines;
    private Integer maxLines;
    private Integer minLines;
    private Float textSize;
    /**
     * Switched on and off by GenericSearchListMatcher.match to mark labels that hit a search
     * keyword.
     */
    private boolean highlight;
    private boolean enableScrolling;

    /**
     * Simple XML can build a Label through this constructor from the textId element, and the
     * string is looked up at once.
     */
    public Label(@Element(name = "textId") int textId) {
        this.textId = textId;
        setText(textId);
    }

    /**
     * Leaves text null and textId 0.
     */
    public Label() {
        // empty constructor for serialization etc.
    }

    /**
     * Copies the resolved text, the textId, the style attributes, the scrolling flag and the enabled flag from AModel.
     */
    public Label(Label label) {
        this.textId = label.textId;
        this.text = label.text;
        this.textColor = label.textColor;
        this.textColorStateListId = label.textColorStateListId;
        this.typeface = label.typeface;
        this.singleLine = label.singleLine;
        this.lines = label.lines;
        this.maxLines = label.maxLines;
        this.minLines = label.minLines;
        this.textSize = label.textSize;
        this.highlight = label.highlight;
        this.enableScrolling = label.enableScrolling;

        // The enabled flag lives in AModel, so it is copied through its setter.
        setEnabled(label.isEnabled());
    }

    /**
     * Labels built from plain text keep textId at 0.
     */
    public Label(String text, boolean highlight) {
        this.text = text;
        this.highlight = highlight;
    }

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String txt) {
        text = txt;
    }

    public void setText(int resId) {
        text = ResourceUTL.getString(resId);
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer color) {
        textColor = color;
    }

    public void setTextColorStateListId(Integer textColorStateListId) {
        this.textColorStateListId = textColorStateListId;
    }

    /**
     * Returns null when no state list id was set.
     */
    public ColorStateList getTextColorStateList() {
        return textColorStateListId != null ? ResourceUTL.getColorStateList(textColorStateListId) : null;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Boolean getSingleLine() {
        return singleLine;
    }

    public void setSingleLine(Boolean singleLine) {
        this.singleLine = singleLine;
    }

    public Integer getLines() {
        return lines;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
    }

    public Integer getMinLines() {
        return minLines;
    }

    public Float getTextSize() {
        return textSize;
    }

    public void setTextSize(Float textSize) {
        this.textSize = textSize;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }
}
