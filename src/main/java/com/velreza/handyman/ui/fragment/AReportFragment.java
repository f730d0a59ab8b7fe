/*
 * Base screen that turns XML report data into HTML with an XSLT stylesheet on a background thread
 * and shows the result in a WebView, with toolbar actions to email or print it. initView sets up
 * the WebView and calls initReportView, which hides the view and the email and print buttons,
 * shows the progress bar and runs initReport off the main thread. initReport gets the stylesheet
 * from the subclass's report BLL and the XML from the subclass, then calls generateReport, which
 * also saves the XML and the HTML through the BLL. On success the HTML is kept in the shared
 * report field, loaded into the WebView and the toolbar is rebuilt; on failure an error dialog is
 * shown. The email and print listeners read the same report field, so before the first successful
 * load they work with the empty string it starts as.
 */
package com.velreza.handyman.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.utl.BackgroundThread;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PdfHelperUTL;
import com.velreza.handyman.utl.StringInputStream;
import com.velreza.handyman.utl.StringOutputStream;
import com.velreza.handyman.utl.StringUTL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public abstract class AReportFragment extends GenericFragment {
	
	/**
	 * Pairs the generated HTML text with the file the BLL saved it to; generatePdfReport takes
	 * such a file as its input.
	 */
	public static class ReportInfo {
		
		private String htmlReport;
		
		private File htmlFile;
				
		public ReportInfo(String htmlReport, File htmlFile) {
			this.htmlReport = htmlReport;
			this.htmlFile = htmlFile;
		}
		
		public String getHtmlReport() {
			return htmlReport;
		}
		
		public File getHtmlFile() {
			return htmlFile;
		}
		
	}
	
	protected WebView reportView;
	
	/**
	 * Latest generated HTML, written on the background thread by initReport and read by
	 * onPostExecute and by the email and print listeners.
	 */
	protected String report = "";
		
	/**
	 * Taken from the "IdOrder" argument; Bundle.getLong gives 0 when the key is absent.
	 */
	protected long orderId;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_report;
	}
		
	protected int getProgressBarId() { return R.id.pb_report; }

	/**
	 * Hook for subclasses that must send a different id with the email; by default it is the order
	 * id from the arguments.
	 */
	protected long getOrderIdForEmail() {
		return orderId;
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		// Requires the fragment to have been created with an arguments bundle, since
		// getArguments() is dereferenced directly.
		orderId = getArguments().getLong("IdOrder", 0);
	}
	
	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		
		initNavigationBar(getNavigationBarTitle(), getNavigationBarBackButtonTitle());
		setUpTimerButton(navigationBar);
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		
		// Each toolbar button is set up only if the toolbar model contains it; action 952 maps to
		// the sendEmail listener in ReportClickListenerProvider.
		ButtonModel buttonModel = toolBar.getToolbarModel().getButton(R.id.bt_email);
		if(buttonModel != null) {
			buttonModel.setVisibility(EVisibility.VISIBLE);
			toolBar.setOnClickListener(R.id.bt_email, clickListenerProvider.getClickListener(new ActionModel(952)));
		}
		
		buttonModel = toolBar.getToolbarModel().getButton(R.id.bt_print);
		if(buttonModel != null) {
			// The print button is only shown when PrinterShare is installed
			try {
				// Scans every installed package for the print app; any exception during the lookup
				// is ignored and the button keeps its current visibility, while the click listener
				// is attached either way.
				List<PackageInfo> PackageList = getGenericActivity().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
				for(PackageInfo pack : PackageList)  {
					if(pack.packageName.equals("com.dynamixsoftware.printershare")) {
						buttonModel.setVisibility(EVisibility.VISIBLE);
						break;
					}
				}
			} catch (Exception e) { }
			toolBar.setOnClickListener(R.id.bt_print, clickListenerProvider.getClickListener(new ActionModel(953)));
		}
		
		// Action 954 has no case in ReportClickListenerProvider, so its listener comes from the
		// base provider's default handling.
		buttonModel = toolBar.getToolbarModel().getButton(2131493021);
		if(buttonModel != null) {
			toolBar.setOnClickListener(2131493021, clickListenerProvider.getClickListener(new ActionModel(954)));
		}
		
		toolBar.updateView();
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		reportView = (WebView) findViewById(R.id.wv_report);
		reportView.getSettings().setBuiltInZoomControls(true);
		// supportZoom and useWideViewPort are overridable hooks; both return true here.
		reportView.getSettings().setSupportZoom(supportZoom());
		reportView.getSettings().setUseWideViewPort(useWideViewPort());		
		// Caching is off and the cache is cleared so each load renders the freshly generated HTML
		// and the images beside it rather than cached copies.
		reportView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		reportView.getSettings().setAppCacheEnabled(false);
		reportView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		reportView.clearCache(true);		
		
		// With the default 90 the scale becomes 135 on high-resolution screens and stays 90
		// otherwise; setInitialScale takes a percentage and the cast drops any fraction.
		float initialScale = getInitialScale();
		initialScale = initialScale * (hasHighResolution() ? 1.5f : 1.0f);
		reportView.setInitialScale((int) initialScale);
		// Only this first load hands the fragment itself to BackgroundThread; reloads through
		// initReportView() pass null instead.
		initReportView(true);
	}
	
	protected void initReportView() {
		initReportView(false);		
	}
	
	protected void initReportView(final boolean waitAnimation) {
		beforeLoading();
		// The WebView stays hidden and the progress bar visible until the task succeeds in
		// onPostExecute.
		reportView.setVisibility(View.GONE);
		findViewById(getProgressBarId()).setVisibility(View.VISIBLE);
		LoggerUTL.d(getClass(), "Init report view: " + getType());
		// Errors are returned as the task result instead of thrown, so onPostExecute handles both
		// paths; a null result means success, and runtime exceptions are wrapped as
		// UNKNOWN_RUNTIME_EXCEPTION.
		new BackgroundThread<Void, Void, HandymanException>(waitAnimation ? this : null) {
				

			@Override
			protected HandymanException doInBackgroundThread(Void... params) {
				try {
					initReport();
				} catch (HandymanException e) {
					return e;
				} catch (RuntimeException e) {
					return new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
				}
				return null;
			}
			
			
			@Override
			protected void onPostExecute(HandymanException result) {
				// If the fragment was detached while the task ran, the result is dropped so no
				// views or dialogs are touched.
				if(!isAdded()){
					return;
				}
				if(result == null) {
					// Base URL points to the reports temp directory so relative image paths resolve
					File dummyFile = FileUTL.getTempFile("tmp", FileUTL.REPORTS_TEMPORARY_DIRECTORY);
					String tmpDirectory = dummyFile.getParent();
					String baseUrl = "file://" + tmpDirectory + "/";
					reportView.loadDataWithBaseURL(baseUrl, report, "text/html", "UTF-8", null);
					reportView.setVisibility(View.VISIBLE);
					findViewById(getProgressBarId()).setVisibility(View.GONE);
					// Rebuilding the toolbar brings back the email and print buttons that
					// beforeLoading hid.
					initToolBar();
					updateInfoBar();
				}
				else {
					// On failure the WebView stays hidden and the progress bar stays shown.
					showErrorDialog(result);
				}
			}
		}.executeTask();
		
		// Runs right after the task is started, not after it finishes.
		notifyStateChanged();
	}
	
	/**
	 * Hides email and print while a report loads so they cannot act on stale content; INVISIBLE
	 * keeps their layout space.
	 */
	protected void beforeLoading() {
		ButtonModel model = toolBar.getToolbarModel().getButton(R.id.bt_email);
		if(model!=null) {
			model.setVisibility(EVisibility.INVISIBLE);
		}
		model = toolBar.getToolbarModel().getButton(R.id.bt_print);
		if(model!=null) {
            model.setVisibility(EVisibility.INVISIBLE);
        }
		toolBar.updateView();
	}
	
	public void updateInfoBar() {}
	
	private void initReport() throws HandymanException {
		// The second value of the pair tells whether the stylesheet came from a file, and is
		// passed on to the subclass's getXmlReport.
		Pair<Source, Boolean> xsltPair = getReportBll().getXsltSource(getTypeId());
		Boolean xsltFromFile = xsltPair.second;
		
		String xmlReport = getXmlReport(xsltFromFile);		
		ReportInfo reportInfo = generateReport(getReportBll(), xsltPair, xmlReport);
		if (reportInfo != null) {
			report = reportInfo.getHtmlReport();
		}
	}
	
	/**
	 * The XML is saved before transforming, so it is stored even if the transformation fails; then
	 * the HTML is saved and the custom images it references are loaded. The three JAXP failure
	 * types all become REPORT_GENERATION_EXCEPTION, while HandymanExceptions from the BLL pass
	 * through unchanged.
	 */
	public static ReportInfo generateReport(AReportBLL reportBLL, Pair<Source, Boolean> xsltPair, String xmlReport) throws HandymanException
	{
		try {
			saveXmlReportToFile(reportBLL, xmlReport);
			
			Source xsltSource = xsltPair.first;
			Source xmlSource = new StreamSource(new StringInputStream(xmlReport));

			// A new factory and transformer are built on each call; nothing is cached between
			// reports.
			TransformerFactory transFact = TransformerFactory.newInstance();
			Transformer trans = transFact.newTransformer(xsltSource);
			
			StringOutputStream output = new StringOutputStream();
			StreamResult result = new StreamResult(output);
			
			LoggerUTL.d(AReportFragment.class, "Report: Start transformation");
			trans.transform(xmlSource, result);
			LoggerUTL.d(AReportFragment.class, "Report: End transformation");
			String htmlReport = output.getString();
			File htmlFile = saveHtmlReportToFile(reportBLL, htmlReport);			
			loadUsedCustomImages(reportBLL, htmlReport);
			LoggerUTL.d(AReportFragment.class, "Report: End");
			return new ReportInfo(htmlReport, htmlFile);						
		} catch (TransformerConfigurationException e) {
			throw new HandymanException(e, HandymanExceptionTypeUTL.REPORT_GENERATION_EXCEPTION);
		} catch (TransformerFactoryConfigurationError e) {
			throw new HandymanException(e, HandymanExceptionTypeUTL.REPORT_GENERATION_EXCEPTION);
		} catch (TransformerException e) {
			throw new HandymanException(e, HandymanExceptionTypeUTL.REPORT_GENERATION_EXCEPTION);
		}
	}
	
	/**
	 * The name is cleaned of special characters and its spaces turned into underscores, so "Order
	 * 12" gives "fixed_Order_12.html" and "Order_12.pdf" in the reports temp directory. fixXML
	 * writes a corrected copy of the HTML, and that copy is what gets converted to the PDF.
	 */
	public static File generatePdfReport(String fileName, File htmlFile) {
		String temporaryDirectoryName = FileUTL.REPORTS_TEMPORARY_DIRECTORY;
		
		String attachmentFileName = StringUTL.removeFilenameSpecialChars(fileName).replace(" ", "_");
		File fixedHtmlFile = FileUTL.getTempFile("fixed_" + attachmentFileName + ".html", temporaryDirectoryName);
		File pdfFile = FileUTL.createTempFile(attachmentFileName + ".pdf", temporaryDirectoryName);
		
		return PdfHelperUTL.createPdfFromHtml(PdfHelperUTL.fixXML(htmlFile, fixedHtmlFile), pdfFile);
	}
	
	
	/**
	 * Thin static delegates to the BLL, kept static so generateReport can call them without a
	 * fragment instance.
	 */
	protected static void saveXmlReportToFile(AReportBLL reportBLL, String xmlReport) throws HandymanException {
		reportBLL.saveXmlReportToFile(xmlReport);
	}
	
	protected static File saveHtmlReportToFile(AReportBLL reportBLL, String htmlReport) throws HandymanException {
		return reportBLL.saveHtmlReportToFile(htmlReport);
	}
	
	protected static void loadUsedCustomImages(AReportBLL reportBLL, String report) throws HandymanException{
		reportBLL.loadUsedCustomImages(report);
	}
	
	protected boolean useWideViewPort(){
		return true;
	}

	protected boolean supportZoom() {
		return true;
	}
	
	/**
	 * Percentage used as the WebView's starting zoom before the high-resolution factor is applied.
	 */
	protected int getInitialScale() {
		return 90;			// 90 %
	}

	/**
	 * Used both for the email attachment name, after cleaning, and for the printed HTML file name,
	 * as returned.
	 */
	protected abstract String getFileName();
	
	@Override
	public boolean isGesturesAllowed() {
		return false;
	}
	
	protected abstract String getEmailSubject();
	
	protected abstract String getEmailText();
	
	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		// A result with request code 66 closes this screen; the base class still receives the
		// result afterwards.
		if(requestCode == 66) {
			finish();
		}
		super.handleResults(requestCode, resultCode, data);
	}
	
	protected abstract AReportBLL getReportBll();
	
	protected abstract String getXmlReport(boolean xsltFromFile) throws HandymanException;

	protected abstract long getTypeId();
	
	public abstract String getNavigationBarBackButtonTitle();
	
	@Override
	public abstract String getNavigationBarTitle();
		
	/**
	 * Maps 951 to closing the screen, 952 to email, 953 to print, and every other action id to the
	 * base provider.
	 */
	public class ReportClickListenerProvider extends BaseClickListenerProvider {

		public ReportClickListenerProvider(GenericFragment frag) {
			super(frag);
		}
		
		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			View.OnClickListener onClickListener;
			switch(action.getId()) {
				case 951:
					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					};
					break;
				case 952:
					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends the current HTML with the BLL's attachment map; the attachment
							// name is cleaned the same way as in generatePdfReport.
							sendEmail(getOrderIdForEmail(), report, null, getEmailSubject(), getEmailText(), StringUTL.removeFilenameSpecialChars(getFileName()).replace(" ", "_"), getReportBll().getAttachmentMap(), FileUTL.REPORTS_TEMPORARY_DIRECTORY, true);
						}
					};
					break;
					
				case 953:
					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							File file = null;
							try {
								// Writes the current HTML to a temp file and hands it to the print
								// app through ACTION_VIEW with URI read and write grants; an
								// IOException shows an error dialog and stops.
								file = FileUTL.createTempFile(getFileName() + ".html", FileUTL.REPORTS_TEMPORARY_DIRECTORY);
								FileUTL.copyStream(new StringInputStream(report), new FileOutputStream(file));
							} catch (IOException e) {
								showErrorDialog(new HandymanException(e));
								return ;
							}
							if (file == null) {
								return ;
							}
							Intent i = new Intent(android.content.Intent.ACTION_VIEW);
							i.setPackage("com.dynamixsoftware.printershare");
							i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							i.setDataAndType(FileUTL.getUriFromFile(file, getContext()), "text/html");
							startActivity(i);
						}
					};
					break;
					
				default:
					onClickListener = super.getClickListener(action);
					break;
			}
			return onClickListener;
		}
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ReportClickListenerProvider(this);
	}
	
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
	}

}
