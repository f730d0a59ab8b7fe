/*
 * A form field that acts as a button and shows a label, an optional info text with a hint, and an
 * optional arrow icon. Styled XML attributes are read during initialization: the layout choice and
 * the arrow image come from them. updateView then copies state from the ButtonFieldModel into
 * those views. Clicks go through ConfirmableClickListener. When the model carries a confirmation,
 * the click becomes a confirmation action instead of the normal click handling.
 * performClickWithoutConfirmation sets a one-shot flag that bypasses this check for exactly one
 * click.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

/**
 * Generic over the value type U and the model type T, so subclasses can narrow the model and still
 * reuse the click and arrow handling.
 */
public class ButtonFieldView<U, T extends ButtonFieldModel<U>> extends LabelFieldView<U, T> {
	protected TextView info;
	protected ImageView arrow;
	protected boolean actionButton = false;

	/** Flag indicating if arrow should be hidden regardless of {@link #fieldModel showArrow} property */
	protected boolean showArrow;

	/**
	 * The one listener installed as both this view's click listener and an entry in the shared
	 * listeners list.
	 */
	protected AFieldView.ClickListener clickListener;
	/**
	 * Set by {@link #performClickWithoutConfirmation()} to skip the confirmation even if
	 * confirmation parameter is set. Resets to false after the first click is performed.
	 */
	boolean forceHideConfirmation;

	public ButtonFieldView(Context context) {
		super(context);
	}

	public ButtonFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public AFieldModel.FieldModelType getModelType() {
		return AFieldModel.FieldModelType.BUTTON;
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs) {
		super.initAttributes(context, attrs);

		// Indices 3 to 9 of the ButtonFieldView styleable configure the info text: colour, size,
		// text, style, gravity, hint colour and hint. Indices 0 and 1 configure the arrow.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ButtonFieldView);
		if(info != null) {
			initTextColor(attributes, 3, info);
			info.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimensionPixelSize(4, DEFAULT_TEXT_SIZE));
			info.setText(attributes.getString(5));
			// When the XML gives no style, the info view's current typeface style is kept, falling
			// back to 0 if it has no typeface.
			info.setTypeface(null, ModelViewUTL.getStyle(attributes.getInteger(6, info.getTypeface() != null ? info.getTypeface().getStyle() : 0)));
			info.setGravity(ModelViewUTL.getGravity(attributes.getInteger(7, 0), info.getGravity()));
			initHintColor(attributes, 8, info);
			info.setHint(attributes.getString(9));
		}

		int arrowImage = attributes.getResourceId(0, 0);
		// showArrow defaults to true, so without any XML the arrow uses the R.drawable.arrow
		// fallback below.
		showArrow = attributes.getBoolean(1, true);

		if(arrowImage == 0 && showArrow) {
			arrowImage = R.drawable.arrow;
		}
		// The arrow is only made visible here. When showArrow is false it keeps whatever
		// visibility the layout gave it.
		if(arrow != null && showArrow) {
			arrow.setBackgroundResource(arrowImage);
			arrow.setVisibility(View.VISIBLE);
		}
		attributes.recycle();
	}

	@Override
	protected void initializeView(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ButtonFieldView);
		// actionButton is read before super.initializeView, so getLayoutId already sees the XML
		// value if it is consulted during that call.
		actionButton = attributes.getBoolean(2, false);
		attributes.recycle();
		super.initializeView(context, attrs);
		// info and arrow are optional in the layout. Every later use checks them for null.
		info = (TextView) findViewById(R.id.info);
		arrow = (ImageView) findViewById(R.id.arrow);

		clickListener = new ConfirmableClickListener();
		listeners.add(clickListener);
		setOnClickListener(clickListener);
	}

	@Override
	protected int getLayoutId() {
		return actionButton ? R.layout.action_button_field_view : R.layout.button_field_view;
	}

	@Override
	protected ViewGroup getProgressBarContainer() {
		return (ViewGroup) findViewById(R.id.root_view);
	}

	@Override
	public void updateView() {
		super.updateView();
		if(fieldModel != null) {
			disableListeners();
			if(info != null) {
				if(fieldModel.getInfo() == null) {
					// A missing model info is seeded from the text currently in the view, for
					// example the XML-provided text, so the model and the view start in agreement.
					fieldModel.setInfo(new Label(info.getText().toString()));
				}
				if(fieldModel.getInfoHint() == null && info.getHint() != null) {
					fieldModel.setInfoHint(new Label(info.getHint().toString()));
				}
				// The third argument is true only when the model has a non-blank info hint.
				ModelViewUTL.updateLabel(info, fieldModel.getInfo(), fieldModel.getInfoHint() != null && !StringUTL.isBlank(fieldModel.getInfoHint().getText()));
				ModelViewUTL.setEnabled(info, fieldModel.isEnabled());
				ModelViewUTL.updateHint(info, fieldModel.getInfoHint());
			}
			if(arrow != null) {
				// The arrow shows only when all four hold: the model is enabled, it needs no
				// notification, the model allows the arrow, and the XML showArrow flag is true.
				// Otherwise it is GONE, so it frees its space.
				arrow.setVisibility(fieldModel.isEnabled() && !fieldModel.isNeedNotification() && fieldModel.isShowArrow() && showArrow ? View.VISIBLE : View.GONE);
			}
			enableListeners();
		}
	}

	@Override
	public T getFieldModel() {
		return super.getFieldModel();
	}

	/**
	 * Performs this button's click, skipping the confirmation even if
	 * confirmation parameter is set.
	 */
	public void performClickWithoutConfirmation() {
		// The flag is consumed by ConfirmableClickListener.onClick during performClick.
		forceHideConfirmation = true;
		performClick();
	}

	/** Asks for confirmation before the click when the model has one set. */
	protected class ConfirmableClickListener extends AFieldView.ClickListener {
		@Override
		public void onClick(View v) {
			// The normal click handling runs when confirmation is bypassed, when there is no
			// model, or when the model has no confirmation.
			if(forceHideConfirmation || fieldModel == null || fieldModel.getConfirmation() == null) {
				// The flag is cleared in both branches, so a single
				// performClickWithoutConfirmation affects only the next click.
				forceHideConfirmation = false;
				super.onClick(v);
			} else {
				// In the confirmation branch, super.onClick is not called. An ActionModel carrying
				// this view's id and the confirmation message is passed to executeAction instead.
				forceHideConfirmation = false;
				//ask for confirmation
				executeAction(new ActionModel(211, Integer.valueOf(getId()), fieldModel.getConfirmation().getMessage()));
			}
		}
	}
}
