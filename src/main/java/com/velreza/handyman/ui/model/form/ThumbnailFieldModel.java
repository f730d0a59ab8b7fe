package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Label;

import java.io.Serializable;

/**
 * Field showing an image as a thumbnail; the value is a PictureModel holding either the image bytes
 * or the path of the image file. The hint shows while there is no image.
 */
public class ThumbnailFieldModel extends LabelFieldModel<ThumbnailFieldModel.PictureModel> {

    private Label hint;

    public ThumbnailFieldModel() {
    }

    public ThumbnailFieldModel(PictureModel value) {
        super(value);
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.THUMBNAIL;
    }

    public Label getHint() {
        return hint;
    }

    public void setHint(Label hint) {
        this.hint = hint;
    }

    /**
     * An image given as bytes or as a file path; the bytes win when both are set.
     */
    public static class PictureModel implements Serializable {

        private static final long serialVersionUID = 1L;

        private byte[] image;
        private String filePath;

        public PictureModel(byte[] image) {
            this.image = image;
        }

        public byte[] getImage() {
            return image;
        }

        public void setImage(byte[] image) {
            this.image = image;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
