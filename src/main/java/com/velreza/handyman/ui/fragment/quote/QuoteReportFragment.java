/*
 * Shows the report of a single quote, built from XML that QuoteReportBLL produces at the quote's
 * current document detail level. The settings toolbar button opens a popup for picking that level;
 * a choice is written to QuoteCacheBLL and the report is redrawn. In accept mode, the accept
 * button either opens a signature form first, when the settings require a signature, or accepts
 * directly. Accepting renders the report to PDF on a background task, hands it to the BLL and
 * finishes the fragment with an ACCEPTED flag. The static PDF builder reads only the cache and the
 * BLL, so it can run without a fragment instance.
 */
package com.velreza.handyman.ui.fragment.quote;

import android.app.Activity;
import android.os.Bundle;
import android.support.compat.R;
import android.util.Pair;
import android.view.View;

import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.QuoteReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.order.QuoteDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.ui.view.ToolbarMenuPopupWindow;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;

public class QuoteReportFragment extends AReportFragment {
	private long quoteId;
	/**
	 * Defaults to false: the accept button stays hidden unless the caller sets ACCEPT_MODE.
	 */
	private boolean acceptMode;
	/**
	 * Defaults to true when the caller gives no SHOW_HEADER argument.
	 */
	private boolean showHeader;
	private QuoteReportBLL quoteReportBll = new QuoteReportBLL();
	private QuoteEditBLL quoteEditBLL = new QuoteEditBLL();

	@Override
	public void initAttributes() {
		super.initAttributes();
		quoteId = getArguments().getLong("IdQuote", 0);
		acceptMode = getArguments().getBoolean("com.velreza.handyman.ACCEPT_MODE", false);
		showHeader = getArguments().getBoolean("com.velreza.handyman.SHOW_HEADER", true);
	}

	@Override
	public String getNavigationBarTitle() {
		return getString(2131166662);
	}
	
	@Override
	public String getNavigationBarBackButtonTitle() {
		return getString(2131166662);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();

		ButtonModel acceptButton = toolBar.getToolbarModel()
				.getButton(2131494356);
		// The accept button is optional in the layout; when present, it is shown only in accept
		// mode and wired to action 551.
		if (acceptButton != null) {
			acceptButton.setVisibility(acceptMode ? EVisibility.VISIBLE
					: EVisibility.GONE);
			toolBar.setOnClickListener(2131494356,
					clickListenerProvider.getClickListener(new ActionModel(
							551)));
		}
		
		ButtonModel settingsButton = toolBar.getToolbarModel().getButton(2131493020);
		// The settings button opens the detail-level popup through action 955.
		if (settingsButton != null) {
			settingsButton.setVisibility(EVisibility.VISIBLE);
			toolBar.setOnClickListener(2131493020, clickListenerProvider.getClickListener(new ActionModel(955)));
		}
	}

	@Override
	protected String getEmailSubject() {
		// The subject and the file name use the same format string filled with the quote number,
		// so the attachment name matches the subject.
		return getString(2131166659,
				quoteReportBll.getQuoteNumber(quoteId));
	}

	@Override
	protected String getFileName() {
		return getString(2131166659,
				quoteReportBll.getQuoteNumber(quoteId));
	}

	@Override
	protected String getEmailText() {
		return "";
	}

	@Override
	protected String getXmlReport(boolean xsltFromFile)
			throws HandymanException {
		// The xsltFromFile flag is not used here; the detail level comes from getTypeId, which
		// reads the cache on every call.
		return quoteReportBll.getQuoteXml(quoteId, acceptMode, getTypeId(), showHeader);
	}

	/**
	 * Builds the PDF in four steps: read the detail level from the cache, fetch the XSLT source
	 * and the XML, render them to HTML, then convert the HTML to PDF. Progress is reported as 10
	 * of 100 before rendering and 40 of 100 after. A null render result becomes a
	 * REPORT_GENERATION_EXCEPTION. The file name is built with ResourceUTL instead of getString,
	 * because no fragment is available here.
	 */
	public static File generateQuotePdfReport(long quoteId, boolean acceptMode, boolean showHeader, ProgressMonitor progressMonitor) throws HandymanException {
		QuoteReportBLL quoteReportBLL = new QuoteReportBLL();

		long type = QuoteCacheBLL.getInstance().getQuote(quoteId).getDocumentDetails().getCode();

		Pair<Source, Boolean> xsltPair = quoteReportBLL.getXsltSource(type);
		String xml = quoteReportBLL.getQuoteXml(quoteId, acceptMode, type, showHeader);
		progressMonitor.onProgressChanged(ResourceUTL.getString(2131165461), ResourceUTL.getString(2131166113), 10, 100);
		ReportInfo reportInfo = generateReport(quoteReportBLL, xsltPair, xml);
		
		if (reportInfo == null) {
			throw new HandymanException(HandymanExceptionTypeUTL.REPORT_GENERATION_EXCEPTION);
		}
		
		progressMonitor.onProgressChanged(ResourceUTL.getString(2131165461), ResourceUTL.getString(2131166113), 40, 100);
		
		String filename = ResourceUTL.getString(2131166659, QuoteCacheBLL.getInstance().getQuoteNumber(quoteId));
		return generatePdfReport(filename, reportInfo.getHtmlFile());
	}
	
	@Override
	protected AReportBLL getReportBll() {
		return quoteReportBll;
	}

	@Override
	protected int getLayoutId() {
		return 2130903403;
	}

	@Override
	protected long getTypeId() {
		// Read fresh from the cache on each call, so a level changed by action 956 applies the
		// next time the report is built.
		return QuoteCacheBLL.getInstance().getQuote(quoteId).getDocumentDetails().getCode();
	}
	
	@Override
	protected boolean showTimerButton() {
		return false;
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle result) {
		// The base class handles the result first; the two codes below are only acted on when the
		// result is RESULT_OK.
		super.handleResults(requestCode, resultCode, result);
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Code 201 returns from the signature form opened by action 558; the signature is
				// done, so acceptance proceeds.
				case 201 :
					acceptQuote();
					break;
					
				case 516 :
					// Approval is delegated to QuoteDataListFragment. The callback closes this
					// report before that helper's sync step runs.
					QuoteDataListFragment.approveQuote(quoteId, this, quoteEditBLL, getNavigationBarBackButtonTitle(), new QuoteDataListFragment.BeforeTheSync() {
						@Override
						public void execute() {
							QuoteReportFragment.this.finish();
						}
					});
					break;
			}
		}
	}

	public void acceptQuote() {
		// doInBackground catches every exception and returns it instead of throwing, wrapping
		// runtime exceptions as UNKNOWN_ERROR, so onPostExecute always decides between finishing
		// and showing an error. The PDF is always built with acceptMode false and showHeader true,
		// whatever this fragment's own flags are. Progress runs 0, 10, 40, 100.
		new ProgressAsyncTask<Void, HandymanException>(new ProgressDialog(getGenericActivity())) {
			@Override
			protected HandymanException doInBackground(Void... params) {
				getProgressMonitor().onProgressChanged(ResourceUTL.getString(2131165461), ResourceUTL.getString(2131166113), 0, 100);
				try {
					File quoteReportFile = generateQuotePdfReport(quoteId, false, true, getProgressMonitor());
					quoteReportBll.acceptQuote(quoteId, quoteReportFile);
					getProgressMonitor().onProgressChanged(ResourceUTL.getString(2131165461), ResourceUTL.getString(2131166113), 100, 100);
				} catch (HandymanException e) {
					return e;
				} catch (RuntimeException e) {
					return new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_ERROR);
				}
				return null;
			}

			@Override
			protected void onPostExecute(HandymanException exception) {
				super.onPostExecute(exception);
				if (exception == null) {
					// On success the fragment's own argument bundle goes back to the caller with
					// ACCEPTED set to true and RESULT_OK.
					Bundle result = getArguments();
					result.putSerializable("com.velreza.handyman.ACCEPTED", true);
					finish(Activity.RESULT_OK, result);
				}
				else {
					showStaticErrorDialog(exception);
				}
			}
		}.executeTask();
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new QuoteReportClickListenerProvider(this);
	}
	
	protected class QuoteReportClickListenerProvider extends ReportClickListenerProvider {

		public QuoteReportClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener listener;
			switch (actionModel.getId()) {
			// Builds one menu item for each of the three detail levels, and each carries action
			// 956 with its level. Items that are not selected get icon 0. The popup uses this
			// fragment's click provider, so a tap is handled by case 956 below.
			case 955:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EQuoteOrderDocumentDetailsUTL reportType = QuoteCacheBLL.getInstance().getQuote(quoteId).getDocumentDetails();

						List<MenuItem> items = new ArrayList<>();

						// the current document detail level is marked with the selection icon
						MenuItem menuItem = new MenuItem();
						menuItem.setItemAction(new ActionModel(956, EQuoteOrderDocumentDetailsUTL.GRAND_TOTAL));
						menuItem.addIcon(R.id.icon, new Icon(EQuoteOrderDocumentDetailsUTL.GRAND_TOTAL.equals(reportType) ? 2130837736 : 0));
						menuItem.addLabel(R.id.title, new Label(2131166499));
						items.add(menuItem);

						menuItem = new MenuItem();
						menuItem.setItemAction(new ActionModel(956, EQuoteOrderDocumentDetailsUTL.TOTALS_AND_GRAND_TOTAL));
						menuItem.addIcon(R.id.icon, new Icon(EQuoteOrderDocumentDetailsUTL.TOTALS_AND_GRAND_TOTAL.equals(reportType) ? 2130837736 : 0));
						menuItem.addLabel(R.id.title, new Label(2131166498));
						items.add(menuItem);

						menuItem = new MenuItem();
						menuItem.setItemAction(new ActionModel(956, EQuoteOrderDocumentDetailsUTL.ALL_DETAILS_AND_TOTALS_AND_GRAND_TOTAL));
						menuItem.addIcon(R.id.icon, new Icon(EQuoteOrderDocumentDetailsUTL.ALL_DETAILS_AND_TOTALS_AND_GRAND_TOTAL.equals(reportType) ? 2130837736 : 0));
						menuItem.addLabel(R.id.title, new Label(2131166454));
						items.add(menuItem);

						new ToolbarMenuPopupWindow(QuoteReportFragment.this.getGenericActivity(),
								getString(2131166241),
								items,
								QuoteReportFragment.this.clickListenerProvider).showAsDropDown(QuoteReportFragment.this.toolBar);
					}
				};
				break;
			case 956:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Attribute 0 of the action holds the chosen level. It is stored in the
						// cache, and initReportView then rebuilds the report, which picks the
						// level up through getTypeId.
						EQuoteOrderDocumentDetailsUTL reportType = (EQuoteOrderDocumentDetailsUTL) getSerializable(actionModel, 0);
						QuoteCacheBLL.getInstance().changeDocumentDetails(quoteId, reportType);
						initReportView();
					}
				};
				break;
			case 551:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Goes through action 558 and the signature form when the settings require
						// a customer signature; otherwise the quote is accepted at once.
						if (SettingsCacheBLL.getInstance().getSettings().isMobileQuoteCustomerSignatureRequired()) {
							QuoteReportFragment.this.executeAction(new ActionModel(558));
						}
						else
							acceptQuote();
					}
				};
				break;
			case 558:
				// Opens the signature form in QUOTE mode for this quote; a RESULT_OK answer, code
				// 201, triggers acceptQuote in handleResults.
				listener = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 201) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903118, quoteId, null, null, FormControlModel.Mode.QUOTE, getString(2131165232), getNavigationBarTitle());
					}
				};
				break;
			default:
				// Other action ids, such as the base report actions, are left to
				// ReportClickListenerProvider.
				listener = super.getClickListener(actionModel);
			}

			return listener;
		}

	}
}
