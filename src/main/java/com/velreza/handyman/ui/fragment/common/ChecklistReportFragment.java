/*
 * Checklist report screen. It reads the checklist id, name, type and order report file from the
 * arguments and asks ChecklistReportBLL for the checklist XML of the inherited orderId. The title
 * falls back to a generic heading when the name is blank. The email subject, the file name and the
 * email text each include the order number looked up from orderId.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.ChecklistReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;

public class ChecklistReportFragment extends AReportFragment {
	
	private long checklistId;
	private String checklistName;
	private long checklistType;
	private String orderReportFile;
	private ChecklistReportBLL checklistReportBll = new ChecklistReportBLL(); 
	
	@Override
	public void initAttributes() {
		super.initAttributes();
		
		// Both id and type default to 0 when absent, and 0 is the marker getTypeId checks.
		checklistId = getArguments().getLong("checklistId", 0);
		checklistName = getArguments().getString("checklistName");
		checklistType = getArguments().getLong("checklistType");
		orderReportFile = getArguments().getString("OrderReportFile");
	}

	@Override
	public String getNavigationBarTitle() {
		return !StringUTL.isBlank(checklistName) ? checklistName : getString(R.string.heading_sjekkliste);
	}

	@Override
	public String getNavigationBarBackButtonTitle() {
		return getString(R.string.btn_tilbake_sjekkliste);
	}

	@Override
	protected String getEmailSubject() {
		return getString(R.string.btn_tilbake_sjekkliste) + " (" + getString(R.string.ordreNumber) + " " + checklistReportBll.getOrderNumber(orderId)+ ")";
	}

	@Override
	protected String getFileName() {
		// Built the same way as the email subject.
		return  getString(R.string.btn_tilbake_sjekkliste)
				+ " (" + getString(R.string.ordreNumber) + " "
				+ checklistReportBll.getOrderNumber(orderId) + ")";
	}
	
	@Override
	protected String getEmailText() {
		return getString(R.string.sjekkliste_alert) + " "
				+ checklistReportBll.getOrderNumber(orderId);
	}
	

	@Override
	protected String getXmlReport(boolean isSending) throws HandymanException {
		return checklistReportBll.getChecklistXml(orderId, checklistId, getTypeId(), isSending, orderReportFile);
	}

	@Override
	protected AReportBLL getReportBll() {
		return checklistReportBll;
	}

	@Override
	protected long getTypeId() {
		// A type of 0 means none was passed, so it is looked up from the checklist; for example,
		// type 0 with checklistId 12 returns getChecklistTypeId(12), while type 3 is returned
		// unchanged.
		return checklistType == 0 ? checklistReportBll.getChecklistTypeId(checklistId) : checklistType;
	}
}
