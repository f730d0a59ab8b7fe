package com.velreza.handyman.ui.model;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * Model of an image shown in an ImageView or ButtonView: a drawable resource (or a background
 * colour, or a picture file shown as a thumbnail), the id of the view that shows it, its visibility
 * and optional size and margins.
 */
public class Icon extends AModel {

    private static final long serialVersionUID = 1L;

    /**
     * Drawable resource; 0 means none, then backgroundColor or fileInfo are used.
     */
    private int resourceId;
    /**
     * Id of the view that shows this icon.
     */
    private int iconId;
    /**
     * True to set the drawable as the image source, false to set it as the view background.
     */
    private boolean sourceImage;
    private Integer backgroundColor;
    private FileInfo fileInfo;
    private ImageView.ScaleType scaleType;
    private Size size;
    private Margins margins;

    /**
     * No resource and no visibility yet; the caller sets them.
     */
    public Icon() {
    }

    public Icon(int resourceId) {
        this(resourceId, 0, EVisibility.VISIBLE);
    }

    public Icon(int resourceId, int iconId) {
        this(resourceId, iconId, EVisibility.VISIBLE);
    }

    public Icon(int resourceId, EVisibility visibility) {
        this(resourceId, 0, visibility);
    }

    public Icon(int resourceId, int iconId, EVisibility visibility) {
        this.resourceId = resourceId;
        this.iconId = iconId;
        setVisibility(visibility);
    }

    /**
     * An icon showing the thumbnail of a picture file.
     */
    public Icon(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
        setVisibility(EVisibility.VISIBLE);
    }

    /**
     * Copy constructor.
     */
    public Icon(Icon icon) {
        this.resourceId = icon.resourceId;
        this.iconId = icon.iconId;
        this.sourceImage = icon.sourceImage;
        this.backgroundColor = icon.backgroundColor;
        this.fileInfo = icon.fileInfo;
        this.scaleType = icon.scaleType;
        this.size = icon.size;
        this.margins = icon.margins;
        setVisibility(icon.getVisibility());
        setEnabled(icon.isEnabled());
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(boolean sourceImage) {
        this.sourceImage = sourceImage;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins margins) {
        this.margins = margins;
    }

    /**
     * Width and height of the icon view in pixels.
     */
    public static class Size implements Serializable {

        private static final long serialVersionUID = 1L;

        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Margins of the icon view in pixels.
     */
    public static class Margins implements Serializable {

        private static final long serialVersionUID = 1L;

        private int left;
        private int top;
        private int right;
        private int bottom;

        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }
}
