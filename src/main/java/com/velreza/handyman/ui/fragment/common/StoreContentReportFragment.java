/*
 * Produces a store content report for one point in time and one filter. The date is fixed when the
 * fragment is constructed, so the title, the file name and the XML all use the same moment.
 * initAttributes reads the filter from the arguments and defaults to eSMFAll. Its code serves as
 * the type id passed to the XML query.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.StoreContentReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EStoreManagementFilterUTL;

import java.util.Date;

public class StoreContentReportFragment extends AReportFragment {
    private StoreContentReportBLL storeContentReportBll = new StoreContentReportBLL();
    private Date currentDate;
    private EStoreManagementFilterUTL filter;

    public StoreContentReportFragment() {
        // A single timestamp ensures the email subject, the file name and the report content all
        // describe the same date.
        currentDate = new Date();
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        filter = (EStoreManagementFilterUTL) getArguments().getSerializable("com.velreza.handyman.FILTER");
        if (filter == null) filter = EStoreManagementFilterUTL.eSMFAll;
    }

    @Override
    public String getNavigationBarTitle() {
        return getString(R.string.management_store_content);
    }

    @Override
    public String getNavigationBarBackButtonTitle() {
        return getString(R.string.forms_back_button_title);
    }

    @Override
    protected String getEmailSubject() {
        return storeContentReportBll.getTitle(currentDate, false);
    }

    @Override
    protected String getFileName() {
        // The same title source is used with true here and false for the email subject.
        return storeContentReportBll.getTitle(currentDate, true);
    }

    @Override
    protected String getEmailText() {
        return "";
    }

    @Override
    protected String getXmlReport(boolean xsltFromFile) throws HandymanException {
        return storeContentReportBll.getStoreContentXml(currentDate, filter, getTypeId());
    }

    @Override
    protected AReportBLL getReportBll() {
        return storeContentReportBll;
    }

    @Override
    protected long getTypeId() {
        // Relies on initAttributes having set filter, which is never null afterwards.
        return filter.getCode();
    }
}
