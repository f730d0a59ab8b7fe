/*
 * Dialog for picking a color with a hue bar, a saturation/value panel, a swatch of the starting
 * color, preset swatches and a preview. A hue bar change feeds colorPanel.setHue, whose listener
 * rebuilds currentColor from hue, saturation and value and repaints the preview. Swatch clicks go
 * through setCurrentColor, which drives both widgets. The positive button hands currentColor to
 * the caller's listener, while cancel, back and a tap outside only close the dialog.
 */
package com.velreza.handyman.ui.view.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.utl.ModelViewUTL;

public class HSVColorPickerDialog extends AlertDialog {

    private View currentColorView;
    private HSVColorPanel colorPanel;
    private HSVHueBar hueBar;

    private OnColorChangedListener colorChangedListener;

    private int initialColor;
    /**
     * After setCurrentColor this is the value rebuilt from HSV by the panel listener, not the
     * exact color that was passed in.
     */
    private int currentColor;

    public HSVColorPickerDialog(final Context context, final OnColorChangedListener colorChangedListener, final int initialColor) {
        super(context);
        this.colorChangedListener = colorChangedListener;
        this.initialColor = initialColor;
        // Icon and title
        setIcon(R.drawable.ic_palette_black_36dp);
        setTitle(R.string.title_select_color);
        // dialog control
        setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.btn_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (HSVColorPickerDialog.this.colorChangedListener != null) {
                    // Only the positive button reports a color; if no listener was given, the
                    // dialog just closes.
                    HSVColorPickerDialog.this.colorChangedListener.colorChanged(currentColor);
                }
                dismiss();
            }
        });

        setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dismiss();
            }
        });

        // panel content
        final LayoutInflater inflater = ModelViewUTL.getLayoutInflater(getContext());
        final View content = inflater.inflate(R.layout.dialog_hsvcolorpicker_content, null);
        setView(content);

        // The starting color is itself a clickable swatch, so the user can return to it.
        initColor(content, R.id.initialColor, initialColor);
        currentColorView = content.findViewById(R.id.currentColor);
        // currentColor still has its default here; setCurrentColor below replaces it once the
        // widgets exist.
        currentColorView.setBackgroundColor(currentColor);

        colorPanel = (HSVColorPanel) content.findViewById(R.id.huePanel);
        colorPanel.setColorChangedListener(new HSVColorPanel.OnColorChangedListener() {
            @Override
            public void colorChanged(final float hue, final float saturation, final float value) {
                float[] hsv = new float[3];
                hsv[0] = hue;
                hsv[1] = saturation;
                hsv[2] = value;
                // Every hue, saturation or value change ends here, so the preview always matches
                // the panel's triple.
                currentColor = Color.HSVToColor(hsv);
                currentColorView.setBackgroundColor(currentColor);
            }
        });

        hueBar = (HSVHueBar) content.findViewById(R.id.hueBar);
        hueBar.setHueChangedListener(new HSVHueBar.OnHueChangedListener() {
            @Override
            public void hueChanged(final float hue) {
                colorPanel.setHue(hue);
            }
        });

        // Must come after both widgets and their listeners are set up, because setCurrentColor
        // drives them and relies on the panel listener to fill currentColor.
        setCurrentColor(initialColor);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        // init predefined colors
        initColor(content, R.id.btnColorBlack, Color.rgb(0, 0, 0));
        // Each preset swatch click calls setCurrentColor with its fixed RGB value.
        initColor(content, R.id.btnColorGray, Color.rgb(64, 64, 64));
        initColor(content, R.id.btnColorDarkGray, Color.rgb(128, 128, 128));
        initColor(content, R.id.btnColorWhite, Color.rgb(255, 255, 255));
        initColor(content, R.id.btnColorRed, Color.rgb(255, 0, 0));
        initColor(content, R.id.btnColorOrange, Color.rgb(255, 106, 0));
        initColor(content, R.id.btnColorBlue, Color.rgb(0, 255, 255));
        initColor(content, R.id.btnColorGreen1, Color.rgb(0, 255, 144));
        initColor(content, R.id.btnColorGreen2, Color.rgb(0, 255, 33));
        initColor(content, R.id.btnColorGreen3, Color.rgb(76, 255, 0));
        initColor(content, R.id.btnColorGreen4, Color.rgb(182, 255, 0));
        initColor(content, R.id.btnColorYellow, Color.rgb(255, 216, 0));
        initColor(content, R.id.btnColorBlue2, Color.rgb(0, 148, 255));
        initColor(content, R.id.btnColorBlue3, Color.rgb(0, 38, 255));
        initColor(content, R.id.btnColorMagneta, Color.rgb(72, 0, 255));
        initColor(content, R.id.btnColorMagneta2, Color.rgb(178, 0, 255));
        initColor(content, R.id.btnColorMagneta3, Color.rgb(255, 0, 220));
        initColor(content, R.id.btnColorMagneta4, Color.rgb(255, 0, 110));
    }

    public OnColorChangedListener getColorChangedListener() {
        return colorChangedListener;
    }

    public int getInitialColor() {
        return initialColor;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * Change dialog.
     *
     * @param color RGB color
     */
    public void setCurrentColor(final int color) {
        currentColor = color;
        // update widgets
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The hue is truncated to whole degrees: rgb(255, 106, 0) has hue 60 * 106 / 255 = 24.94,
        // which is passed on as 24, so the resulting color can differ slightly from the argument.
        final int initialHue = (int) hsv[0];
        // Order matters: this call fires the panel listener with the old saturation and value, and
        // the next call overwrites currentColor with the complete new triple.
        hueBar.setHue(initialHue);
        colorPanel.setSaturationAndValue(hsv[1], hsv[2]);
    }

    /** Change click listener on color cell. */
    private void initColor(final View content, final int btnId, final int color) {
        View colorBtn = content.findViewById(btnId);
        colorBtn.setBackgroundColor(color);
        colorBtn.setOnClickListener(new ColorListener(color));
    }

    public interface OnColorChangedListener {
        public void colorChanged(int color);
    }

    /**
     * Click handler bound to one fixed color, which it applies through setCurrentColor.
     */
    private class ColorListener implements View.OnClickListener {
        private int color;

        private ColorListener(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            setCurrentColor(color);
        }
    }
}
