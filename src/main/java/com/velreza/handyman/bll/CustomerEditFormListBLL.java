/*
 * Builds and saves the customer edit form of an order or quote. getFormScreenModel creates a root
 * screen with child screens for the main customer, a second customer, the work location and extra
 * info, and fills them from the OrdreVO that getOrdreVO loads from the quote or order cache.
 * Buttons on the root summarise each child screen. validate refreshes those summaries and calls
 * save, which reads the fields back through assemble and writes the VO to its cache. GPS progress
 * is kept as a FormControlModel parameter, and the work location's latitude and longitude text
 * fields hold the position that updatePosition, setLocation and assembleWorkLocation share.
 */
package com.velreza.handyman.bll;

import android.location.Location;
import android.os.Bundle;
import android.support.compat.R;

import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.TerminologyCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.validation.CustomerNameValidator;
import com.velreza.handyman.utl.CountryUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteOrderVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every getFieldFromId lookup casts to the field type that updateCustomerNameSubscreen or
 * updateWorkLocationSubscreen created under that id. Changing a field's id or type in the builders
 * means changing every lookup of it here, or the casts fail at run time.
 */
public class CustomerEditFormListBLL extends AFormListBLL {

	/**
	 * Writes the current field values over the VO that getOrdreVO returns and returns that same
	 * VO. Only the contact subscreen and the work location subscreen are read. save depends on
	 * this to get the edited order.
	 */
	public IVO assemble(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		// Get the order VO for this record
		OrdreVO orderVO = getOrdreVO(controlModel);

		// Assemble customer info
		assembleInfo(orderVO, screenModel, controlModel);

		// Assemble work location
		assembleWorkLocation(orderVO, screenModel, controlModel);

		return orderVO;
	}

	/**
	 * Hidden fields, such as address 3 and 4 when isUseAddress34 is off, still hold the value they
	 * were built with. They are written back unchanged, so hiding a field does not clear it.
	 */
	private void assembleInfo(OrdreVO orderVO, FormScreenModel screenModel, FormControlModel controlModel) {
		FormScreenModel infoSubscreen = screenModel.getChildFormScreenModel(2130903080);

		EditStringFieldModel infoName1Model = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493164);
		EditStringFieldModel infoName2Model = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493165);

		EditStringFieldModel infoEmailModel = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493166);
		EditStringFieldModel infoAddressNameModel = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493167);
		EditStringFieldModel infoAddress1Model = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493168);
		EditStringFieldModel infoStreetNoModel = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493169);
		EditStringFieldModel infoAddress2Model = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493170);
		EditStringFieldModel infoAddress3Model = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493171);
		EditStringFieldModel infoPostcodeModel = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493172);
		EditStringFieldModel infoTownModel = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493173);
		ButtonFieldModel countryModel = (ButtonFieldModel) infoSubscreen.getFieldFromId(2131493174);
		EditStringFieldModel infoAddress4Model = (EditStringFieldModel) infoSubscreen.getFieldFromId(2131493175);

		// When getFirmakunde is true the two name fields hold KundeNavn and OrgNummer. Otherwise
		// they hold first and last name, which getCustomerName joins into the stored "last, first"
		// form. In that case OrgNummer keeps its earlier value.
		if (orderVO.getFirmakunde()) {
			orderVO.setKundeNavn(infoName1Model.getValue());
			orderVO.setOrgNummer(infoName2Model.getValue());
		} else {
			String firstname = infoName1Model.getValue();
			String lastname = infoName2Model.getValue();
			orderVO.setKundeNavn(getCustomerName(firstname, lastname));
		}

		orderVO.setePostAdresse(infoEmailModel.getValue());
		orderVO.setAdresseNavn(infoAddressNameModel.getValue());
		orderVO.setAdresse1(infoAddress1Model.getValue());
		orderVO.setAdresse2(infoAddress2Model.getValue());
		orderVO.setAdresse3(infoAddress3Model.getValue());
		orderVO.setAdresse4(infoAddress4Model.getValue());
		orderVO.setGateNummer(infoStreetNoModel.getValue());
		orderVO.setPostnr(infoPostcodeModel.getValue());
		orderVO.setPoststed(infoTownModel.getValue());
		// The country is stored as the code of the picker's current selection, not as the button's
		// label text.
		orderVO.setLand(CountryUTL.getCountryCode(countryModel));
	}

	/**
	 * Mirrors assembleInfo for the work location. The coordinate text was written by
	 * MapUTL.formatCoordinate in updateWorkLocationSubscreen or setLocation, and
	 * MapUTL.getCoordinate turns it back into the long values the VO stores.
	 */
	private void assembleWorkLocation(OrdreVO orderVO, FormScreenModel screenModel, FormControlModel controlModel) {
		FormScreenModel workSubscreen = screenModel.getChildFormScreenModel(2130903081);

		EditStringFieldModel workAddressName = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493176);
		EditStringFieldModel workAddress1 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493177);
		EditStringFieldModel workStreetNo = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493178);
		EditStringFieldModel workAddress2 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493179);
		EditStringFieldModel workAddress3 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493180);
		EditStringFieldModel workPostcode = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493181);
		EditStringFieldModel workTown = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493182);
		ButtonFieldModel workCountry = (ButtonFieldModel) workSubscreen.getFieldFromId(2131493183);
		EditStringFieldModel workAddress4 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493184);

		EditStringFieldModel workLatitude = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493185);
		EditStringFieldModel workLongitude = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493186);

		orderVO.setArbAdresseNavn(workAddressName.getValue());
		orderVO.setArbeidssted(workAddress1.getValue());
		orderVO.setArbAdresse2(workAddress2.getValue());
		orderVO.setArbAdresse3(workAddress3.getValue());
		orderVO.setArbAdresse4(workAddress4.getValue());
		orderVO.setArbGateNummer(workStreetNo.getValue());
		orderVO.setArbPostnr(workPostcode.getValue());
		orderVO.setArbPoststed(workTown.getValue());
		orderVO.setArbLand(CountryUTL.getCountryCode(workCountry));

		orderVO.setArbLatitude(MapUTL.getCoordinate(workLatitude.getValue()));
		orderVO.setArbLongitude(MapUTL.getCoordinate(workLongitude.getValue()));
	}

	/**
	 * Compares the stored VO's nine work address and country values with the subscreen's fields;
	 * latitude and longitude are not compared. Each term is OR-ed with |= rather than returned
	 * early, so every field is checked. The result is true if any one field differs.
	 */
	public boolean wasChangedWorkAddress(FormScreenModel workSubscreen, FormControlModel controlModel) {
		OrdreVO orderVO = getOrdreVO(controlModel);

		EditStringFieldModel workAddressName = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493176);
		EditStringFieldModel workAddress1 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493177);
		EditStringFieldModel workStreetNo = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493178);
		EditStringFieldModel workAddress2 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493179);
		EditStringFieldModel workAddress3 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493180);
		EditStringFieldModel workPostcode = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493181);
		EditStringFieldModel workTown = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493182);
		ButtonFieldModel workCountry = (ButtonFieldModel) workSubscreen.getFieldFromId(2131493183);
		EditStringFieldModel workAddress4 = (EditStringFieldModel) workSubscreen.getFieldFromId(2131493184);

		boolean changed = wasChanged(orderVO.getArbAdresseNavn(), workAddressName.getValue());
		changed |= wasChanged(orderVO.getArbeidssted(), workAddress1.getValue());
		changed |= wasChanged(orderVO.getArbAdresse2(), workAddress2.getValue());
		changed |= wasChanged(orderVO.getArbAdresse3(), workAddress3.getValue());
		changed |= wasChanged(orderVO.getArbAdresse4(), workAddress4.getValue());
		changed |= wasChanged(orderVO.getArbGateNummer(), workStreetNo.getValue());
		changed |= wasChanged(orderVO.getArbPostnr(), workPostcode.getValue());
		changed |= wasChanged(orderVO.getArbPoststed(), workTown.getValue());

		String country = CountryUTL.getCountryCode(workCountry);
		changed |= wasChanged(orderVO.getArbLand(), country);

		return changed;
	}

	/**
	 * Treats blank and null alike. For example, null against "" gives false, "" against "A" gives
	 * true, "A" against "A" gives false, and "A" against null gives true because equals(null) is
	 * false. Non-blank values are compared exactly, so "A " against "A" counts as changed.
	 */
	private boolean wasChanged(String initialValue, String newValue) {
		boolean changed = true;

		if (StringUTL.isBlank(initialValue)) {
			if (StringUTL.isBlank(newValue)) {
				changed = false;
			}
		} else if (initialValue.equals(newValue)) {
			changed = false;
		}

		return changed;
	}

	/**
	 * The order of steps matters. The child screens must exist before updateModel fills them, and
	 * updatePosition reads coordinate fields that updateModel creates, so it runs last.
	 */
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		FormScreenModel screenModel = new FormScreenModel(2130903078);

		// Add subscreens
		FormScreenModel formNameSubscreen = new FormScreenModel(2130903080);
		screenModel.addChildModel(formNameSubscreen);

		// The second customer's screen reuses the contact layout but is registered under its own
		// key. The second customer button's SubscreenData points to that key, which keeps it apart
		// from the first contact screen.
		FormScreenModel formNameSubscreen2 = new FormScreenModel(2130903080);
		screenModel.addChildModel(2130903417, formNameSubscreen2);

		FormScreenModel formWorkSubscreen = new FormScreenModel(2130903081);
		screenModel.addChildModel(formWorkSubscreen);

		FormScreenModel formExtraInfoSubscreen = new FormScreenModel(2130903079);
		screenModel.addChildModel(formExtraInfoSubscreen);

		// Add fields
		updateModel(screenModel, controlModel);

		// GPS location
		ButtonFieldModel gpsPositionButton = new ButtonFieldModel(new Icon(2130837696), new Label(2131165596));
		// In view mode the GPS button is removed rather than disabled, so no position can be
		// fetched.
		gpsPositionButton.setVisibility(isViewMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
		// The inner button icon starts hidden; updateGpsPosition shows it only while a GPS fetch
		// is running.
		gpsPositionButton.setButton(new ActionButton(new Icon(2130837750, EVisibility.GONE)));
		screenModel.addField(2131493154, gpsPositionButton);

		LabelFieldModel positionLabelModel = new LabelFieldModel();
		// The three label fields start empty; updatePosition below fills them and sets their
		// visibility.
		screenModel.addField(2131493155, positionLabelModel);

		LabelFieldModel latitudeModel = new LabelFieldModel();
		screenModel.addField(2131493156, latitudeModel);

		LabelFieldModel longitudeModel = new LabelFieldModel();
		screenModel.addField(2131493157, longitudeModel);

		// Runs after updateModel because it needs the latitude and longitude fields of the work
		// subscreen.
		updatePosition(screenModel, controlModel);

		return screenModel;
	}

	/**
	 * Shows the position labels only when both coordinate fields are visible. setLocation and
	 * updateWorkLocationSubscreen hide a coordinate field when it is zero. For example, a location
	 * with latitude 0 and longitude 10 hides all three labels.
	 */
	private void updatePosition(FormScreenModel screenModel, FormControlModel controlModel) {
		LabelFieldModel positionLabelModel = (LabelFieldModel) screenModel.getFieldFromId(2131493155);
		LabelFieldModel latitudeModel = (LabelFieldModel) screenModel.getFieldFromId(2131493156);
		LabelFieldModel longitudeModel = (LabelFieldModel) screenModel.getFieldFromId(2131493157);
		EditStringFieldModel latitudeValueModel = (EditStringFieldModel) screenModel
				.getFieldFromId(2131493185);
		EditStringFieldModel longitudeValueModel = (EditStringFieldModel) screenModel
				.getFieldFromId(2131493186);

		// Is any position set?
		boolean visible = latitudeValueModel.isVisible() && longitudeValueModel.isVisible();

		// Get GPS location from the model
		if (visible) {
			// The field text is parsed to the long form the VO stores, and then converted to
			// decimal degrees for formatting.
			long latitude = MapUTL.getCoordinate(latitudeValueModel.getValue());
			long longitude = MapUTL.getCoordinate(longitudeValueModel.getValue());

			// Convert to degrees
			double latValue = GpsUTL.convertCoordinate(latitude);
			double longValue = GpsUTL.convertCoordinate(longitude);

			// Format as degrees:minutes:seconds
			String lat = Location.convert(latValue, Location.FORMAT_SECONDS);
			// With FORMAT_SECONDS, Location.convert gives degrees, minutes and seconds separated
			// by colons.
			String lon = Location.convert(longValue, Location.FORMAT_SECONDS);

			// For example, "59:30:15.5" splits into "59", "30" and "15.5". Degrees and minutes are
			// parsed as Integer, and seconds stay a string so the fraction is kept for the format
			// strings.
			String[] splitLat = lat.split(":");
			String[] splitLon = lon.split(":");

			String latitudeStr = getString(2131166572, Integer.valueOf(splitLat[0]), Integer.valueOf(splitLat[1]), splitLat[2]);
			String longitudeStr = getString(2131166573, Integer.valueOf(splitLon[0]), Integer.valueOf(splitLon[1]), splitLon[2]);

			latitudeModel.setLabel(new Label(getString(2131165327) + " " + latitudeStr));
			longitudeModel.setLabel(new Label(getString(2131165326) + " " + longitudeStr));
		}

		// Update fields
		positionLabelModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
		// Hidden labels keep their last text, so showing them again without a new position would
		// show the old values.
		latitudeModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
		longitudeModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);

		// All three labels are marked dirty even when hidden, so the view also picks up a change
		// from visible to gone.
		positionLabelModel.setDirty(true);
		latitudeModel.setDirty(true);
		longitudeModel.setDirty(true);
	}

	/**
	 * Collects the work address directly from the form's current field values, not from the stored
	 * VO, so unsaved edits are included in the map request.
	 */
	public Bundle getGoogleMapAttributes(FormScreenModel screenModel, FormControlModel controlModel) {
		String addressName = ((EditStringFieldModel) screenModel
				.getFieldFromId(2131493176)).getValue();
		String address1 = ((EditStringFieldModel) screenModel
				.getFieldFromId(2131493177)).getValue();
		String streetNo = ((EditStringFieldModel) screenModel
				.getFieldFromId(2131493178)).getValue();
		String address2 = ((EditStringFieldModel) screenModel
				.getFieldFromId(2131493179)).getValue();
		String address3 = ((EditStringFieldModel) screenModel
				.getFieldFromId(2131493180)).getValue();
		String address4 = ((EditStringFieldModel) screenModel
				.getFieldFromId(2131493184)).getValue();
		String city = ((EditStringFieldModel) screenModel.getFieldFromId(2131493182))
				.getValue();
		String zip = ((EditStringFieldModel) screenModel.getFieldFromId(2131493181))
				.getValue();
		String country = CountryUTL.getCountryCode((ButtonFieldModel) screenModel
				.getFieldFromId(2131493183));
		long latitude = MapUTL.getCoordinate(((EditStringFieldModel) screenModel.getFieldFromId(2131493185)).getValue());
		long longitude = MapUTL.getCoordinate(((EditStringFieldModel) screenModel.getFieldFromId(2131493186)).getValue());

		// The id argument is 0 because this address is built from form fields rather than loaded
		// from a stored address record.
		AddressModel address = new AddressModel(0, address1, streetNo, addressName, address2, zip, city, address3, address4, country, latitude, longitude);

		OrdreVO orderVO = getOrdreVO(controlModel);
		// A blank work address name falls back to the order's customer name, so the map marker
		// always has a title when KundeNavn is set.
		String customerName = StringUTL.isBlank(addressName) ? orderVO.getKundeNavn() : addressName;
		long customerId = orderVO.getKundeNummer();

		return MapUTL.getGoogleMapAttributes(address, customerName, customerId);
	}

	/**
	 * Acts as the hook for leaving a child screen of the root layout. The button that opened the
	 * screen gets a fresh summary, and the order is saved. Every path returns true, so no input is
	 * rejected here.
	 */
	@Override
	public boolean validate(FormScreenModel screenModel, Integer viewId, FormControlModel controlModel) throws HandymanException {
		switch (screenModel.getLayoutId()) {
			case 2130903078:
				switch (viewId) {
					// Work location button: the label is rebuilt from the work subscreen first,
					// then the position labels are refreshed, and the edits are then saved.
					case 2131493138:
						updateWorkLocationFields(
								screenModel.getChildFormScreenModel(2130903081),
								(ButtonFieldModel) screenModel.getFieldFromId(2131493138));

						updatePosition(screenModel, controlModel);

						save(screenModel, controlModel);

						return true;

					// Customer name button: only the label is rebuilt before saving. The field
					// validators set in updateCustomerNameSubscreen are separate from this switch.
					case 2131493151:
						updateNameField(
								screenModel.getChildFormScreenModel(2130903080),
								(ButtonFieldModel) screenModel.getFieldFromId(2131493151));

						save(screenModel, controlModel);
						return true;
				}
				break;
		}

		// Other layouts and view ids fall through to here and are accepted without any update.
		return true;
	}

	/**
	 * The button's icon records the name mode. updateCustomerNameSubscreen gives it icon
	 * 2130837935 when getFirmakunde is true, and then the label is the first name field alone.
	 * Otherwise it is the combined "last, first" name.
	 */
	private void updateNameField(FormScreenModel source, ButtonFieldModel dest) {
		// Company
		if (dest.getIcon().getResourceId() == 2130837935) {
			dest.setLabel(new Label(((EditStringFieldModel) source.getFieldFromId(2131493164)).getValue()));
		} else {
			dest.setLabel(new Label(getCustomerName(((EditStringFieldModel) source.getFieldFromId(2131493164)).getValue(),
					((EditStringFieldModel) source.getFieldFromId(2131493165)).getValue())));
		}

		dest.setDirty(true);
	}

	/**
	 * Joins first name name1 and last name name2. For example, ("Anne", "Smith") gives "Smith,
	 * Anne", (blank, "Smith") gives "Smith", ("Anne", blank) gives "Anne", and two blanks give "".
	 * A null name1 with a blank name2 also gives "", never null.
	 */
	private String getCustomerName(String name1, String name2) {
		// Common format for private customers
		if (!StringUTL.isBlank(name1) && !StringUTL.isBlank(name2)) {
			name1 = name2 + ", " + name1;
		} else if (StringUTL.isBlank(name1)) {
			name1 = StringUTL.isBlank(name2) ? "" : name2;
		}

		return name1;
	}

	/**
	 * Builds the work location button label from the eight work address text fields. The country
	 * picker is not part of the label. The hasPostnrForst setting is passed on so the label uses
	 * the same address order as updateWorkLocationSubscreen.
	 */
	private void updateWorkLocationFields(FormScreenModel source, ButtonFieldModel dest) {
		EditStringFieldModel srcWorkAddressName = (EditStringFieldModel) source
				.getFieldFromId(2131493176);
		EditStringFieldModel srcWorkAddress1 = (EditStringFieldModel) source
				.getFieldFromId(2131493177);
		EditStringFieldModel srcWorkStreetNo = (EditStringFieldModel) source
				.getFieldFromId(2131493178);
		EditStringFieldModel srcWorkAddress2 = (EditStringFieldModel) source
				.getFieldFromId(2131493179);
		EditStringFieldModel srcWorkAddress3 = (EditStringFieldModel) source
				.getFieldFromId(2131493180);
		EditStringFieldModel srcWorkPostalCode = (EditStringFieldModel) source
				.getFieldFromId(2131493181);
		EditStringFieldModel srcWorkTown = (EditStringFieldModel) source
				.getFieldFromId(2131493182);
		EditStringFieldModel srcWorkAddress4 = (EditStringFieldModel) source
				.getFieldFromId(2131493184);

		dest.setLabel(new Label(StringUTL.formatAddress(srcWorkAddressName.getValue(),
				srcWorkAddress1.getValue(), srcWorkStreetNo.getValue(), srcWorkAddress2.getValue(),
				srcWorkAddress3.getValue(), srcWorkPostalCode.getValue(), srcWorkTown.getValue(),
				srcWorkAddress4.getValue(), false, _settingsLocalCacheBLL.hasPostnrForst(), true, true)));
		dest.setDirty(true);
	}

	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		// The edits are only assembled and written while the order's lock is not free. With a free
		// lock, save does nothing and the form's edits stay only in the screen model.
		if (!OrderLockCacheBLL.getInstance().getOrderLock(controlModel.getPrimaryId())
				.isFreeOrderLock()) {
			IVO vo = assemble(screenModel, controlModel);

			if (vo != null && vo instanceof OrdreVO) {
				OrdreVO orderVO = ((OrdreVO) vo);

				// Set updated at if the workplace address changed
				if (_orderCacheBLL.isWorkplaceAddresChanged(orderVO.getIdOrdre(), orderVO)) {
					// The workplace change check runs against the cache before updateOrder or
					// updateQuote below writes the assembled VO back.
					orderVO.setDatoEndretArbeidssted(DateUTL.getDbDateTimeString(new Date()));

					// getOrder returns the stored order, so its coordinates can be compared with
					// the ones just assembled from the form.
					OrdreVO oldVO = getOrder(orderVO.getIdOrdre());

					// Flag when the address changed but a set GPS position stayed the same
					if ((orderVO.getArbLatitude() != 0 || orderVO.getArbLongitude() != 0) &&
							oldVO.getArbLatitude() == orderVO.getArbLatitude() &&
							oldVO.getArbLongitude() == orderVO.getArbLongitude()) {
						// The flag is set only when the address changed while a nonzero position
						// stayed the same as before. For example, a new street with an unchanged
						// position of (0, 5) sets it, but a new street with position (0, 0) does
						// not.
						controlModel.addParameter("com.velreza.handyman.PARAM_WORKPLACE_CHANGED", true);
					}
				}

				// In quote mode the assembled VO is cast to QuoteOrderVO and converted before the
				// quote cache update. The same VO type decides which cache getOrdreVO reads from.
				if (isQuoteMode(controlModel)) {
					QuoteOrderVO quote = (QuoteOrderVO) vo;
					_quoteCacheBLL.updateQuote(QuoteCacheBLL.convert(quote));
				} else {
					_orderCacheBLL.updateOrder((OrdreVO) vo);
				}
			}
		}
	}

	/**
	 * The mode on the control model decides which cache supplies the VO, and both paths use
	 * controlModel.getPrimaryId(). assemble, save, hasPosition and updateModel all go through
	 * here, so they always agree on quote or order.
	 */
	private OrdreVO getOrdreVO(FormControlModel controlModel) {
		OrdreVO orderVO;
		if (isQuoteMode(controlModel)) {
			orderVO = QuoteCacheBLL.convert(
					_quoteCacheBLL.getQuote(controlModel.getPrimaryId()));
		} else {
			orderVO = _orderCacheBLL.getOrder(controlModel.getPrimaryId());
		}

		return orderVO;
	}

	public boolean hasPosition(FormControlModel model) {
		OrdreVO orderVO = getOrdreVO(model);
		// A position counts as set when either coordinate is nonzero; only (0, 0) means no
		// position.
		return orderVO.getArbLatitude() != 0 || orderVO.getArbLongitude() != 0;
	}

	@Override
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
		// Always true, so pressing back always leads to a save attempt, which save limits by the
		// order lock.
		return true;
	}

	/**
	 * Rebuilds the navigation bar and every field of the customer and work location subscreens
	 * from the stored VO. A missing VO is only logged, and the builders below fall back to empty
	 * values.
	 */
	@Override
	public void updateModel(FormScreenModel screenModel, FormControlModel controlModel) {
		OrdreVO orderVO = getOrdreVO(controlModel);
		if (orderVO == null) {
			LoggerUTL.e(getClass(), "Specify either primary id or secondary id in the controlModel");
		}

		NavigationBarModel navigationBarModel = new NavigationBarModel();
		// Without a VO the left button text is empty instead of the order number.
		navigationBarModel.setLeftButtonText(orderVO == null ? "" : StringUTL.getOrderNumber(orderVO.getIdOrdre(), orderVO.getOrdrenummer()));
		navigationBarModel.setTitle(getString(2131166305));
		navigationBarModel.setChanged(true);
		screenModel.setNavigationBarModel(navigationBarModel);

		// Add customers button
		updateCustomerNameSubscreen(orderVO, screenModel, controlModel);

		// Add work location button
		updateWorkLocationSubscreen(orderVO, screenModel, controlModel);
	}

	/**
	 * Uses the same three checks as buildMenu, so a menu is offered exactly when buildMenu would
	 * return one item. The two-argument lookup names the contact layout and the email field id.
	 */
	public boolean isMenuAvailable(FormScreenModel screenModel) {
		EditStringFieldModel emailModel = (EditStringFieldModel) screenModel
				.getFieldFromId(2130903080, 2131493166);
		return emailModel.isVisible()
				&& emailModel.isValid()
				&& !StringUTL.isBlank(emailModel.getValue());
	}

	/**
	 * Returns at most one item, an email action for the contact address. The list is empty when
	 * the email field is hidden, invalid or blank.
	 */
	public List<MenuItem> buildMenu(FormScreenModel screenModel, FormControlModel controlModel) {
		List<MenuItem> items = new ArrayList<MenuItem>();

		EditStringFieldModel emailModel = (EditStringFieldModel) screenModel
				.getFieldFromId(2130903080, 2131493166);
		if (emailModel.isVisible()
				&& emailModel.isValid()
				&& !StringUTL.isBlank(emailModel.getValue())) {
			MenuItem menuItem = new MenuItem();
			// The email text is both the action's argument and the item's label.
			menuItem.setItemAction(new ActionModel(415, emailModel.getValue()));

			// The icon and title slots use the R.id values of the android.support.compat library.
			menuItem.addIcon(R.id.icon, new Icon(2130837776));
			menuItem.addLabel(R.id.title, new Label(emailModel.getValue()));

			items.add(menuItem);
		}

		return items;
	}

	/**
	 * Redraws the GPS button for the current retrieving flag. While a fetch runs, the progress
	 * indicator and the inner button icon show, and the main icon and arrow are hidden. Afterwards
	 * this is reversed. The method is synchronized with the flag getter and setter on this
	 * instance.
	 */
	public synchronized void updateGpsPosition(FormScreenModel screenModel, FormControlModel controlModel,
			String locationDescription) {
		ButtonFieldModel gpsPosition = (ButtonFieldModel) screenModel
				.getFieldFromId(2131493154);
		boolean startedGps = isStartedGpsRetrieving(controlModel);
		gpsPosition.setProgress(startedGps);
		gpsPosition.getIcon().setVisibility(startedGps ? EVisibility.GONE : EVisibility.VISIBLE);
		gpsPosition.getButton().getIcon().setVisibility(startedGps ? EVisibility.VISIBLE : EVisibility.GONE);

		gpsPosition.setDescription(new Label(locationDescription));
		gpsPosition.setShowArrow(!startedGps);
		gpsPosition.setDirty(true);
	}

	/**
	 * The flag is cleared first, so the updateGpsPosition call below draws the idle button.
	 * setLocation must run before updatePosition, because updatePosition reads the coordinate
	 * fields that setLocation has just set.
	 */
	public void updateGpsPositionFromBackgroundThread(FormScreenModel screenModel, FormControlModel controlModel, LocationModel location) {
		// GPS retrieval has finished
		setStartedGpsRetrieving(controlModel, false);

		// Set new GPS data
		setLocation(screenModel, location);

		updateGpsPosition(screenModel, controlModel, "");
		updatePosition(screenModel, controlModel);
	}


	/**
	 * Returns true when all eight work address text fields are empty. The country picker and the
	 * coordinates are not checked.
	 */
	public boolean isWorkAddressRequired(FormScreenModel screenModel) {
		boolean workplaceAddressMissing =
				screenModel.getFieldFromId(2131493176).isEmpty()
						&& screenModel.getFieldFromId(2131493177).isEmpty()
						&& screenModel.getFieldFromId(2131493178).isEmpty()
						&& screenModel.getFieldFromId(2131493179).isEmpty()
						&& screenModel.getFieldFromId(2131493180).isEmpty()
						&& screenModel.getFieldFromId(2131493181).isEmpty()
						&& screenModel.getFieldFromId(2131493182).isEmpty()
						&& screenModel.getFieldFromId(2131493184).isEmpty();

		return workplaceAddressMissing;
	}

	/**
	 * Copies a looked-up address into the work fields. setValue skips blank parts, so existing
	 * text is kept where the lookup gives nothing.
	 */
	public void updateWorkAddress(FormScreenModel screenModel, AddressModel addressModel) {
		setValue(screenModel, 2131493176, addressModel.getAddressName());
		setValue(screenModel, 2131493177, addressModel.getAddress1());
		setValue(screenModel, 2131493178, addressModel.getStreetNo());
		setValue(screenModel, 2131493179, addressModel.getAddress2());
		setValue(screenModel, 2131493180, addressModel.getAddress3());
		setValue(screenModel, 2131493181, addressModel.getPostNr());
		setValue(screenModel, 2131493182, addressModel.getPostalPlace());
		setValue(screenModel, 2131493184, addressModel.getAddress4());

		// The address model's state value picks the country, and only when it is not blank.
		if (!StringUTL.isBlank(addressModel.getState())) {
			ButtonFieldModel country = (ButtonFieldModel) screenModel
					.getFieldFromId(2131493183);
			CountryUTL.selectCountry(country, addressModel.getState());
		}

		// Update label on work address button
		updateWorkLocationFields(screenModel, (ButtonFieldModel) screenModel
				.getFieldFromId(2131493138));
	}

	/**
	 * A blank value leaves the field untouched and not dirty, so this can never clear a field.
	 */
	private void setValue(FormScreenModel screenModel, int id, String value) {
		if (!StringUTL.isBlank(value)) {
			EditStringFieldModel model = (EditStringFieldModel) screenModel.getFieldFromId(id);
			model.setValue(value);
			model.setDirty(true);
		}
	}

	/**
	 * Reads satellite info only when asked. Otherwise the count stays 0 for the waiting label.
	 * While no fetch is running, the description is set to "".
	 */
	public void updateGpsPositionUpdatingStatus(FormScreenModel screenModel, FormControlModel controlModel, boolean lookForSatellites) {
		int satellites = 0;

		if (lookForSatellites) {
			// Get current satellite info
			satellites = GpsUTL.getCurrentSatellites();
		}

		boolean startedGps = isStartedGpsRetrieving(controlModel);

		updateGpsPosition(screenModel, controlModel, startedGps ? GpsUTL.getWaitingLabel(satellites) : "");
	}

	/**
	 * An absent parameter reads as false, so a new control model starts with no fetch running.
	 */
	public synchronized boolean isStartedGpsRetrieving(FormControlModel controlModel) {
		Boolean started = (Boolean) controlModel.getParameter("com.velreza.handyman.GPS_LOCATION_RETRIEVING");

		return started != null && started.booleanValue();
	}

	/**
	 * The flag lives on the control model, not on this instance, so it follows the form's control
	 * model.
	 */
	public synchronized void setStartedGpsRetrieving(FormControlModel controlModel, boolean started) {
		controlModel.addParameter("com.velreza.handyman.GPS_LOCATION_RETRIEVING", started);
	}

	/**
	 * Builds the customer name buttons and both contact subscreens. The second customer's fields
	 * are all disabled and are not read back by assemble. Every value falls back to "" or null
	 * when orderVO is null.
	 */
	private void updateCustomerNameSubscreen(OrdreVO orderVO, FormScreenModel screenModel,
			FormControlModel controlModel) {
		Icon companyAbcIcon;
		// The icon chosen here is what updateNameField later checks to decide how to label the
		// name button.
		if (orderVO != null && orderVO.getFirmakunde()) {
			companyAbcIcon = new Icon(2130837935);
		} else {
			companyAbcIcon = new Icon(2130837563);
		}

		// Add customers button
		ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
		subscreenData.setSubScreenId(2130903080);
		ButtonFieldModel customerNameButton = new ButtonFieldModel(companyAbcIcon,
				new Label(orderVO != null ? orderVO.getKundeNavn() : ""), subscreenData);
		screenModel.addField(2131493151, customerNameButton);

		// Add label for additional customers
		boolean customer2visible = orderVO != null && orderVO.getFrCustomer2() != 0;

		String customer2LabelString = TerminologyCacheBLL.getInstance().getTerminology().getCustomer2();
		// If the terminology cache gives a blank name, the label falls back to the resource string
		// followed by " 2".
		LabelFieldModel customer2Label = new LabelFieldModel(new Label(StringUTL.isBlank(customer2LabelString) ?
				getString(2131166305) + " 2" : customer2LabelString));
		customer2Label.setVisibility(customer2visible ? EVisibility.VISIBLE : EVisibility.GONE);
		screenModel.addField(2131493152, customer2Label);

		subscreenData = new ButtonFieldModel.SubscreenData();
		subscreenData.setSubScreenId(2130903417);
		ButtonFieldModel customerNameButton2 = new ButtonFieldModel(companyAbcIcon,
				new Label(orderVO != null ? orderVO.getC2_KundeNavn() : ""), subscreenData);

		customerNameButton2.setVisibility(customer2visible ? EVisibility.VISIBLE : EVisibility.GONE);
		screenModel.addField(2131493153, customerNameButton2);

		// Setup contact information subscreen
		FormScreenModel subscreenModel = screenModel.getChildFormScreenModel(2130903080);

		NavigationBarModel navigationBarModel = new NavigationBarModel();
		navigationBarModel.setTitle(getString(2131165578));
		navigationBarModel.setLeftButtonText(getString(2131166305));
		navigationBarModel.setChanged(true);
		subscreenModel.setNavigationBarModel(navigationBarModel);

		// name1Model and name2Model start with AdresseNavn and OrgNummer, but when a VO exists the
		// branch below replaces both labels and values.
		EditStringFieldModel customerNoModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getKundeIdBaksystem() : "");
		EditStringFieldModel name1Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getAdresseNavn() : "");
		EditStringFieldModel name2Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getOrgNummer() : "");

		// For a non-getFirmakunde order, each name field's validator is linked to the other name
		// field.
		if (orderVO != null && !orderVO.getFirmakunde()) {
			name1Model.addOrReplaceValidator(new CustomerNameValidator(name2Model));
			name2Model.addOrReplaceValidator(new CustomerNameValidator(name1Model));
		}

		EditStringFieldModel emailModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getePostAdresse() : "");

		EditStringFieldModel addressNameModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getAdresseNavn() : "");
		EditStringFieldModel addressModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getAdresse1() : "");
		EditStringFieldModel streetModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getGateNummer() : "");
		EditStringFieldModel address2Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getAdresse2() : "");
		EditStringFieldModel address3Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getAdresse3() : "");
		EditStringFieldModel postCodeModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getPostnr() : "");
		EditStringFieldModel townModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getPoststed() : "");
		ButtonFieldModel countryModel = CountryUTL
				.getCountryPicker(orderVO != null ? orderVO.getLand() : null, false, false);
		EditStringFieldModel address4Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getAdresse4() : "");

		// Add to screen model
		subscreenModel.addField(2131493163, customerNoModel);
		subscreenModel.addField(2131493164, name1Model);

		// The customer number shown on this screen is never editable, whatever the mode.
		customerNoModel.setEnabled(false);
		subscreenModel.addField(2131493165, name2Model);

		// Set labels and values for company or name
		if (orderVO != null) {
			if (orderVO.getFirmakunde()) {
				name1Model.setLabel(new Label(2131166206));
				name1Model.setValue(orderVO.getKundeNavn());

				name2Model.setLabel(new Label(2131165718));
				name2Model.setValue(orderVO.getOrgNummer());
			} else {
				String lastName = "";
				String firstName = "";

				// Undoes getCustomerName's "last, first" form. For example, "Smith, Anne" gives
				// last name "Smith" and first name "Anne". The last name is not trimmed. A name
				// with no comma becomes the last name alone, and the first name is left "".
				String[] splitted = orderVO.getKundeNavn().split(",");
				if (splitted.length > 0) {
					lastName = splitted[0];
				}
				if (splitted.length > 1) {
					firstName = splitted[1].trim();
				}

				// The first name goes into name1 and the last name into name2, the order
				// assembleInfo passes to getCustomerName.
				name1Model.setLabel(new Label(2131166255));
				name1Model.setValue(firstName);

				name2Model.setLabel(new Label(2131166144));
				name2Model.setValue(lastName);
			}
		}

		// contact
		subscreenModel.addField(2131493166, emailModel);

		// contact address
		subscreenModel.addField(2131493167, addressNameModel);
		subscreenModel.addField(2131493168, addressModel);
		subscreenModel.addField(2131493169, streetModel);
		subscreenModel.addField(2131493170, address2Model);
		subscreenModel.addField(2131493171, address3Model);

		// Address 3 is hidden but still added, so assembleInfo can still read it.
		if (!_settingsCacheBLL.isUseAddress34()) {
			address3Model.setVisibility(EVisibility.GONE);
		}

		// Group 0 holds the address name and address lines, and group 1 holds postcode, town,
		// country and address 4.
		subscreenModel.addToGroup(0, 2131493167);
		subscreenModel.addToGroup(0, 2131493168);
		subscreenModel.addToGroup(0, 2131493169);
		subscreenModel.addToGroup(0, 2131493170);
		subscreenModel.addToGroup(0, 2131493171);

		subscreenModel.addField(2131493172, postCodeModel);
		subscreenModel.addField(2131493173, townModel);
		subscreenModel.addField(2131493174, countryModel);
		subscreenModel.addField(2131493175, address4Model);

		if (!_settingsCacheBLL.isUseAddress34()) {
			address4Model.setVisibility(EVisibility.GONE);
		}

		subscreenModel.addToGroup(1, 2131493172);
		subscreenModel.addToGroup(1, 2131493173);
		subscreenModel.addToGroup(1, 2131493174);
		subscreenModel.addToGroup(1, 2131493175);

		subscreenModel.getFieldFromId(2131493163).setEnabled(false);

		boolean viewMode = isViewMode(controlModel);

		// Check whether the order is locked
		if (!viewMode && orderVO != null) {
			// A free lock or an edit lock makes this screen read-only even outside view mode.
			OrderLockVO orderLock = _orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre());
			if (orderLock.isFreeOrderLock() || orderLock.isEditLock()) {
				viewMode = true;
			}
		}

		// Update fields
		if (viewMode) {
			name1Model.setEnabled(false);
			customerNoModel.setEnabled(false);
			name2Model.setEnabled(false);
			addressNameModel.setEnabled(false);
			addressModel.setEnabled(false);
			streetModel.setEnabled(false);
			address2Model.setEnabled(false);
			address3Model.setEnabled(false);
			postCodeModel.setEnabled(false);
			townModel.setEnabled(false);
			countryModel.setEnabled(false);
			address4Model.setEnabled(false);
			// Email stays editable when only the lock forced read-only, and is disabled only in
			// real view mode.
			emailModel.setEnabled(!isViewMode(controlModel));
		}

		// Add additional customer's subscreen
		FormScreenModel subscreenModel2 = screenModel
				.getChildFormScreenModel(2130903417);

		// The second customer's screen takes its title from the same terminology value as its
		// label, with the same " 2" fallback.
		navigationBarModel = new NavigationBarModel();
		String title = customer2LabelString;
		navigationBarModel.setTitle(StringUTL.isBlank(title) ?
				getString(2131166305) + " 2" : title);
		navigationBarModel.setLeftButtonText(getString(2131166305));
		navigationBarModel.setChanged(true);
		subscreenModel2.setNavigationBarModel(navigationBarModel);

		// Every field on the second customer's screen is disabled, so it only shows stored values.
		customerNoModel = new EditStringFieldModel(orderVO != null ? orderVO.getC2_KundeIdBaksystem()
				: "");
		customerNoModel.setEnabled(false);
		name1Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_AdresseNavn() : "");
		name1Model.setEnabled(false);
		name2Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_OrgNummer() : "");
		name2Model.setEnabled(false);

		emailModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_ePostAdresse() : "");
		emailModel.setEnabled(false);

		addressNameModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_AdresseNavn() : "");
		addressNameModel.setEnabled(false);
		addressModel = new EditStringFieldModel(orderVO != null ? orderVO.getC2_Adresse1()
				: "");
		addressModel.setEnabled(false);
		streetModel = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_Gatenummer() : "");
		streetModel.setEnabled(false);
		address2Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_Adresse2() : "");
		address2Model.setEnabled(false);
		address3Model = new EditStringFieldModel(orderVO != null ? orderVO
				.getC2_Adresse3() : "");
		address3Model.setEnabled(false);
		postCodeModel = new EditStringFieldModel(orderVO != null ? orderVO.getC2_PostNr()
				: "");
		postCodeModel.setEnabled(false);
		townModel = new EditStringFieldModel(orderVO != null ? orderVO.getC2_Poststed()
				: "");
		townModel.setEnabled(false);
		countryModel = CountryUTL.getCountryPicker(orderVO != null ? orderVO.getC2_Land() : null,
				false, false);
		countryModel.setEnabled(false);
		address4Model = new EditStringFieldModel(orderVO != null ? orderVO.getC2_Adresse4()
				: "");
		address4Model.setEnabled(false);

		// Add to screen
		subscreenModel2.addField(2131493163,
				customerNoModel);
		subscreenModel2.addField(2131493164, name1Model);
		subscreenModel2.addField(2131493165, name2Model);

		// Set labels and values for company or name
		if (orderVO != null) {
			if (orderVO.isC2_Firmakunde()) {
				name1Model.setLabel(new Label(2131166206));
				name1Model.setValue(orderVO.getC2_KundeNavn());
				name2Model.setLabel(new Label(2131165718));
				name2Model.setValue(orderVO.getC2_OrgNummer());
			} else {
				String lastName = "";
				String firstName = "";

				String fullname = orderVO.getC2_KundeNavn();
				// split with limit -1 keeps a trailing empty part. For example, "Smith," gives
				// ["Smith", ""], so splitted[1] exists and the first name becomes "". A name with
				// no comma becomes the last name alone.
				if (fullname.contains(",")) {
					String[] splitted = fullname.split(",", -1);
					lastName = splitted[0].trim();
					firstName = splitted[1].trim();
				} else {
					lastName = fullname;
				}

				// On this screen the last name goes into name1 and the first name into name2.
				name1Model.setLabel(new Label(2131166255));
				name1Model.setValue(lastName);
				name2Model.setLabel(new Label(2131166144));
				name2Model.setValue(firstName);
			}
		}

		// Contact info
		subscreenModel2.addField(2131493166, emailModel);

		// Contact address
		subscreenModel2.addField(2131493167,
				addressNameModel);
		subscreenModel2.addField(2131493168, addressModel);
		subscreenModel2.addField(2131493169, streetModel);
		subscreenModel2.addField(2131493170,
				address2Model);
		subscreenModel2.addField(2131493171,
				address3Model);

		if (!_settingsCacheBLL.isUseAddress34()) {
			address3Model.setVisibility(EVisibility.GONE);
		}

		subscreenModel2.addToGroup(0, 2131493167);
		subscreenModel2.addToGroup(0, 2131493168);
		subscreenModel2.addToGroup(0, 2131493169);
		subscreenModel2.addToGroup(0, 2131493170);
		subscreenModel2.addToGroup(0, 2131493171);

		subscreenModel2.addField(2131493172,
				postCodeModel);
		subscreenModel2.addField(2131493173, townModel);
		subscreenModel2.addField(2131493174,
				countryModel);
		subscreenModel2.addField(2131493175,
				address4Model);

		if (!_settingsCacheBLL.isUseAddress34()) {
			address4Model.setVisibility(EVisibility.GONE);
		}

		subscreenModel2.addToGroup(1, 2131493172);
		subscreenModel2.addToGroup(1, 2131493173);
		subscreenModel2.addToGroup(1, 2131493174);
		subscreenModel2.addToGroup(1, 2131493175);
	}

	/**
	 * Builds the work location button and subscreen from the VO. When the VO is null, it uses
	 * empty strings and a zero position.
	 */
	private void updateWorkLocationSubscreen(OrdreVO orderVO, FormScreenModel screenModel,
			FormControlModel controlModel) {
		String arbAddressName = "";
		String arbAddress1 = "";
		String arbAddress2 = "";
		String arbAddress3 = "";
		String arbAddress4 = "";
		String arbStreetNo = "";
		String arbPostCode = "";
		String arbTown = "";
		String arbCountry = "";
		long arbLatitude = 0;
		long arbLongitude = 0;

		if (orderVO != null) {
			arbAddressName = orderVO.getArbAdresseNavn();
			arbAddress1 = orderVO.getArbeidssted();
			arbAddress2 = orderVO.getArbAdresse2();
			arbAddress3 = orderVO.getArbAdresse3();
			arbAddress4 = orderVO.getArbAdresse4();
			arbStreetNo = orderVO.getArbGateNummer();
			arbPostCode = orderVO.getArbPostnr();
			arbTown = orderVO.getArbPoststed();
			arbCountry = orderVO.getArbLand();
			arbLatitude = orderVO.getArbLatitude();
			arbLongitude = orderVO.getArbLongitude();
		}

		// The button label uses the same formatAddress arguments as updateWorkLocationFields, so
		// labels look the same whether built here or after an edit.
		String address = StringUTL.formatAddress(arbAddressName, arbAddress1, arbStreetNo,
				arbAddress2, arbAddress3, arbPostCode, arbTown, arbAddress4, false, _settingsLocalCacheBLL.hasPostnrForst(), true, true);

		ButtonFieldModel subscreenWorkLocationModel = new ButtonFieldModel(new Label(address),
				new ButtonFieldModel.SubscreenData(2130903081));
		screenModel.addField(2131493138, subscreenWorkLocationModel);

		FormScreenModel subscreenModel = screenModel
				.getChildFormScreenModel(2130903081);

		NavigationBarModel navigationBarModel = new NavigationBarModel();
		navigationBarModel.setTitle(getString(2131166304));
		navigationBarModel.setLeftButtonText(getString(2131166305));
		navigationBarModel.setChanged(true);
		subscreenModel.setNavigationBarModel(navigationBarModel);

		EditStringFieldModel arbAddressNameModel = new EditStringFieldModel(arbAddressName);
		EditStringFieldModel arbAddressModel = new EditStringFieldModel(arbAddress1);
		EditStringFieldModel arbStreetModel = new EditStringFieldModel(arbStreetNo);
		EditStringFieldModel arbAddress2Model = new EditStringFieldModel(arbAddress2);
		EditStringFieldModel arbAddress3Model = new EditStringFieldModel(arbAddress3);
		EditStringFieldModel arbPostCodeModel = new EditStringFieldModel(arbPostCode);
		EditStringFieldModel arbTownModel = new EditStringFieldModel(arbTown);
		ButtonFieldModel arbCountryModel = CountryUTL.getCountryPicker(arbCountry,
				false, false);
		EditStringFieldModel arbAddress4Model = new EditStringFieldModel(arbAddress4);
		// Coordinates are shown as text from MapUTL.formatCoordinate. assembleWorkLocation and
		// updatePosition parse them back with MapUTL.getCoordinate.
		EditStringFieldModel arbLatitudeModel = new EditStringFieldModel(
				MapUTL.formatCoordinate(arbLatitude));
		EditStringFieldModel arbLongitudeModel = new EditStringFieldModel(
				MapUTL.formatCoordinate(arbLongitude));

		subscreenModel.addField(2131493176, arbAddressNameModel);
		subscreenModel.addField(2131493177, arbAddressModel);
		subscreenModel.addField(2131493178, arbStreetModel);
		subscreenModel.addField(2131493179, arbAddress2Model);
		subscreenModel.addField(2131493180, arbAddress3Model);

		if (!_settingsCacheBLL.isUseAddress34()) {
			arbAddress3Model.setVisibility(EVisibility.GONE);
		}

		// Here group 0 starts at address 1; the address name field is added but belongs to no
		// group.
		subscreenModel.addToGroup(0, 2131493177);
		subscreenModel.addToGroup(0, 2131493178);
		subscreenModel.addToGroup(0, 2131493179);
		subscreenModel.addToGroup(0, 2131493180);

		subscreenModel.addField(2131493181, arbPostCodeModel);
		subscreenModel.addField(2131493182, arbTownModel);
		subscreenModel.addField(2131493183, arbCountryModel);
		subscreenModel.addField(2131493184, arbAddress4Model);

		if (!_settingsCacheBLL.isUseAddress34()) {
			arbAddress4Model.setVisibility(EVisibility.GONE);
		}

		subscreenModel.addToGroup(1, 2131493181);
		subscreenModel.addToGroup(1, 2131493182);
		subscreenModel.addToGroup(1, 2131493183);
		subscreenModel.addToGroup(1, 2131493184);

		subscreenModel.addField(2131493185, arbLatitudeModel);

		subscreenModel.addField(2131493186, arbLongitudeModel);

		// The coordinate fields are never editable. Only setLocation changes them, from a GPS
		// result.
		arbLatitudeModel.setEnabled(false);
		arbLongitudeModel.setEnabled(false);

		// Make GPS location visible if available
		if (arbLatitude == 0 && arbLongitude == 0) {
			// A zero position hides both coordinate fields. Because their visibility is what
			// updatePosition checks, this also hides the position labels.
			arbLatitudeModel.setVisibility(EVisibility.GONE);
			arbLongitudeModel.setVisibility(EVisibility.GONE);
		}

		subscreenModel.addToGroup(2, 2131493185);
		subscreenModel.addToGroup(2, 2131493186);

		// Unlike the contact screen, only a free lock forces read-only here; an edit lock leaves
		// the work address editable.
		boolean viewMode = isViewMode(controlModel);

		// Check whether the order is locked
		if (!viewMode && orderVO != null
				&& _orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock()) {
			viewMode = true;
		}

		// Update fields
		if (viewMode) {
			arbAddressNameModel.setEnabled(false);
			arbAddressModel.setEnabled(false);
			arbStreetModel.setEnabled(false);
			arbAddress2Model.setEnabled(false);
			arbAddress3Model.setEnabled(false);
			arbPostCodeModel.setEnabled(false);
			arbTownModel.setEnabled(false);
			arbCountryModel.setEnabled(false);
			arbAddress4Model.setEnabled(false);
		}

		// The subscreen is added to the root again after its fields are filled.
		screenModel.addChildModel(subscreenModel);
	}

	/**
	 * Writes a GPS result into the work coordinate fields and marks them dirty.
	 * updateGpsPositionFromBackgroundThread calls updatePosition afterwards to redraw the labels.
	 */
	public void setLocation(FormScreenModel screenModel, LocationModel location) {
		EditStringFieldModel arbLatitudeModel = (EditStringFieldModel) screenModel
				.getFieldFromId(2131493185);
		EditStringFieldModel arbLongitudeModel = (EditStringFieldModel) screenModel
				.getFieldFromId(2131493186);

		// Each field's visibility follows its own coordinate. A zero latitude hides the latitude
		// field even when the longitude is set, and updatePosition then hides all the position
		// labels.
		arbLatitudeModel.setValue(MapUTL.formatCoordinate(location.getLatitude()));
		arbLongitudeModel.setValue(MapUTL.formatCoordinate(location.getLongitude()));

		// Make GPS location visible if available
		arbLatitudeModel.setVisibility(
				location.getLatitude() != 0 ? EVisibility.VISIBLE : EVisibility.GONE);
		arbLongitudeModel.setVisibility(
				location.getLongitude() != 0 ? EVisibility.VISIBLE : EVisibility.GONE);

		arbLatitudeModel.setDirty(true);
		arbLongitudeModel.setDirty(true);
	}
}
