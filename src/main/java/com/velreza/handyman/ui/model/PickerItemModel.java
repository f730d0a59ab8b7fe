/*
 * Picker row with a long id, a text held in a Label and an optional icon; equality and hashing use
 * the id alone.
 */
package com.velreza.handyman.ui.model;

public class PickerItemModel extends AModel {

    private String description;
    /**
     * Created up front so getText and the text constructor can use it without a null check.
     */
    private Label _text = new Label();
    boolean _selected = false;
    private long _id;
    private Icon icon;

    public PickerItemModel() {
        super();
    }

    public PickerItemModel(final long id, final String text) {
        super();
        this._id = id;
        this._text.setText(text);
    }

    public PickerItemModel(final Long id, final String text, final int iconId) {
        // Unboxes the id, so a null Long throws NullPointerException before any field is set.
        this(id.longValue(), text);
        this.icon = new Icon(iconId);
    }

    public long getId() {
        return _id;
    }

    public String getText() {
        return _text.getText();
    }

    public Label getTextLabel() {
        return _text;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(final Object o) {
        boolean equal = true;
        if (this != o) {
            // Uses instanceof rather than an exact class check, so instances of a subclass with
            // the same id count as equal.
            if (o == null || !(o instanceof PickerItemModel)) {
                equal = false;
            } else {
                PickerItemModel that = (PickerItemModel) o;
                if (this._id != that._id) {
                    equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return (int) (_id ^ (_id >>> 32));
    }
}
