/*
 * Base form-field row, a RelativeLayout that inflates a subclass layout, binds to an AFieldModel
 * of a matching type and reflects model state in updateView. That state is visibility, enabled,
 * warning icon, progress spinner and the checked state. The two- and three-argument constructors
 * run in a fixed order: preInitialization reads the warning-icon style, initializeView inflates
 * (skipped in the layout editor), and initAttributes applies the XML width. User input flows back
 * through inner listener classes that call updateModel and then notify one FieldChangedListener.
 * Listeners registered in the shared list are muted during updateView so that the view's own
 * writes are not reported as edits.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.fragment.FragmentContext;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.List;

public abstract class AFieldView<U, T extends AFieldModel<U>> extends RelativeLayout implements Checkable {
	protected static final int DEFAULT_IMAGE = 0;
	/** The default arrow image. */
	protected static final int DEFAULT_ARROW_IMAGE = R.drawable.arrow;
	/**
	 * These statics read resources through ResourceUTL when the class loads.
	 */
	protected static final ColorStateList DEFAULT_TEXT_COLOR = ResourceUTL.getColorStateList(R.color.form_title);
	protected static final ColorStateList DEFAULT_HINT_COLOR = ResourceUTL.getColorStateList(R.color.form_hint);
	protected static final int DEFAULT_TEXT_SIZE = ResourceUTL.getResources().getDimensionPixelSize(
			R.dimen.form_value_text_size);
	// warning
	protected View warningView;
	// progress
	protected View progressView;
	/** The field model. */
	protected T fieldModel;
	/** The inflated content view of a field. */
	protected ViewGroup view;
	/**
	 * Field initializers run after super returns but before the constructor body calls
	 * initializeView, so the inflater and list are ready in time.
	 */
	protected LayoutInflater inflater = ModelViewUTL.getLayoutInflater(getContext());
	protected List<FieldViewListener> listeners = new ArrayList<FieldViewListener>();
	private FieldChangedListener fieldListener;
	private boolean checked;
	private boolean warningIcon = true;
	private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

	protected abstract int getLayoutId();

	public abstract AFieldModel.FieldModelType getModelType();

	/**
	 * This constructor skips preInitialization and initAttributes, so warningIcon stays true and
	 * no XML width is applied.
	 */
	public AFieldView(Context context) {
		super(context);
		if (!isInEditMode()) {
			initializeView(context, null);
		}
	}

	public AFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before initializeView, which picks the warning drawable from warningIcon.
		preInitialization(context, attrs);
		if (!isInEditMode()) {
			initializeView(context, attrs);
		}
		// Runs in edit mode too; view is then null and the width step is skipped.
		initAttributes(context, attrs);
	}

	public AFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		preInitialization(context, attrs);
		if (!isInEditMode()) {
			initializeView(context, attrs);
		}
		initAttributes(context, attrs);
	}

	public void preInitialization(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldView);
		// A warningIcon value of 0, the default, selects the filed-warning drawable; any other
		// value selects the hint drawable.
		warningIcon = a.getInteger(R.styleable.FieldView_warningIcon, 0) == 0;
		a.recycle();
	}

	public void initAttributes(Context context, AttributeSet attrs) {
		if (view != null && view.getLayoutParams() != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldView);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Only a layout_width different from the inflated content's width is copied onto it,
			// for example match_parent on the field against wrap_content in the inner layout.
			int viewWidth = a.getLayoutDimension(
					R.styleable.FieldView_android_layout_width, params.width);
			if (params.width != viewWidth) {
				updateInnerWidth(viewWidth);
			}
			a.recycle();
		}
	}

	protected void updateInnerWidth(int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}

	protected void initTextColor(TypedArray a, int resId, TextView textView) {
		// Lookup order is a colour state list, then a plain colour, then the default; -1 means no
		// colour was given.
		ColorStateList textColor = a.getColorStateList(resId);
		if (textColor == null) {
			int color = a.getColor(resId, -1);
			if (color != -1) {
				textView.setTextColor(color);
				return;
			}
		}
		if (textColor == null) {
			textColor = DEFAULT_TEXT_COLOR;
		}
		textView.setTextColor(textColor);
	}

	protected void initHintColor(TypedArray a, int resId, TextView textView) {
		ColorStateList textColor = a.getColorStateList(resId);
		if (textColor == null) {
			int color = a.getColor(resId, -1);
			if (color != -1) {
				textView.setHintTextColor(color);
				return;
			}
		}
		if (textColor == null) {
			textColor = DEFAULT_HINT_COLOR;
		}
		textView.setHintTextColor(textColor);
	}

	/**
	 * Returns the field model.
	 *
	 * @return the field model
	 */
	public T getFieldModel() {
		return fieldModel;
	}

	/**
	 * Sets the field model.
	 *
	 * @param fieldModel
	 *            the field model
	 */
	public void setFieldModel(T fieldModel) {
		if (fieldModel == null) {
			throw new IllegalArgumentException("Error in setFieldModel(): fieldModel argument is not initialized");
		}
		// A type mismatch throws before assignment, so the previous model stays bound.
		if (!getModelType().equals(fieldModel.getModelType())) {
			throw new RuntimeException("The model has incorrect type. Was: " + fieldModel.getModelType() + " expected: "
					+ getModelType());
		}
		this.fieldModel = fieldModel;
		updateView();
	}

	public void setFieldChangedListener(FieldChangedListener listener) {
		this.fieldListener = listener;
	}

	protected FieldChangedListener getFieldChangedListener() {
		return fieldListener;
	}

	protected void initializeView(Context context, AttributeSet attrs) {
		// The warning and progress views below are inflated once, left detached, and added or
		// removed on demand.
		view = (ViewGroup) inflater.inflate(getLayoutId(), this, false);
		addView(view);
		warningView = inflater.inflate(R.layout.awarning, null);
		warningView.findViewById(R.id.warning).setBackgroundResource(warningIcon?R.drawable.ifiled_w:R.drawable.ihint_w);
		progressView = inflater.inflate(R.layout.aprogress, null).findViewById(R.id.progress);
	}

	public void updateView() {
		if (fieldModel != null) {
			disableListeners();
			ModelViewUTL.updateVisibility(this, fieldModel.getVisibility());
			setEnabled(fieldModel.isEnabled());
			// The warning appears for an invalid model, a pending notification or a warning flag,
			// but only when the model allows the icon.
			showWarning((!fieldModel.isValid() || fieldModel.isNeedNotification() || fieldModel.isWarning())
					&& fieldModel.isDisplayWarningIcon());
			showProgress(fieldModel.isProgress());
			setChecked(fieldModel.isSelected());
			enableListeners();
		}
	}

	/**
	 * Subclasses that hold user input override this to copy it into the model.
	 */
	public void updateModel() {
		// nothing to do
	}

	protected void notifyFieldChangedListener() {
		if (fieldListener != null) {
			fieldListener.onFieldUpdated(null);
		}
	}

	protected void notifyFieldChangedListener(Bundle parameters) {
		if (fieldListener != null) {
			fieldListener.onFieldUpdated(parameters);
		}
	}
	
	protected void notifyFieldActionDoneListener() {
	    if (fieldListener != null) {
	        fieldListener.onFieldActionDone();
	    }
	}

	protected void showWarning(boolean show) {
		// The warning is found by id in this view's tree, so repeated calls never add it twice.
		boolean exists = findViewById(R.id.warning) != null;
		if (!show) {
			if (exists) {
				removeView(warningView);
			}
		} else {
			if (!exists) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.setMargins(0, 0, -1, 0);
				addView(warningView, params);
			}
		}
	}

	protected void showProgress(boolean show) {
		ViewGroup container = getProgressBarContainer();
		// Falls back to the inflated content when a subclass returns null.
		if (container == null) {
			container = view;
		}
		boolean exists = container.findViewById(R.id.progress) != null;
		if (!show) {
			if (exists) {
				container.removeView(progressView);
			}
		} else {
			if (!exists) {
				container.addView(progressView);
			}
		}
	}

	protected ViewGroup getProgressBarContainer() {
		return view;
	}

	/**
	 * A null value maps to null text.
	 */
	protected String getStringValue(U value) {
		return value != null ? value.toString() : null;
	}

	protected void executeAction(ActionModel actionModel) {
		GenericFragment fragment = getFragment();
		if (fragment != null) {
			fragment.executeAction(actionModel);
		}
	}

	protected interface FieldViewListener {

		void disable();

		void enable();
	}

	protected class BaseFieldViewListener implements FieldViewListener {
		protected boolean enabled;

		@Override
		public void disable() {
			enabled = false;
		}

		@Override
		public void enable() {
			enabled = true;
		}
	}

	protected void disableListeners() {
		for (FieldViewListener listener : listeners) {
			listener.disable();
		}
	}

	protected void enableListeners() {
		for (FieldViewListener listener : listeners) {
			listener.enable();
		}
	}

	class EditorListener extends BaseFieldViewListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The model is always updated. The done notification ignores the enabled flag, while a
			// plain change is reported only when enabled. Returning false lets the default IME
			// handling continue.
			updateModel();
			if (fieldModel != null && fieldModel.isHandleDoneKey() && actionId == EditorInfo.IME_ACTION_GO) {
				notifyFieldActionDoneListener();				
			} else if (enabled) {
				notifyFieldChangedListener();
			}
			return false;
		}
	}

	class TextListener extends BaseFieldViewListener implements TextWatcher {
		private RestorationListener restorationListener;
		private boolean updateDirtyState = true;

		TextListener(RestorationListener restorationListener) {
			this.restorationListener = restorationListener;
		}

		/**
		 * With this constructor there is no restoration listener, so every text change re-reads
		 * the model.
		 */
		TextListener(boolean updateDirtyState) {
			this.updateDirtyState = updateDirtyState;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// During a restoration the model is not re-read from the text, but it is still marked
			// dirty and still notified when enabled.
			boolean isRestoration = restorationListener != null ? restorationListener.isRestoration() : false;
			if (!isRestoration) {
				updateModel();
			}
			if (updateDirtyState && getFieldModel() != null) {
				getFieldModel().setDirty(true);
			}
			if (enabled) {
				notifyFieldChangedListener();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	protected class ClickListener extends BaseFieldViewListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			updateModel();
			if (enabled) {
				notifyFieldChangedListener();
			}
		}
	}

	protected class CharacterFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destinationStart,
				int destinationEnd) {
			String string = source.toString().substring(start, end);
			// Zero-width spaces are turned into spaces before the check; returning "" rejects the
			// whole insertion, while null keeps it unchanged.
			string = string.replace(Character.valueOf((char) 0x200B).toString(), " ");
			return (StringUTL.containsIllegalCharacters(string)) ? "" : null;
		}
	}

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
    	checked = !checked;
    	refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }    

	public interface RestorationListener {

		boolean isRestoration();
	}
	
	protected GenericFragment getFragment() {
		// Returns a fragment only when the context implements FragmentContext, otherwise null.
		return getContext() instanceof FragmentContext ? ((FragmentContext) getContext()).getFragment() : null;
	}

	class ItemSelectListener extends BaseFieldViewListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			if (enabled) {
				Bundle parameters = new Bundle();
				// This flag in the bundle lets the field-changed listener tell an item pick apart
				// from other updates.
				parameters.putBoolean("com.velreza.handyman.FORM_PARAMETER_ITEM_SELETED", true);
				notifyFieldChangedListener(parameters);
			}
		}
	}
	
	public View getContentView() {
		return view;
	}
}
