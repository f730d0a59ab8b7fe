package com.velreza.handyman.bll.form;

import com.velreza.handyman.ui.fragment.common.FormFragment;

import java.io.Serializable;

/**
 * A confirmation object that must be obtained from a BLL.
 * <br/><br/>
 * Sent to BLL to get details and used by BLL to give more information about confirmation making
 * 
 */
public class SaveConfirmation implements Serializable {

	public enum Status {
		OK,
		CANCELLED;
	}

	/**
	 * Neither constructor sets this field, so it stays null until setStatus is called.
	 */
	private Status status;
	private int id;
	private FormFragment.SaveType saveType;
	private String message;
	private String title;
	private boolean yesNoButtons;
	/**
	 * Must hold only Serializable values because the whole confirmation is Serializable.
	 */
	private Serializable[] attributes;

	/**
	 * Leaves the message, title and attributes null and yesNoButtons false; subclasses add their
	 * own data.
	 */
	protected SaveConfirmation(int id, FormFragment.SaveType saveType) {
		super();
		this.id = id;
		this.saveType = saveType;
	}

	public SaveConfirmation(int id, FormFragment.SaveType saveType, String message, String title, boolean yesNoButtons, final Serializable...attributes) {
		super();
		this.id = id;
		this.saveType = saveType;
		this.message = message;
		this.title = title;
		this.yesNoButtons = yesNoButtons;
		// The varargs array is stored as given, not copied. With no extra arguments it is an empty
		// array, not null.
		this.attributes = attributes;
	}

	/**
	 * @return the confirmation id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * @return the save type
	 */
	public FormFragment.SaveType getSaveType() {
		return saveType;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public boolean isYesNoButtons() {
		return yesNoButtons;
	}
	
	public Serializable[] getAttributes() {
		return attributes;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
