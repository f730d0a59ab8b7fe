/*
 * Turns a server reply listing circuit lists into rows for a data list screen. The XML is
 * deserialized with the Simple XML Persister into GetCircuitLists. Each circuit list then becomes
 * one DataModel with date, order and document name labels plus a PDF icon.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.shortsync.CircuitList;
import com.velreza.handyman.vo.shortsync.GetCircuitLists;

import java.util.Date;

import org.simpleframework.xml.core.Persister;

public class CircuitListsFromServerDataListBLL extends ADataListBLL
{

    public DataListModel getCircuitDataModel(DataListController.DataListParameters parameters, String serverXml) throws HandymanException
    {
        // Blank input, or a reply that deserializes to null, yields null rather than an empty
        // model. Parser failures are rethrown wrapped in HandymanException.
        if (StringUTL.isBlank(serverXml))
        {
            return null;
        }

        // Read GetCircuitLists.
        GetCircuitLists documentsEditFormListReply;
        try
        {
            documentsEditFormListReply = new Persister().read(GetCircuitLists.class, serverXml);
        }
        catch (Exception e)
        {
            throw new HandymanException(e);
        }

        if (documentsEditFormListReply == null)
        {
            return null;
        }

        // The model is pre-sized to the number of circuit lists, and each row is keyed by
        // getiD_OrdreDokument.
        DataListModel data = new DataListModel(documentsEditFormListReply.getCircuitLists().size());

        for (CircuitList circuitList : documentsEditFormListReply.getCircuitLists())
        {
            DataModel itemModel = new DataModel(circuitList.getiD_OrdreDokument());

            // The server date string is parsed and re-formatted as date and time for the first
            // label.
            Date date = DateUTL.getDateTime(circuitList.getDocumentDate());
            itemModel.addLabel(R.id.FormRow_Label1, new Label(DateUTL.getDateTimeString(date)));

            // The second label is built by StringUTL.getOrderPickerButtonText from the order id,
            // back-office id and customer name.
            String customerOrderNumber = StringUTL.getOrderPickerButtonText(circuitList.getOrderID(), circuitList.getOrderBackofficeID(), circuitList.getCustomerName());
            itemModel.addLabel(R.id.FormRow_Label2, new Label(customerOrderNumber));

            itemModel.addLabel(R.id.FormRow_Label3, new Label(circuitList.getDocumentName()));

            Icon icon = new Icon(R.drawable.pdf_icon);
            // The icon takes the size of the PDF icon drawable.
            PictureUTL.PictureSize size = PictureUTL.getPictureSize(R.drawable.pdf_icon);
            icon.setSize(new Icon.Size(size.getWidth(), size.getHeight()));
            itemModel.addIconToGroup(R.id.FormRow_IconsContainer, icon);

            data.addItem(itemModel);
        }

        return data;
    }
}
