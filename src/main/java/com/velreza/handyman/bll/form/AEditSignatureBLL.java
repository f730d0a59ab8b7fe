/*
 * Form logic for a signature screen, left for subclasses to complete: it turns a SignatureVO into
 * a screen model and turns the edited screen back into a SignatureVO on save. The screen has three
 * fields, a description label, a drawing field and a read-only date/time field. Subclasses supply
 * the signature, the description text, persistence, the report target and the three field ids. The
 * same ids are used by disassemble, assemble, clear and updateDate, which look fields up by id and
 * cast them to the expected model types. That makes the ids a fixed contract between building the
 * screen and reading it back.
 */
package com.velreza.handyman.bll.form;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.vo.SignatureVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public abstract class AEditSignatureBLL extends AFormListBLL {

	@Override
	public FormScreenModel getFormScreenModel(final FormControlModel formControlModel) throws HandymanException {
		// The signature comes from the subclass and is then laid out into a fresh screen model by
		// disassemble.
		return disassemble(getSignature(formControlModel), formControlModel);
	}

	protected abstract SignatureVO getSignature(final FormControlModel formControlModel);

	protected abstract String getDescription(final SignatureVO signature);

	@Override
	public void save(final FormScreenModel model, final FormControlModel formControlModel) throws HandymanException {
		// The assembled VO holds only the image and the date, so the owning ids are stamped here.
		// The primary id becomes the quote id in quote mode and the order id otherwise, and the
		// secondary id is always the checklist id.
		SignatureVO signatureVO = (SignatureVO)assemble(model, formControlModel);
		if (isQuoteMode(formControlModel)){
			signatureVO.setQuoteId(formControlModel.getPrimaryId());
		} else {
			signatureVO.setOrderId(formControlModel.getPrimaryId());
		}
		signatureVO.setChecklistId(formControlModel.getSecondaryId());

		// Persistence is left to the subclass overload, which receives the fully populated VO.
		save(signatureVO, formControlModel);
	}

	protected abstract void save(final SignatureVO signature, final FormControlModel formControlModel);

	public abstract ReportModel getReportModel(final FormControlModel formControlModel);

	protected abstract int getDescriptionId();

	public abstract int getSignatureId();

	protected abstract int getDateId();

	/**
	 * Passing true shows the date field and stamps the current time, and passing false hides and
	 * clears it. The field is marked dirty either way so the change is picked up on save.
	 */
	public void updateDate(final FormScreenModel formScreenModel, final FormControlModel formControlModel,
			boolean setDate) {
		EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(getDateId());
		dateModel.setVisibility(setDate ? EVisibility.VISIBLE : EVisibility.GONE);
		dateModel.setValue(setDate ? new Date() : null);
		dateModel.setDirty(true);
	}

	public IVO assemble(final FormScreenModel model, final FormControlModel formControlModel) throws HandymanException {
		return assemble(new SignatureVO(), model);
	}

	protected SignatureVO assemble(SignatureVO vo, final FormScreenModel model) throws HandymanException {
		DrawingFieldModel image = (DrawingFieldModel)model.getFieldFromId(getSignatureId());
		// Relies on the drawing field's picture model created in disassembleSignature, so the
		// signature bytes are read from that model.
		vo.setSignature(image.getValue().getImage());
		EditDateTimeFieldModel date = (EditDateTimeFieldModel)model.getFieldFromId(getDateId());
		vo.setDate(date.getValue());
		return vo;
	}

	public FormScreenModel disassemble(final IVO vo, final FormControlModel formControlModel) throws HandymanException {
		FormScreenModel formScreenModel = new FormScreenModel(formControlModel.getRootLayoutId());
		return disassembleSignature((SignatureVO)vo, formScreenModel, formControlModel);
	}

	protected FormScreenModel disassembleSignature(final SignatureVO signatureVO,
			final FormScreenModel formScreenModel, final FormControlModel formControlModel) {

		LabelFieldModel descriptionModel = new LabelFieldModel<>(new Label(getDescription(signatureVO)));
		formScreenModel.addField(getDescriptionId(), descriptionModel);

		DrawingFieldModel imageModel = new DrawingFieldModel(
				new ThumbnailFieldModel.PictureModel(signatureVO.getSignature()));
		imageModel.setHint(new Label(R.string.label_hint_tap_to_sign));
		// Starts clean so that a loaded, untouched signature does not count as an edit.
		imageModel.setDirty(false);
		formScreenModel.addField(getSignatureId(), imageModel);

		EditDateTimeFieldModel dateModel = new EditDateTimeFieldModel(signatureVO.getDate(), DateTimeMode.DATETIME);
		// The date cannot be edited by the user and changes only through updateDate or clear. It
		// is hidden while the signature has no date.
		dateModel.setEnabled(false);
		dateModel.setRequired(false);
		dateModel.setVisibility(signatureVO.getDate() == null ? EVisibility.GONE : EVisibility.VISIBLE);
		formScreenModel.addField(getDateId(), dateModel);

		return formScreenModel;
	}

	public void clear(final FormScreenModel formScreenModel) {
		DrawingFieldModel imageModel = (DrawingFieldModel)formScreenModel.getFieldFromId(getSignatureId());
		// Clearing stores an empty byte array rather than null and marks both fields dirty so that
		// the cleared state is saved.
		imageModel.getValue().setImage(new byte[] {});
		imageModel.setDirty(true);
		EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(getDateId());
		dateModel.setValue(null);
		dateModel.setVisibility(EVisibility.GONE);
		dateModel.setDirty(true);
	}

	@Override
	public boolean saveOnBack(final FormScreenModel formScreenModel, final FormControlModel formControlModel) {
		// Leaving the screen always saves the form.
		return true;
	}

	public boolean isReportButtonVisible(final FormControlModel formControlModel) {
		return true;
	}

	@Override
	public long getOrderForRealStartDateDialog(final FormControlModel formControlModel,
			final FormScreenModel formScreenModel) {
		// Returns the primary id only when it is non-zero and displayRealStartDateDialog asks for
		// the dialog, and 0 otherwise. For example, id 42 with the dialog needed gives 42, while
		// id 0 gives 0 without calling the check.
		return ( formControlModel.getPrimaryId() != 0L
				&& displayRealStartDateDialog(formControlModel.getPrimaryId(), true) ) ? formControlModel
				.getPrimaryId() : 0L;
	}

	public boolean isTimerMode(final FormControlModel formControlModel) {
		// A missing parameter counts as false, and the value is cast to Boolean.
		Boolean isTimerMode = (Boolean)formControlModel.getParameter("TIMER_MODE");
		return (isTimerMode != null) && isTimerMode.booleanValue();
	}

    public boolean isOSCMode(final FormControlModel formControlModel) {
        Boolean isOSCMode = (Boolean) formControlModel.getParameter("OrderSpecificChecklistFile");
        return (isOSCMode != null) && isOSCMode;
    }

	/**
	 * Names the fragment to open for a report, with optional extras. The one-argument constructor
	 * leaves extras null.
	 */
	public static class ReportModel {
		private FragmentType				fragmentType;
		private Map<String, Serializable>	extras;

		public ReportModel(FragmentType fragmentType) {
			this.fragmentType = fragmentType;
		}

		public ReportModel(FragmentType fragmentType, Map<String, Serializable> extras) {
			this.fragmentType = fragmentType;
			this.extras = extras;
		}

		public FragmentType getFragmentType() {
			return fragmentType;
		}

		public Map<String, Serializable> getExtras() {
			return extras;
		}
	}
}
