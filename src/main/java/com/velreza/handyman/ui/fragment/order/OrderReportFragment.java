/*
 * Shows the report for one order, with the order's identity taken from the fragment arguments.
 * initAttributes must run first, because every other method relies on the orderId it sets. The
 * XML, the order number and the order type all come from one OrderReportBLL instance.
 */
package com.velreza.handyman.ui.fragment.order;

import com.velreza.handyman.bll.OrderReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.utl.HandymanException;

public class OrderReportFragment extends AReportFragment {
	private boolean showHeader;
	private OrderReportBLL orderReportBll = new OrderReportBLL();

	private String orderReportFile;

	@Override
	public void initAttributes() {
		super.initAttributes();
		// If "IdOrder" is missing, orderId becomes 0, and every later lookup is made with that 0.
		orderId = getArguments().getLong("IdOrder", 0);
		// The header is shown by default; it is hidden only when the argument is explicitly false.
		showHeader = getArguments().getBoolean("com.velreza.handyman.SHOW_HEADER", true);
		orderReportFile = getArguments().getString("OrderReportFile");
	}

	@Override
	public String getNavigationBarTitle() {
		return getString(2131165676);
	}

	@Override
	public String getNavigationBarBackButtonTitle() {
		return getString(2131166337);
	}

	@Override
	protected String getEmailSubject() {
		return getString(2131165401, orderReportBll.getOrderNumber(orderId));
	}

	@Override
	protected String getFileName() {
		return getString(2131165401, orderReportBll.getOrderNumber(orderId));
	}

	@Override
	protected String getEmailText() {
		return "";
	}

	@Override
	protected String getXmlReport(boolean xsltFromFile) throws HandymanException {
		// The xsltFromFile flag is not used here; the report file name from the arguments is
		// passed instead, together with the order type looked up below.
		return orderReportBll.getOrderXml(orderId, showHeader, getTypeId(), orderReportFile);
	}

	@Override
	protected AReportBLL getReportBll() {
		return orderReportBll;
	}

	@Override
	protected long getTypeId() {
		// The type is looked up through the BLL on every call, so each getXmlReport call makes a
		// fresh query.
		return getReportBll().getOrderTypeId(orderId);
	}
}
