/*
 * Report fragment for a circuit list that supplies the base report flow with the order XML, an
 * email subject and a file name. orderId comes from AReportFragment and documentId is read here
 * from the arguments. Both ids go to getOrderXml together with the order's type id.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.bll.CircuitListReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;

public class CircuitListReportFragment extends AReportFragment {

    private CircuitListReportBLL circuitListReportBll = new CircuitListReportBLL();
    private long documentId;

    @Override
    public void initAttributes() {
        super.initAttributes();
        this.documentId = getArguments().getLong("IdDocument", 0);
    }

    @Override
    public String getNavigationBarTitle() {
        return this.navigationBarTitle;
    }

    @Override
    public String getNavigationBarBackButtonTitle() {
        return this.navigationBarBackButtonLabel;
    }

    @Override
    protected String getEmailSubject() {
        // The subject is a string resource, then ": ", then the order's customer name.
        return getString(2131166218) + ": " + circuitListReportBll.getCustomerName(orderId);
    }

    @Override
    protected String getFileName() {
        // Special characters are removed from the customer name before it is joined to the prefix
        // with a hyphen.
        String customName = StringUTL.removeFilenameSpecialChars(circuitListReportBll.getCustomerName(orderId));
        return      getString(2131166218) + "-" + customName;
    }

    @Override
    protected String getEmailText() {
        return "";
    }

    @Override
    protected String getXmlReport(boolean getFromFile) throws HandymanException {
        // The XML always comes from the BLL, whatever getFromFile is set to.
        return circuitListReportBll.getOrderXml(orderId, documentId, getTypeId());
    }

    @Override
    protected AReportBLL getReportBll() {
        return circuitListReportBll;
    }

    @Override
    protected long getTypeId() {
        // The type id is looked up through getReportBll, which returns the same BLL instance used
        // for the XML.
        return getReportBll().getOrderTypeId(orderId);
    }
}
