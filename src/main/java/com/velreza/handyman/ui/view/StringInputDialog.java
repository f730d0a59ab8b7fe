/*
 * An AlertDialog that asks for one line of text and passes the result to a
 * ValueInputChangedListener. Every edit in the field is copied into value through updateValue. The
 * positive button and the IME done action report that value through onValueSet; the negative
 * button, a touch outside or a cancel report onValueCancel; either path then dismisses. Title and
 * message texts are only stored by their setters and are applied to the custom view in show, which
 * also fills the field with the current value or getInitialValue().
 */
package com.velreza.handyman.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.compat.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velreza.handyman.ui.view.form.ValueInputDialog;
import com.velreza.handyman.utl.ModelViewUTL;

public class StringInputDialog extends AlertDialog {
	
	private EditText valueField;
	private LayoutInflater inflater;
	private TextView title;
	private TextView message;
	private String value;
	
	protected InputMethodManager inputMethodManager;
	private ValueInputDialog.ValueInputChangedListener<String> valueInputChangedListener;
	
	private String titleText;
	private String messageText;
	/**
	 * Kept because init replaces the dialog's cancel listener with its own wrapper, which calls
	 * this one first.
	 */
	private DialogInterface.OnCancelListener cancelListener;

	public StringInputDialog(Context context) {
		super(context);
		init();
	}

	public StringInputDialog(Context context, int themeResId) {
		super(context, themeResId);
		init();
	}

	public StringInputDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.cancelListener = cancelListener;
		init();
	}
	
	private void init() {
		// Asks for the soft keyboard to be visible when the dialog window appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setCanceledOnTouchOutside(true);
		// On cancel, such as a touch outside, the caller's listener runs first, then onCancel
		// notifies the value listener and dismisses.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelListener != null) {
					cancelListener.onCancel(dialog);
				}
				StringInputDialog.this.onCancel();
			}
		});
		
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = ModelViewUTL.getLayoutInflater(getContext());
		View view = inflater.inflate(2130903233, null);
		valueField = (EditText) view.findViewById(2131494043);
		// afterTextChanged copies the whole text into value on each edit, so setValue() reports
		// exactly what the field shows.
		valueField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateValue(StringInputDialog.this.valueField.getText().toString());
			}
		});
	
		valueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Actions other than done return false and keep their default handling.
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					setValue();
					result =  true;
				}
				return result;
			}
		});
		
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(2131165225) , new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringInputDialog.this.setValue();
			}
		});
		
		// The negative button calls onCancel directly rather than cancel(), so the cancel listener
		// passed to the constructor is not called for it.
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(2131166311) , new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringInputDialog.this.onCancel();
			}
		});
		
		setIcon(0);
		
		title = (TextView) view.findViewById(R.id.title);
		message = (TextView) view.findViewById(2131494055);
		
		this.setView(view);
	}
	
	private void setInnerTitle(String title) {
		// A null or empty title leaves the title view's existing text unchanged.
		if (title != null && title.length() != 0)  {
			this.title.setText(title);
		}
	}
	
	/**
	 * Used by show only while value is still null; subclasses can override it.
	 */
	protected String getInitialValue() {
		return "";
	}
	
	/**
	 * A value set earlier survives later shows; only a null value is replaced by the initial
	 * value.
	 */
	@Override
	public void show() {
		setInnerTitle(getTitleText());
		message.setText(messageText);
		
		if (value == null) {
			value = getInitialValue();
		}
		// setText triggers the watcher, so value is rewritten with the same text.
		valueField.setText(value);
		inputMethodManager.showSoftInputFromInputMethod(valueField.getWindowToken(), 0);
		// Selecting all lets the first keystroke replace the shown value.
		valueField.selectAll();
		super.show();
	}
	
	/**
	 * Every edit passes through here, so a subclass can override it to react to typing.
	 */
	protected void updateValue(String value) {
		this.value = value;
	}
	
	protected void onCancel() {
		notifyValueInputChangedListenerCancel();
		dismiss();
	}
	
	protected void setValue() {
		notifyValueInputChangedListener(value);
		dismiss();
	}
	
	/**
	 * A null value shows an empty field, and the watcher then sets value to "", so setValue(null)
	 * leaves value as "" rather than null.
	 */
	public void setValue(String value) {
		this.value = value;
		valueField.setText(this.value == null ? "" : this.value);
	}
	
	public void notifyValueInputChangedListener(String value) {
		if (valueInputChangedListener != null) {
			valueInputChangedListener.onValueSet(value);
		}
	}
	
	public void notifyValueInputChangedListenerCancel() {
		if (valueInputChangedListener != null) {
			valueInputChangedListener.onValueCancel();
		}
	}
	
	public void setValueInputChangedListener(
			ValueInputDialog.ValueInputChangedListener<String> valueInputChangedListener) {
		this.valueInputChangedListener = valueInputChangedListener;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String title) {
		this.titleText = title;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String message) {
		this.messageText = message;
	}

}
