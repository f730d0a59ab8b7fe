/*
 * Shared base for document lists. It gives subclasses a DocumentsPVL created per instance and
 * builds the icon list for a document type. It also keeps the list/grid choice in AppConfigUTL in
 * step with the filter radio group: preselectTab reads the stored mode into the group, and
 * storeDocumentsListMode writes the group's choice back.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.DocumentsPVL;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;

import java.util.ArrayList;
import java.util.List;

public abstract class ADocumentsListBLL extends ADataListBLL {

    protected DocumentsPVL documentsPVL;

    public ADocumentsListBLL() {
        documentsPVL = new DocumentsPVL();
    }

    /**
     * Returns a one-element list. The image comes from the document type, but the size always
     * comes from R.drawable.document, so every type icon is drawn at that one size.
     */
    public static List<Icon> getTypeIcon(EDocumentTypeUTL docType) {
        List<Icon> icons = new ArrayList<Icon>();
        Icon icon = new Icon(docType.getIcon());
        PictureUTL.PictureSize size = PictureUTL.getPictureSize(R.drawable.document);
        icon.setSize(new Icon.Size(size.getWidth(), size.getHeight()));
        icons.add(icon);

        return icons;
    }

    protected void preselectTab(RadioGroupModel filterModel) {
        // 0 = list mode, 1 = grid mode
        boolean listMode = AppConfigUTL.getInstance().getDocumentsListMode() == 0L;
        // Any stored value other than 0, not only 1, selects the grid tab.
        if (listMode) {
            filterModel.setChecked(FilterButtonModel.DOCUMENTS_LIST_MODE.getId());
        } else {
            filterModel.setChecked(FilterButtonModel.DOCUMENTS_GRID_MODE.getId());
        }
    }


    public void storeDocumentsListMode(RadioGroupModel filterModel) {
        // Anything not checked as list mode, including no selection, is stored as 1 (grid).
        if (filterModel.getChecked() == FilterButtonModel.DOCUMENTS_LIST_MODE.getId()) {
            AppConfigUTL.getInstance().setDocumentsListMode(0L);
        } else {
            AppConfigUTL.getInstance().setDocumentsListMode(1L);
        }
    }


}
