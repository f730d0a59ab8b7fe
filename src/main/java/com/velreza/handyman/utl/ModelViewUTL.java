/*
 * Static helpers that apply model objects (icons, labels, hints, buttons, keyboard actions,
 * visibility) to Android views, plus bitmap routines that build pressed-state shading for icons.
 * Most update methods accept a null view or model and then do nothing, so callers can pass
 * optional parts straight through. Click wiring goes through the view's context: a fragment is
 * asked for a listener only when that context is a FragmentContext, and updateAction reports
 * whether a listener was attached so updateButton can decide whether its holder forwards clicks.
 * Shading runs getShadedDrawable, getShadedBitmap and getMask in turn, and
 * getShadedDrawableWithStates places the result behind the pressed and focused states.
 */
package com.velreza.handyman.utl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.FragmentContext;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.KeyboardAction;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.view.ButtonView;

public class ModelViewUTL {

    /**
     * Uses the inflater owned by a FragmentContext, and falls back to the system inflater for the
     * given context when the context is any other kind.
     */
    public static LayoutInflater getLayoutInflater(Context context) {
        return context instanceof FragmentContext ? ((FragmentContext)context).getLayoutInflater() : LayoutInflater.from(context);
    }

    /**
     * A nonzero id goes through the Icon overload, so it is shaded and made visible. Zero reaches
     * setBackgroundResource, which clears the view's background and leaves its visibility
     * unchanged.
     */
    public static void updateIcon(ImageView v, int resourceId) {
        if (resourceId != 0) {
            updateIcon(v, new Icon(resourceId));
        } else {
            v.setBackgroundResource(resourceId);
        }
    }

    /**
     * Enabled views that are pressed or focused show the darkened copy, and all other states show
     * the plain resource. The empty state set matches anything, so it must be added last, because
     * StateListDrawable picks the first matching entry.
     */
    public static Drawable getShadedDrawableWithStates(int resourceId) {
        StateListDrawable d = new StateListDrawable();
        Drawable pressedDrawable = getShadedDrawable(resourceId);
        d.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
        d.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused}, pressedDrawable);
        d.addState(new int[] {}, ResourceUTL.getResources().getDrawable(resourceId));
        return d;
    }

    /**
     * The source is chosen in a fixed order: a nonzero resource id, then a background color, then
     * file info, and otherwise the background is cleared with id 0. Example: an icon with id 0, no
     * color and file info with a blank path shows the file info's default resource, shaded, using
     * the icon's scale type or CENTER.
     */
    public static void updateIcon(ImageView v, Icon icon) {
        if (v != null) {
            if (icon != null) {
                ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER;
                if (icon.getScaleType() != null) {
                    defaultScaleType = icon.getScaleType();
                }
                if (icon.getResourceId() != 0) {
                    // Source images are set as the image drawable, where the scale type applies.
                    // Otherwise the shaded states become the background through ApiUTL.
                    if (icon.isSourceImage()) {
                        v.setImageDrawable(getShadedDrawableWithStates(icon.getResourceId()));
                        v.setScaleType(defaultScaleType);
                    } else {
                        ApiUTL.setBackground(v, getShadedDrawableWithStates(icon.getResourceId()));
                    }
                } else if (icon.getBackgroundColor() != null){
                    v.setBackgroundColor(icon.getBackgroundColor());
                } else if (icon.getFileInfo() != null) {
                    if (StringUTL.isBlank(icon.getFileInfo().getFilePath())){
                        v.setImageDrawable(getShadedDrawableWithStates(icon.getFileInfo().getDefaultResourceId()));
                        v.setScaleType(defaultScaleType);
                    } else {
                        PictureUTL.setThumbnail(v, icon.getFileInfo(), defaultScaleType);
                    }
                } else {
                    v.setBackgroundResource(icon.getResourceId());
                }
                // Visibility comes from the icon on every non-null path, so an icon can hide its
                // view even after setting an image.
                v.setVisibility(icon.getVisibility().getVisibility());
            } else {
                // With no icon, the view is hidden only if nothing has given it a background, so a
                // background set elsewhere stays visible.
                if (v.getBackground() == null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Id 0 clears the button's icon instead of keeping the old one, and the icon's visibility is
     * applied either way.
     */
    public static void updateIcon(ButtonView v, Icon icon) {
        if (v != null && icon != null) {
            if (icon.getResourceId() != 0){
                v.setIcon(icon.getResourceId());
            } else {
                v.setIcon(null);
            }
            v.setVisibility(icon.getVisibility().getVisibility());
        }
    }

    public static void setEnabled(View v, boolean enabled) {
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    /**
     * Adapts a click listener to the editor-action callback, so an IME action such as Done or
     * Search runs the same handler as a tap.
     */
    public static class KeyboardActionWrapper implements TextView.OnEditorActionListener {

        /**
         * The IME action id to react to; any other id is ignored.
         */
        private int action;
        private View.OnClickListener listener;

        public KeyboardActionWrapper(int action, View.OnClickListener listener) {
            this.action = action;
            this.listener = listener;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Returning false for any other action lets the TextView run its default handling,
            // such as moving focus for Next.
            if (actionId == action) {
                listener.onClick(v);
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Does nothing unless the model names an IME action. The listener is installed only when a
     * FragmentContext fragment resolves the action model.
     */
    public static void updateKeyboardAction(EditText v, KeyboardAction keyboardAction) {
        if (v != null && keyboardAction != null) {
            if (keyboardAction.getImeAction() != null) {
                // Options are reset only when they change, and restartInput makes a keyboard
                // already on screen show the new action key. Without it, the old key would stay
                // until the field is focused again.
                if (keyboardAction.getImeAction() != v.getImeOptions()) {
                    v.setImeOptions(keyboardAction.getImeAction());
                    InputMethodManager imeManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imeManager != null) {
                        imeManager.restartInput(v);
                    }
                }
                if (keyboardAction.getActionModel() != null) {
                    if (v.getContext() instanceof FragmentContext) {
                        View.OnClickListener listener = ((FragmentContext)v.getContext()).getFragment().getClickListener(keyboardAction.getActionModel());
                        if (listener != null) {
                            v.setOnEditorActionListener(new KeyboardActionWrapper(keyboardAction.getImeAction(), listener));
                        }
                    }
                }
            }
        }
    }

    /**
     * The icon is applied first, then the click action. The parent is styled only when its id is
     * actionButtonHolder, and v must be non-null because its parent is read.
     */
    public static void updateButton(final ImageView v, ActionButton button) {
        if (button != null) {
            updateIcon(v, button.getIcon());
            boolean canCapture = updateAction(v, button.getActionModel());
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof View) {
                if (((View)parent).getId() == R.id.actionButtonHolder) {
                    // No forwarding listener is added to the holder for a button whose action
                    // could not be resolved.
                    if (canCapture) {
                        // Clicks on the holder are forwarded to the button itself
                        ((View)parent).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                v.performClick();
                            }
                        });
                    }
                    // The background model supplies the holder's drawable, margins and padding.
                    // Margins are applied only when the holder's layout params support them, and
                    // the params are set back so the parent lays the holder out again.
                    if (button.getBackground() != null) {
                        ((View)parent).setBackgroundResource(button.getBackground().getResourceId());
                        ViewParent buttonHolder = v.getParent();
                        if (buttonHolder != null && buttonHolder instanceof View) {
                            ViewGroup.LayoutParams layoutParams = ((View)buttonHolder).getLayoutParams();
                            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(button.getBackground().getMarginLeft(), button.getBackground().getMarginTop(), button.getBackground().getMarginRight(), button.getBackground().getMarginBottom());
                                ((View)buttonHolder).setLayoutParams(layoutParams);
                            }
                            ((View)buttonHolder).setPadding(button.getBackground().getPaddingLeft(), button.getBackground().getPaddingTop(), button.getBackground().getPaddingRight(), button.getBackground().getPaddingBottom());
                        }
                    }
                    
                }
            }
        }
    }

    /**
     * Uses the default overlay 0x28000000, an ARGB color with alpha 0x28 and black RGB, so shaded
     * icons look slightly darker.
     */
    public static Drawable getShadedDrawable(int resourceId) {
        return getShadedDrawable(resourceId, 0x28000000);
    }

    /**
     * Decodes the resource into a bitmap and wraps the shaded copy in a drawable backed by
     * ResourceUTL's resources.
     */
    public static Drawable getShadedDrawable(int resourceId, int transColor) {
        Bitmap bitmap = BitmapFactory.decodeResource(ResourceUTL.getResources(), resourceId);
        return new BitmapDrawable(ResourceUTL.getResources(), getShadedBitmap(bitmap, transColor));
    }

    /**
     * Only the source's size is used. The result is a layer of the same size filled entirely with
     * the overlay color.
     */
    public static Bitmap getMask(Bitmap bitmap, int transColor) {
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        c.drawColor(transColor);
        return mask;
    }

    /**
     * DST_OUT removes the overlay wherever the source is opaque, so the result holds color only in
     * the source's transparent areas, the inverse of getShadedBitmap. Filtering is off so pixels
     * line up one to one.
     */
    public static Bitmap getBackgroundMask(Bitmap bitmap, int transColor) {
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        Paint p = new Paint();
        p.setFilterBitmap(false);
        c.drawBitmap(getMask(bitmap, transColor), 0,0, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        c.drawBitmap(bitmap, 0,0, p);
        p.setXfermode(null);
        return mask;
    }

    /**
     * Builds the view's drawing cache and masks that snapshot, so the tint covers only the area
     * around what the view currently shows.
     */
    public static Drawable getBackgroundMaskDrawable(View v, int transColor) {
        v.buildDrawingCache();
        return new BitmapDrawable(ResourceUTL.getResources(), getBackgroundMask(v.getDrawingCache(), transColor));
    }

    public static Bitmap getShadedBitmap(Bitmap bitmap) {
        return getShadedBitmap(bitmap, 0x28000000);
    }

    /**
     * Draws the source, lays the flat overlay over all of it, then a DST_IN pass with the source
     * keeps pixels only where the source has alpha. Example: a round icon on a transparent square
     * gets a darkened circle, while its corners stay transparent.
     */
    public static Bitmap getShadedBitmap(Bitmap bitmap, int transColor) {
        Bitmap src = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        Paint p = new Paint();
        p.setFilterBitmap(false);
        c.drawBitmap(bitmap, 0,0, p);
        c.drawBitmap(getMask(bitmap, transColor), 0,0, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(bitmap, 0,0, p);
        p.setXfermode(null);
        return src;
    }

    /**
     * Writes only when the visibility differs. A null model leaves the view unchanged.
     */
    public static void updateVisibility(View v, EVisibility visibility) {
        if (v != null && visibility != null ) {
            if (v.getVisibility() != visibility.getVisibility()) {
                v.setVisibility(visibility.getVisibility());
            }
        }
    }

    /**
     * The color state list is applied after the plain color, so when a label has both, the state
     * list wins.
     */
    public static void updateHint(TextView v, Label label) {
        if (v != null && label != null) {
            v.setHint(label.getText());
            if (label.getTextColor() != null) {
                v.setHintTextColor(label.getTextColor());
            }
            if (label.getTextColorStateList() != null) {
                v.setHintTextColor(label.getTextColorStateList());
            }
        }
    }

    public static void updateLabel(TextView v, Label label) {
        updateLabel(v, label, false);
    }

    /**
     * hasHint keeps an empty field visible so its hint can still show. Without it, an empty or
     * null label hides the view.
     */
    public static void updateLabel(TextView v, Label label, boolean hasHint) {
        if (v != null) {
            if (label != null) {
                v.setText(label.getText());
                if (label.getTextColor() != null) {
                    v.setTextColor(label.getTextColor());
                }
                if (label.getTextColorStateList() != null) {
                    v.setTextColor(label.getTextColorStateList());
                }
                // Typeface.create keeps the current family and changes only the style. Any value
                // other than the four listed falls back to normal.
                if (label.getTypeface() != null) {
                    switch (label.getTypeface()) {
                        case NORMAL:
                            v.setTypeface(Typeface.create(v.getTypeface(), Typeface.NORMAL));
                            break;
                        case BOLD:
                            v.setTypeface(Typeface.create(v.getTypeface(), Typeface.BOLD));
                            break;
                        case ITALIC:
                            v.setTypeface(Typeface.create(v.getTypeface(), Typeface.ITALIC));
                            break;
                        case BOLD_ITALIC:
                            v.setTypeface(Typeface.create(v.getTypeface(), Typeface.BOLD_ITALIC));
                            break;
                        default:
                            v.setTypeface(Typeface.create(v.getTypeface(), Typeface.NORMAL));
                            break;
                    }
                }
                if (label.getSingleLine() != null) {
                    v.setSingleLine(label.getSingleLine());
                }
                if (label.getLines() != null) {
                    v.setLines(label.getLines());
                }
                if (label.getMaxLines() != null) {
                    v.setMaxLines(label.getMaxLines());
                }
                if (label.getMinLines() != null) {
                    v.setMinLines(label.getMinLines());
                }
                // Scrolling is only ever switched on here, so a label without it leaves any
                // earlier movement method in place.
                if (label.isEnableScrolling()) {
                    v.setMovementMethod(new ScrollingMovementMethod());
                }
                // The size is in raw pixels, not scaled units, so the label must already hold a
                // value resolved for the device.
                if (label.getTextSize() != null) {
                    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.getTextSize());
                }
                // A missing visibility means visible, which undoes a GONE left by an earlier empty
                // update.
                if (label.getVisibility() != null) {
                    v.setVisibility(label.getVisibility().getVisibility());
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                v.setEnabled(label.isEnabled());
            }
            // This check runs after the label's own visibility, so empty text still hides the
            // view. Example: text "" with visibility VISIBLE ends GONE when hasHint is false and
            // stays VISIBLE when it is true. A null label keeps the existing text, but the view is
            // hidden unless hasHint is set.
            if ((v.getText().length() == 0 || label == null) && !hasHint) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when the fragment supplied a listener for the model; otherwise the view's
     * existing listener is left alone.
     */
    public static boolean updateAction(View v, ActionModel actionModel) {
        boolean handled = false;
        if (v != null && actionModel != null) {
            if (v.getContext() instanceof FragmentContext) {
                View.OnClickListener listener= ((FragmentContext)v.getContext()).getFragment().getClickListener(actionModel);
                if (listener != null) {
                    handled = true;
                    v.setOnClickListener(listener);
                }
            }
        }
        return handled;
    }

    /**
     * Maps 1, 2 and 3 to bold, italic and bold italic. Any other value, including 0, gives normal.
     */
    public static int getStyle(int style) {
        int newStyle = Typeface.NORMAL;
        switch(style) {
            case 1:
                newStyle = Typeface.BOLD;
                break;
            case 2:
                newStyle = Typeface.ITALIC;
                break;
            case 3:
                newStyle = Typeface.BOLD_ITALIC;
                break;
        }
        return newStyle;
    }

    /**
     * Translates its own bit layout into Android Gravity flags by OR-ing one flag for each set
     * bit; bit 0x0001 and bits above 0x1000 are ignored. Example: 0x0208 gives LEFT | CENTER,
     * while 0 or only unknown bits return defaultGravity.
     */
    public static int getGravity(int gravity, int defaultGravity) {
        int newGravity = 0;

        if ((gravity & 0x0002) == 0x0002) {
            newGravity |= Gravity.TOP;
        }
        if ((gravity & 0x0004) == 0x0004) {
            newGravity |= Gravity.BOTTOM;
        }
        if ((gravity & 0x0008) == 0x0008) {
            newGravity |= Gravity.LEFT;
        }
        if ((gravity & 0x0010) == 0x0010) {
            newGravity |= Gravity.RIGHT;
        }
        if ((gravity & 0x0020) == 0x0020) {
            newGravity |= Gravity.CENTER_VERTICAL;
        }
        if ((gravity & 0x0040) == 0x0040) {
            newGravity |= Gravity.FILL_VERTICAL;
        }
        if ((gravity & 0x0080) == 0x0080) {
            newGravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & 0x0100) == 0x0100) {
            newGravity |= Gravity.FILL_HORIZONTAL;
        }
        if ((gravity & 0x0200) == 0x0200) {
            newGravity |= Gravity.CENTER;
        }
        if ((gravity & 0x0400) == 0x0400) {
            newGravity |= Gravity.FILL;
        }
        if ((gravity & 0x0800) == 0x0800) {
            newGravity |= Gravity.CLIP_VERTICAL;
        }
        if ((gravity & 0x1000) == 0x1000) {
            newGravity |= Gravity.CLIP_HORIZONTAL;
        }

        return newGravity != 0 ? newGravity : defaultGravity;
    }

    /**
     * Codes 1 to 4 select END, MARQUEE, MIDDLE and START. Any other value returns null, which
     * means no ellipsizing when passed to TextView.setEllipsize.
     */
    public static TextUtils.TruncateAt getEllipsize(int ellipsize) {
        TextUtils.TruncateAt newEllipsize = null;
        switch (ellipsize) {
            case 1:
                newEllipsize = TextUtils.TruncateAt.END;
                break;
            case 2:
                newEllipsize = TextUtils.TruncateAt.MARQUEE;
                break;
            case 3:
                newEllipsize = TextUtils.TruncateAt.MIDDLE;
                break;
            case 4:
                newEllipsize = TextUtils.TruncateAt.START;
                break;
        }
        return newEllipsize;
    }

    /**
     * An id of zero or less, or a missing arrow holder, is ignored. The parent gets a
     * TouchDelegate, which replaces any delegate it already had.
     */
    public static void expandRightArrowClickableArea(View v, int arrowHolderId) {
        if(arrowHolderId > 0) {
            final View arrowHolder = v.findViewById(arrowHolderId);
            if (arrowHolder != null) {
                final View parent = (View) v.findViewById(arrowHolderId).getParent();
                if (parent != null) {
                    // Posting defers the measurement until after the pending layout pass, when the
                    // hit rects hold real positions instead of zeros.
                    parent.post(new Runnable() {

                        @Override
                        public void run() {
                            // Touch area spans the right eighth of the parent, up to the arrow's right edge
                            Rect delegateArea = new Rect();
                            Rect parentArea = new Rect();
                            arrowHolder.getHitRect(delegateArea);
                            parent.getHitRect(parentArea);
                            // Example: a parent 800 px wide and an arrow whose right edge is at
                            // 780 give a touch area from 680 to 780, with the arrow's own top and
                            // bottom.
                            delegateArea.left = delegateArea.right - (parentArea.right - parentArea.left)/8;
                            parent.setTouchDelegate(new TouchDelegate(delegateArea, arrowHolder));
                        }
                    });
                }
            }
        }
    }

}
