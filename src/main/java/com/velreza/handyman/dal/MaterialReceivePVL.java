/*
 * Saves supplier orders and picked items into the local database, and fetches or deletes
 * wholesaler delivery notes either over FTP or through a SOAP wholesaler service. For download and
 * delete, the delivery-note file format chooses the route: eFF_Handyman goes through SOAP requests
 * built from a proxy header plus a body entry, and any other format uses an FTPHelperUTL that
 * getFtpHelper builds per call. Listing notes over FTP first retries deleting files that
 * AppConfigUTL records as used but not deleted. Small lookups turn order numbers, backend ids and
 * organisation numbers into local ids.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;
import android.database.SQLException;

import com.velreza.handyman.bll.CheckSupplierStatusFormBLL;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.BestillingVareRowMapper;
import com.velreza.handyman.dal.mapper.GrossistFTPReceiveRowMapper;
import com.velreza.handyman.dal.mapper.PlukkvareRowMapper;
import com.velreza.handyman.dal.mapper.SyncBestillingRowMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.dal.webservice.AWebServiceDAL;
import com.velreza.handyman.dal.webservice.SoapExceptionHandler;
import com.velreza.handyman.dal.webservice.SoapRequestProvider;
import com.velreza.handyman.dal.webservice.WebServiceRequestProvider;
import com.velreza.handyman.dal.webservice.WebServiceResponse;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.FTPHelperUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.DeliveryNoteVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.GrossistFTPReceiveVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.PlukkvareVO;
import com.velreza.handyman.vo.SyncBestillingVO;
import com.velreza.handyman.vo.getdeliverynote.GetDeliveryNotesResponse;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaterialReceivePVL extends ABaseDAL {

	/**
	 * Maps the order to ContentValues and inserts it into SyncBestilling. A result of -1 is
	 * treated as failure and raised as SYNC_BESTILLING_SAVE_ERROR; any other value is returned as
	 * the new row id.
	 */
	public long insert(SyncBestillingVO bestilling) throws HandymanException {
		ContentValues cv = new SyncBestillingRowMapper().getContentValues(bestilling);

		long bestillingID = insert("SyncBestilling", "", cv);
		if (bestillingID != -1) {
			return bestillingID;
		}
		throw new HandymanException(HandymanExceptionTypeUTL.SYNC_BESTILLING_SAVE_ERROR);
	}

	/**
	 * A null or empty list does nothing. All rows are mapped first and passed to the base insert
	 * in one call. The returned count must equal the number of rows, so inserting 4 of 5 items (4
	 * != 5) raises SYNC_BESTILLING_VARES_SAVE_ERROR.
	 */
	public void insertSyncBestillingVares(List<BestillingVareVO> syncBestillingVares) throws HandymanException {
		if (syncBestillingVares == null || syncBestillingVares.isEmpty()) {
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		BestillingVareRowMapper rowMapper = new BestillingVareRowMapper();
		for (BestillingVareVO syncBestillingVare : syncBestillingVares) {
			values.add(rowMapper.getContentValues(syncBestillingVare));
		}
		int count = 0;
		try {
			count = insert("SyncBestillingVare", "", values);
		} catch (SQLException ex) {
			count = 0;
		}
		if (count != values.size()) {
			throw new HandymanException(HandymanExceptionTypeUTL.SYNC_BESTILLING_VARES_SAVE_ERROR);
		}
	}

	/**
	 * Same steps as insertSyncBestillingVares, but for Plukkvare rows; a short count or an
	 * SQLException raises PLUKKVARES_SAVE_ERROR.
	 */
	public void insertPlukkvares(List<PlukkvareVO> plukkvares) throws HandymanException {
		if (plukkvares == null || plukkvares.isEmpty()) {
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		PlukkvareRowMapper rowMapper = new PlukkvareRowMapper();
		for (PlukkvareVO syncBestillingVare : plukkvares) {
			values.add(rowMapper.getContentValues(syncBestillingVare));
		}
		int count = 0;
		try {
			count = insert("Plukkvare", "", values);
		} catch (SQLException ex) {
			count = 0;
		}
		if (count != values.size()) {
			throw new HandymanException(HandymanExceptionTypeUTL.PLUKKVARES_SAVE_ERROR);
		}
	}

	/**
	 * Reads every row of GrossistFTPReceiveListView; no conditions are added.
	 */
	public List<GrossistFTPReceiveVO> getGrossistFTPReceiveList() {
		Criteria criteria = new Criteria("GrossistFTPReceiveListView", null);
		return queryForList(criteria, new GrossistFTPReceiveRowMapper());
	}

	/**
	 * Always lists over FTP through getReceiptList, whatever the file format, and creates one
	 * DeliveryNoteVO per file name. The full name is kept as the file name, and the display name
	 * has the resolved prefix removed.
	 */
	public List<DeliveryNoteVO> getDeliveryNotes(GrossistFTPReceiveVO grossistFTPReceive) throws HandymanException {
		List<DeliveryNoteVO> deliveryNotes = new ArrayList<DeliveryNoteVO>();
		List<String> receiptList = getReceiptList(grossistFTPReceive);
		String filePrefix = getFilePrefix(grossistFTPReceive);
		// If the prefix is empty, replaceFirst matches the empty string at the start and replaces
		// it with nothing, so names stay unchanged.
		filePrefix = (filePrefix == null) ? "" : filePrefix;
		for (String fileName : receiptList) {
			DeliveryNoteVO deliveryNote = new DeliveryNoteVO();
			// replaceFirst reads the prefix as a regular expression and removes only its first
			// match. For example, prefix "PS000042" on "PS000042_17.xml" gives "_17.xml".
			deliveryNote.setName(fileName.replaceFirst(filePrefix, ""));
			deliveryNote.setFileName(fileName);
			deliveryNotes.add(deliveryNote);
		}
		return deliveryNotes;
	}

	/**
	 * For eFF_Handyman, path is sent as the deliverynoteid of a GetDeliveryNote SOAP call to the
	 * server address and command in grossistFTP, and the raw response body is returned. For any
	 * other format, path is the file name read from the KatalogPakkseddel directory over FTP, the
	 * elapsed time is logged, and a leading UTF-8 byte order mark is stripped.
	 */
	public String downloadFile(GrossistFTPReceiveVO grossistFTPReceive, GrossistFtpVO grossistFTP, String path) throws HandymanException {
		String fileContent;
		if (EFileFormatUTL.eFF_Handyman.equals(grossistFTPReceive.getFrFilformatPakkseddel())) {
			List<XmlEntry> header = new CheckSupplierStatusFormBLL().getHandymanProxyHeader(grossistFTP);

			Map<String, Object> soapBodyAttributes = new HashMap<String, Object>();
			soapBodyAttributes.put("xmlns", "http://service.example/WholesalerService");

			// The header is copied into a new list before deliverynoteid is appended, so the list
			// returned by getHandymanProxyHeader gets no extra entry.
			List<XmlEntry> newEntries = new ArrayList<XmlEntry>(header);
			newEntries.add(new XmlEntry("deliverynoteid", path));

			final XmlEntry getDeliveryNote = new XmlEntry("GetDeliveryNote", newEntries);
			// The xmlns attribute puts the body element in the wholesaler service namespace.
			getDeliveryNote.setLineAttributes(soapBodyAttributes);

			WebServiceRequestProvider getDeliveryNoteRequestProvider = new SoapRequestProvider(
					"http://" + grossistFTP.getVsServerIP() + grossistFTP.getVsKommando() + "?op=GetDeliveryNote",
					"http://service.example/WholesalerService/GetDeliveryNote") {

				@Override
				public XmlEntry getBodyEntry() {
					return getDeliveryNote;
				}

				@Override
				public String getContentType() {
					return "text/xml; charset=utf-8";
				}
			};

			try {
				// An empty anonymous subclass supplies an instance on which to call
				// webServiceRequest.
				WebServiceResponse getDeliveryNoteResponse = new AWebServiceDAL() {
				}.webServiceRequest(getDeliveryNoteRequestProvider);

				fileContent = getDeliveryNoteResponse.getContentString();

			} catch (IOException e) {
				// I/O failures are wrapped in HandymanException, the only checked exception this
				// method declares.
				throw new HandymanException(e);
			}

		} else {
			
			long time1 = new Date().getTime();
			
			fileContent = getFtpHelper(grossistFTPReceive).retrieveFile(grossistFTPReceive.getKatalogPakkseddel(), path);
			
			LoggerUTL.d(getClass(), String.format("downloadFile time: %d milliseconds",  new Date().getTime() - time1));
			fileContent = removeByteOrderMark(fileContent);
		}
		
		return fileContent;
	}

	private String removeByteOrderMark(String fileContent) {
		fileContent = removeUTF8ByteOrderMark(fileContent);
		return fileContent;
	}

	/**
	 * The bytes EF BB BF decoded as ISO-8859-1 give one char per byte, which is the
	 * three-character form a UTF-8 byte order mark takes when UTF-8 text is read as Latin-1. Only
	 * that form is matched, and when the content starts with it, the first three chars are
	 * dropped. fileContent must not be null.
	 */
	private String removeUTF8ByteOrderMark(String fileContent) {
		try {
			String utf8BOM = new String(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, "iso-8859-1");
			if (fileContent.startsWith(utf8BOM)) {
				fileContent = fileContent.substring(3);
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support ISO-8859-1, so this branch is not expected to run;
			// if it does, the content is returned unchanged.
			LoggerUTL.e(getClass(), "Cannot remove BOM", e);
		}
		return fileContent;
	}

	/**
	 * Returns IdOrdre of the Ordre row whose Ordrenummer equals ordreNr, read as a long by the
	 * anonymous row mapper.
	 */
	public Long getOrderId(String ordreNr) {
		Criteria criteria = new Criteria("Ordre", null);
		criteria.add(Criteria.getEqual("Ordrenummer", ordreNr));
		Long idOrdre = queryForObject(criteria, new IRowMapperDCL<Long>() {
			@Override
			public Long mapRow(ResultSetDCL resultSet, long rowNum) {
				return resultSet.getLong("IdOrdre");
			}

		});
		return idOrdre;
	}

	/**
	 * Returns LagerNr from the LagerView row whose IdBaksystem equals externalID.
	 */
	public Long getLagerNr(String externalID) {
		Criteria criteria = new Criteria("LagerView", null);
		criteria.add(Criteria.getEqual("IdBaksystem", externalID));
		Long LagerNr = queryForObject(criteria, new IRowMapperDCL<Long>() {
			@Override
			public Long mapRow(ResultSetDCL resultSet, long rowNum) {
				return resultSet.getLong("LagerNr");
			}

		});
		return LagerNr;
	}

	/**
	 * Returns ID_Grossist of the Grossist row whose OrgNummer equals organizationId.
	 */
	public Long getGrossistId(String organizationId) {
		Criteria criteria = new Criteria("Grossist", null);
		criteria.add(Criteria.getEqual("OrgNummer", organizationId));
		Long grossistId = queryForObject(criteria, new IRowMapperDCL<Long>() {
			@Override
			public Long mapRow(ResultSetDCL resultSet, long rowNum) {
				return resultSet.getLong("ID_Grossist");
			}

		});
		return grossistId;
	}

	/**
	 * Leftover used files are deleted before the listing, so they do not show up among the file
	 * names. deleteUsedFiles opens and closes its own connection. The logged time covers both the
	 * cleanup and the listing.
	 */
	public List<String> getReceiptList(GrossistFTPReceiveVO grossistFTPReceive) throws HandymanException {
		long time1 = new Date().getTime();
		FTPHelperUTL fTPHelperUTL = getFtpHelper(grossistFTPReceive);
		deleteUsedFiles(fTPHelperUTL, grossistFTPReceive.getKatalogPakkseddel());
		List<String> result = fTPHelperUTL.fileNames(grossistFTPReceive.getKatalogPakkseddel());
		LoggerUTL.d(getClass(), String.format("getReceiptList time: %d milliseconds",  new Date().getTime() - time1));
		return result;
	}

	/**
	 * Routes by file format: eFF_Handyman deletes through the SOAP service with fileName as the
	 * note id, and other formats delete fileName from KatalogPakkseddel over FTP and log the
	 * elapsed time.
	 */
	public boolean deleteReceipt(GrossistFTPReceiveVO grossistFTPReceive, GrossistFtpVO grossistFTP, String fileName) throws HandymanException {
		boolean result;
		if (EFileFormatUTL.eFF_Handyman.equals(grossistFTPReceive.getFrFilformatPakkseddel())) {
			result = deleteHandymanDeliveryNote(grossistFTP, fileName);
		} else {
			long time1 = new Date().getTime();
			result = getFtpHelper(grossistFTPReceive).deleteFile(grossistFTPReceive.getKatalogPakkseddel(), fileName);
			LoggerUTL.d(getClass(), String.format("deleteReceipt time: %d milliseconds",  new Date().getTime() - time1));
		}
		return result;
	}

	/**
	 * A new helper is built on every call from the server address, user id and password of the
	 * receive settings, with the resolved file prefix set on it.
	 */
	protected FTPHelperUTL getFtpHelper(GrossistFTPReceiveVO grossistFTPReceive) {
		FTPHelperUTL result = new FTPHelperUTL(grossistFTPReceive.getServerIP(), null, grossistFTPReceive.getBrukerID(), grossistFTPReceive.getPassord(), null);
		result.setFilePrefix(getFilePrefix(grossistFTPReceive));
		return result;
	}

	// Pattern match to see if the filename contains @ and count of digits defining expected string length
	private final static Pattern fileNamePrefixPattern = Pattern.compile("([@][\\d]+)");

	private String getFilePrefix(GrossistFTPReceiveVO grossistFTPReceive) {
		String result = grossistFTPReceive.getFilprefiks();
		Matcher m = fileNamePrefixPattern.matcher(result);

		StringBuffer sb = new StringBuffer();

		if (m.find()) {
			Long employeeID = SettingsCacheBLL.getInstance().getEmployeeId();
			EmployeeVO emp = EmployeeCacheBLL.getInstance().getEmployeeById(employeeID);
			String replacement = emp.getIdBaksystem();

			// group(1) is '@' followed by digits, and substring(1) drops the '@'. A digit run
			// larger than an int makes Integer.valueOf throw NumberFormatException.
			int substringLength = Integer.valueOf(m.group(1).substring(1));
			if (replacement.length() < substringLength) {
				char arr[] = new char[substringLength - replacement.length()];
				Arrays.fill(arr, '0');
				replacement = String.copyValueOf(arr) + replacement;
			}
			// appendReplacement copies the text before the token and then the replacement, in
			// which '$' and '\' are read as group references and escapes.
			m.appendReplacement(sb, replacement.substring(0, substringLength));
		}

		// appendTail adds everything after the token, or the whole input when no token was found.
		m.appendTail(sb);
		result = sb.toString();
		return result;
	}

	/**
	 * Sends a GetDeliveryNotes SOAP request that carries only the proxy header. Notes are built
	 * only when the status is 200 and the body contains the response element; each id becomes both
	 * the name and the file name. Otherwise the response goes to SoapExceptionHandler, and if that
	 * returns normally, an empty list is returned.
	 */
	public List<DeliveryNoteVO> getHandymanDeliveryNotes(GrossistFtpVO grossistFTP) throws HandymanException {
		List<XmlEntry> header = new CheckSupplierStatusFormBLL().getHandymanProxyHeader(grossistFTP);

		Map<String, Object> soapBodyAttributes = new HashMap<String, Object>();

		final XmlEntry getDeliveryNotes = new XmlEntry("GetDeliveryNotes", header);
		soapBodyAttributes.put("xmlns", "http://service.example/WholesalerService");
		getDeliveryNotes.setLineAttributes(soapBodyAttributes);

		WebServiceRequestProvider getDeliveryNotesRequestProvider = new SoapRequestProvider(
				"http://" + grossistFTP.getVsServerIP() + grossistFTP.getVsKommando() + "?op=GetDeliveryNotes",
				"http://service.example/WholesalerService/GetDeliveryNotes") {

			@Override
			public XmlEntry getBodyEntry() {
				return getDeliveryNotes;
			}

			@Override
			public String getContentType() {
				return "text/xml; charset=utf-8";
			}
		};

		List<DeliveryNoteVO> result = new ArrayList<DeliveryNoteVO>();

		try {
			WebServiceResponse getDeliveryNotesResponse = new AWebServiceDAL() {
			}.webServiceRequest(getDeliveryNotesRequestProvider);

			String content = getDeliveryNotesResponse.getContentString();

			if (getDeliveryNotesResponse.getStatusCode() == HttpStatus.SC_OK && content.contains("GetDeliveryNotesResponse")) {
				GetDeliveryNotesResponse getDNotesR = (GetDeliveryNotesResponse) TravelLogServiceUTL.parseMessage(content, "GetDeliveryNotesResponse",
						GetDeliveryNotesResponse.class);

				// Null ids produce an empty list.
				if (getDNotesR.getIds() != null) {
					for (String id : getDNotesR.getIds()) {
						DeliveryNoteVO deliveryNoteVO = new DeliveryNoteVO();
						deliveryNoteVO.setFileName(id);
						deliveryNoteVO.setName(id);
						result.add(deliveryNoteVO);
					}
				}

			} else {
				new SoapExceptionHandler().handle(getDeliveryNotesResponse);
			}
		} catch (IOException e) {
			throw new HandymanException(e);
		}

		return result;
	}

	/**
	 * Builds a DeleteDeliveryNote request with id as deliverynoteid. Success is judged only from
	 * the body text: any response whose content lacks "Fault" counts as deleted, whatever its HTTP
	 * status.
	 */
	public boolean deleteHandymanDeliveryNote(GrossistFtpVO grossistFTP, final String id) throws HandymanException {
		List<XmlEntry> header = new CheckSupplierStatusFormBLL().getHandymanProxyHeader(grossistFTP);

		Map<String, Object> soapBodyAttributes = new HashMap<String, Object>();
		soapBodyAttributes.put("xmlns", "http://service.example/WholesalerService");

		List<XmlEntry> newEntries = new ArrayList<XmlEntry>(header);
		newEntries.add(new XmlEntry("deliverynoteid", id));

		final XmlEntry getDeliveryNote = new XmlEntry("DeleteDeliveryNote", newEntries);
		getDeliveryNote.setLineAttributes(soapBodyAttributes);

		WebServiceRequestProvider deleteDeliveryNoteRequestProvider = new SoapRequestProvider(
				"http://" + grossistFTP.getVsServerIP() + grossistFTP.getVsKommando() + "?op=DeleteDeliveryNote",
				"http://service.example/WholesalerService/DeleteDeliveryNote") {

			@Override
			public XmlEntry getBodyEntry() {
				return getDeliveryNote;
			}

			@Override
			public String getContentType() {
				return "text/xml; charset=utf-8";
			}
		};

		try {
			WebServiceResponse deleteDeliveryNoteResponse = new AWebServiceDAL() {
			}.webServiceRequest(deleteDeliveryNoteRequestProvider);

			String content = deleteDeliveryNoteResponse.getContentString();

			return !content.contains("Fault");

		} catch (IOException e) {
			throw new HandymanException(e);
		}
	}

	/**
	 * Retries removal of notes that AppConfigUTL records as used but not yet deleted. A name
	 * leaves the set only when isFileOnFtp then reports it gone, so files that still exist are
	 * kept for a later attempt. The reduced set is written back; for example, {a, b} where b
	 * survives removal is saved as {b}.
	 */
	private void deleteUsedFiles(FTPHelperUTL ftpHelper, String currentDirectory) throws HandymanException {
		Set<String> fileNames = AppConfigUTL.getInstance().getDeliveryNoteUsedNotDeleted();
		if (fileNames == null || fileNames.isEmpty()) {
			return;
		}
		// The connection is opened only when there is work and is closed in finally even if a
		// removal throws. In that case the set is not written back.
		ftpHelper.open();
		try {
		ftpHelper.setWorkingDirectory(currentDirectory);
		Iterator<String> iterator = fileNames.iterator();
		while (iterator.hasNext()) {
			String deliveryNote = iterator.next();
			ftpHelper.removeFile(deliveryNote);
			if (!ftpHelper.isFileOnFtp(deliveryNote)) {
				// Removing through the iterator lets the set shrink while it is being walked
				// without a ConcurrentModificationException.
				iterator.remove();
			}
		}
		} finally {
			ftpHelper.close();
		}
		AppConfigUTL.getInstance().setDeliveryNoteUsedNotDeleted(fileNames);
	}
}
