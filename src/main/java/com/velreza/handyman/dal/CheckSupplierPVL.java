/*
 * Builds a stock or delivery query for a wholesaler as an XmlEntry tree, posts it over HTTP and
 * parses the XML reply with the Simple XML Persister. getRequestXml picks the request layout from
 * the grossist's file-format enum. checkSupplier sends it through a SOAP or non-SOAP provider and
 * returns the raw body, and the three public query methods turn that body into a StockQuery or
 * OrderLines. Two of them read a SOAP envelope through parseBody, which also copies any fault into
 * the caller's CheckSupplierResult; the first parses the body directly and falls back to an Error
 * element.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.webservice.AWebServiceDAL;
import com.velreza.handyman.dal.webservice.NoSoapRequestProvider;
import com.velreza.handyman.dal.webservice.SoapRequestProvider;
import com.velreza.handyman.dal.webservice.WebServiceResponse;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.GrossistLagerVO;
import com.velreza.handyman.vo.webservice.CheckSupplierResult;
import com.velreza.handyman.vo.webservice.OrderLines;
import com.velreza.handyman.vo.webservice.StockQuery;
import com.velreza.handyman.vo.webservice.WebResponseBody;
import com.velreza.handyman.vo.webservice.WebResponseEnvelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

public class CheckSupplierPVL extends AWebServiceDAL {

    /**
     * Posts request to url with action and returns the response body as a string. soap chooses
     * SoapRequestProvider or NoSoapRequestProvider, and both anonymous subclasses return the same
     * body and a UTF-8 text/xml content type, so any difference in wrapping or headers comes from
     * the chosen base class. request is final so the anonymous classes can capture it.
     */
    public String checkSupplier(String url, String action, final XmlEntry request, boolean soap) throws IOException {
        WebServiceResponse httpResponse = webServiceRequest(soap ? new SoapRequestProvider(url, action) {
            @Override
            public XmlEntry getBodyEntry() {
                return request;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        } : new NoSoapRequestProvider(url, action) {
            @Override
            public XmlEntry getBodyEntry() {
                return request;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        });
        // The raw body is logged before returning, so every reply can be traced in the log even
        // when a caller later fails to parse it.
        String response = httpResponse.getContentString();
        LoggerUTL.d(getClass(), response);
        return response;
    }

    public StockQuery getOtraStockQuery(GrossistFtpVO grossist, String vsFileName, String targetNamespace, GrossistLagerVO grossistLager, BestillingVO bestilling, List<BestillingVareVO> varer, boolean soap, List<XmlEntry> header, boolean isBookingSystem) throws Exception {
        StockQuery stockQueryResponse = null;
        String responseBody = checkSupplier("http://" + grossist.getVsServerIP() + vsFileName, targetNamespace, getRequestXml(grossist, grossistLager, bestilling, varer, header, isBookingSystem), soap);
        try {
            // Persister.read throws rather than returning null when the body does not match, so a
            // null below means this parse failed.
            stockQueryResponse = new Persister().read(StockQuery.class, responseBody);
        } catch (Exception e) {
            LoggerUTL.e(getClass(), e.getMessage());
        }

        if (stockQueryResponse == null) {
            stockQueryResponse = new StockQuery();
            try {
                // Fully qualified so it does not clash with java.lang.Error.
                com.velreza.handyman.vo.webservice.Error error = new Persister().read(com.velreza.handyman.vo.webservice.Error.class, responseBody);
                stockQueryResponse.setError(error);
            } catch (Exception e) {
                LoggerUTL.e(getClass(), e.getMessage());
            }
        }

        return stockQueryResponse;
    }

    /**
     * Uses the same URL scheme, but the reply must be a SOAP envelope. parseBody throws if it is
     * not, and stores the body's fault in supplierResult as a side effect. The stock query is
     * taken from StockQueryResponse first and then from StockResponse, so a reply with both uses
     * the former. With neither, null is returned and the caller should look at
     * supplierResult.fault.
     */
    public StockQuery getAhlsellStockQuery(GrossistFtpVO grossist, String soapAction, String targetNamespace, GrossistLagerVO grossistLager, BestillingVO bestilling, List<BestillingVareVO> varer, boolean soap, CheckSupplierResult supplierResult, List<XmlEntry> header, boolean isBookingSystem) throws Exception {
        String responseBody = checkSupplier("http://" + grossist.getVsServerIP() + soapAction, targetNamespace, getRequestXml(grossist, grossistLager, bestilling, varer, header, isBookingSystem), soap);
        WebResponseBody soapBody = parseBody(responseBody, supplierResult);
        return soapBody.getStockQueryResponse() != null ? soapBody.getStockQueryResponse().getStockQuery() : soapBody.getStockResponse() != null ? soapBody.getStockResponse().getStockQuery() : null;
    }

    /**
     * Returns the order lines of a DeliveryInfoResponse, or null when the body carries none. As
     * with the stock query, supplierResult.fault is set whether or not lines are found.
     */
    public OrderLines getOrderLines(GrossistFtpVO grossist, String soapAction, String targetNamespace, GrossistLagerVO grossistLager, BestillingVO bestilling, List<BestillingVareVO> varer, boolean soap, CheckSupplierResult supplierResult, List<XmlEntry> header, boolean isBookingSystem) throws Exception {
        String responseBody = checkSupplier("http://" + grossist.getVsServerIP() + soapAction, targetNamespace, getRequestXml(grossist, grossistLager, bestilling, varer, header, isBookingSystem), soap);
        WebResponseBody soapBody = parseBody(responseBody, supplierResult);
        return soapBody.getDeliveryInfoResponse() != null ? soapBody.getDeliveryInfoResponse().getDeliveryInfoResult().getOrderLines() : null;
    }

    /**
     * supplierResult must be non-null. Its fault field is overwritten on every call, with null
     * when the body has no fault, so a fault from an earlier call does not survive. On a parse
     * failure the whole response body is logged and the exception is rethrown unchanged.
     */
    private WebResponseBody parseBody(String responseBody, CheckSupplierResult supplierResult) throws Exception {
        WebResponseEnvelope soapEnvelope;
        try {
            soapEnvelope = new Persister().read(WebResponseEnvelope.class, responseBody);
        } catch (Exception e) {
            LoggerUTL.e(getClass(), "Purchase order XML:" + responseBody);
            throw e;
        }
        WebResponseBody soapBody = soapEnvelope.getBody();
        supplierResult.fault = soapBody.getFault();
        return soapBody;
    }

    /**
     * Chooses the request layout from grossist.getFrFilformatVs(). Four formats share the plain
     * StockQuery layout, two have their own builders, and every other format falls to
     * getHandymanRequest. Only that default path uses header, and only the delivery-info builder
     * reads bestilling.
     */
    private XmlEntry getRequestXml(GrossistFtpVO grossist, GrossistLagerVO grossistLager, BestillingVO bestilling,  List<BestillingVareVO> varer, List<XmlEntry> header, boolean isBookingSystem) {
        switch (grossist.getFrFilformatVs()) {
            case eFF_ElektroskandiaWEB:
                return getElektroskndiaRequest(grossist, grossistLager, varer, isBookingSystem);
            case eFF_BrodreneDahlWEB:
                return getBrodreneDahlRequest(grossist, grossistLager, bestilling, varer);
            case eFF_SolarWEB:
            case eFF_BerggardAmundsenWEB:
            case eFF_OnninenNoWEB:
            case eFF_OtraWEB:
                return getNoSoapRequest(grossist, grossistLager, varer, isBookingSystem);
            default:
                return getHandymanRequest(grossist, grossistLager, varer, header, isBookingSystem);
        }

    }

    /**
     * Builds GetStock with the header entries first, then StockQuery holding WareHouseNr (empty
     * text when no warehouse is given) and the Articles list that uses QuantityWanted. header must
     * be non-null because addAll is called on it.
     */
    private XmlEntry getHandymanRequest(GrossistFtpVO grossist, GrossistLagerVO grossistLager, List<BestillingVareVO> varer, List<XmlEntry> header, boolean isBookingSystem) {
        List<XmlEntry> stockQuery = new ArrayList<>();
        stockQuery.add(new XmlEntry("WareHouseNr", grossistLager == null ? "" : grossistLager.getIdFraGrossist()));
        stockQuery.add(getArticleList(varer, isBookingSystem, true));

        List<XmlEntry> getStockEntries = new ArrayList<>();
        getStockEntries.addAll(header);
        getStockEntries.add(new XmlEntry("StockQuery", stockQuery));
        XmlEntry getStock = new XmlEntry("GetStock", getStockEntries);
        Map<String, Object> stockqueryAttr = new HashMap<>();
        // The default namespace on GetStock applies to its children unless they reset xmlns, and
        // getArticleList leaves the Articles wrapper unset on this path.
        stockqueryAttr.put("xmlns", "http://www.epocketsolutions.com/WholesalerService");
        getStock.setLineAttributes(stockqueryAttr);
        return getStock;
    }

    /**
     * Credentials travel as userName and password child elements ahead of the order, whereas the
     * stockquery layout puts them in attributes.
     */
    private XmlEntry getBrodreneDahlRequest(GrossistFtpVO grossist, GrossistLagerVO grossistLager, BestillingVO bestilling, List<BestillingVareVO> varer) {
        XmlEntry getDeliveryInfo = new XmlEntry("GetDeliveryInfo", Arrays.asList(
                new XmlEntry("userName", grossist.getVsBrukerID()),
                new XmlEntry("password", grossist.getVsPassord()),
                getOrder(grossist, bestilling, varer)
        ));
        getDeliveryInfo.setLineAttributes(Collections.singletonMap("xmlns", "http://www.dahl.no/"));
        return getDeliveryInfo;
    }

    /**
     * Every date field, per line and for the whole order, is today's date as yyyy-MM-dd, computed
     * once so all fields agree even if the loop runs past midnight. DeliveryCollected is always
     * "0", and the postal code comes from bestilling.
     */
    private XmlEntry getOrder(GrossistFtpVO grossist, BestillingVO bestilling, List<BestillingVareVO> varer) {
        List<XmlEntry> orderLines = new ArrayList<>();
        final String nowDate = DateUTL.format("yyyy-MM-dd", new Date());
        for (BestillingVareVO bestillingVareVO : varer) {
            // intValue truncates the quantity toward zero, so 2.7 is sent as "2" and 0.5 as "0".
            orderLines.add(new XmlEntry("OrderLine", Arrays.asList(
                    new XmlEntry("ArticleNumber", bestillingVareVO.getVareNummer()),
                    new XmlEntry("OrderQuantity", String.valueOf(Double.valueOf(bestillingVareVO.getAntall()).intValue())),
                    new XmlEntry("DeliveryDate", nowDate)
            )));
        }
        return new XmlEntry("order", Arrays.asList(
                new XmlEntry("CustomerNumber", grossist.getVsKundeNr()),
                new XmlEntry("OrderLines", orderLines),
                new XmlEntry("WantedDeliveryDate", nowDate),
                new XmlEntry("OrderDate", nowDate),
                new XmlEntry("DeliveryCollected", "0"),
                new XmlEntry("DeliveryPostalCode", bestilling.getLevPostNr())
        ));
    }

    /**
     * Puts user, password and the request namespace as attributes on StockQuery, then wraps it in
     * a lower-case stockquery element that carries its own namespace.
     */
    private XmlEntry getElektroskndiaRequest(GrossistFtpVO grossist, GrossistLagerVO grossistLager, List<BestillingVareVO> varer, boolean isBookingSystem) {
        Map<String, Object> credentials = new HashMap<>();
        credentials.put("user", grossist.getVsBrukerID());
        credentials.put("password", grossist.getVsPassord());
        credentials.put("xmlns", "http://Elektroskandia.Handyman.Schemas/StockQueryRequest");

        XmlEntry wareHouseNr = new XmlEntry("WareHouseNr", grossistLager == null ? "" : grossistLager.getIdFraGrossist());
        // xmlns="" takes WareHouseNr out of the default namespace it would inherit from
        // StockQuery, and getArticleList gives ArticleList the same reset.
        wareHouseNr.setLineAttributes(Collections.singletonMap("xmlns", ""));

        // add warehouse nr. if not null
        ArrayList<XmlEntry> subentries = new ArrayList<>();
        // In this layout WareHouseNr is left out entirely when no warehouse is given, rather than
        // sent empty.
        if (grossistLager != null) {
            subentries.add(wareHouseNr);
        }
        subentries.add(getArticleList(varer, isBookingSystem, false));
        XmlEntry stock = new XmlEntry("StockQuery", subentries);
        stock.setLineAttributes(credentials);

        Map<String, Object> stockqueryAttr = new HashMap<>();
        stockqueryAttr.put("xmlns", "http://elektroskandia.no/");
        XmlEntry stockquery = new XmlEntry("stockquery", Arrays.asList(stock));
        stockquery.setLineAttributes(stockqueryAttr);
        return stockquery;
    }

    /**
     * Returns a plain StockQuery with no namespace or credentials. WareHouseNr is always present
     * and is empty when grossistLager is null.
     */
    private XmlEntry getNoSoapRequest(GrossistFtpVO grossist, GrossistLagerVO grossistLager, List<BestillingVareVO> varer, boolean isBookingSystem) {
        List<XmlEntry> stockquery = new ArrayList<>();
        stockquery.add(new XmlEntry("WareHouseNr", grossistLager == null ? "" : grossistLager.getIdFraGrossist()));
        stockquery.add(getArticleList(varer, isBookingSystem, false));
        return new XmlEntry("StockQuery", stockquery);
    }

    /**
     * Builds one Article per line in input order, with ArticleNr, the truncated integer quantity,
     * and ReturnAlternate set to "1" only for the booking system. isHandymanService switches the
     * quantity tag to QuantityWanted and the wrapper to Articles. Otherwise the tags are Quantity
     * and ArticleList, and the wrapper gets xmlns="" so it sits outside the parent's default
     * namespace. An empty varer yields an empty wrapper.
     */
    private XmlEntry getArticleList(List<BestillingVareVO> varer, boolean isBookingSystem, boolean isHandymanService) {
        List<XmlEntry> articles = new ArrayList<>();
        for (BestillingVareVO bestillingVareVO : varer) {
            List<XmlEntry> articleDetails = Arrays.asList(
                    new XmlEntry("ArticleNr", bestillingVareVO.getVareNummer()),
                    new XmlEntry(isHandymanService ? "QuantityWanted" : "Quantity", String.valueOf(((Double) bestillingVareVO.getAntall()).intValue())),
                    new XmlEntry("ReturnAlternate", isBookingSystem ? "1" : "0")
            );
            articles.add(new XmlEntry("Article", articleDetails));
        }

        XmlEntry entry;
        if (isHandymanService) {
            entry = new XmlEntry("Articles", articles);
        } else {
            entry = new XmlEntry("ArticleList", articles);
        }
        if (!isHandymanService) {
            entry.setLineAttributes(Collections.singletonMap("xmlns", ""));
        }
        return entry;
    }
}
