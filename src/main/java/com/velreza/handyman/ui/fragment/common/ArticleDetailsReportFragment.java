/*
 * Report screen that shows article details as XML built by ArticleDetailsBLL from the varenummer,
 * frGrossist and table read from the arguments. frGrossist also serves as the report type id. The
 * screen supplies no email subject, file name or email text. It enables zoom, turns off the wide
 * viewport and picks the initial scale from the device resolution.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.ArticleDetailsBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.form.ToolbarView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.ETableUTL;

public class ArticleDetailsReportFragment extends AReportFragment {
	
	private long frGrossist;
	private ETableUTL table;
	private String varenummer;
	private ArticleDetailsBLL articleDetailsBll = new ArticleDetailsBLL();
	
	@Override
	public void initAttributes() {
		super.initAttributes();
		
		varenummer = getArguments().getString("com.velreza.handyman.ui.activity.SELECTED_ITEM_VARENUMMER");
		// Defaults to 0 when absent; getTypeId returns this same value.
		frGrossist = getArguments().getLong("com.velreza.handyman.ui.activity.SELECTED_ITEM_FR_GROSSIST", 0);
		table = (ETableUTL) getArguments().getSerializable("com.velreza.handyman.TABLE");
	}
	
	@Override
	protected void initToolBar() {
		// Takes the layout's own detail toolbar and does not call super, so the inherited toolbar
		// setup is replaced.
		toolBar = (ToolbarView) findViewById(R.id.detailToolbar);
		toolBar.setOnClickListener(R.id.toolbarHomeButton, clickListenerProvider.getClickListener(new ActionModel(951)));
		toolBar.updateView();
	}

	@Override
	public String getNavigationBarTitle() {
		return getString(R.string.heading_artikkel_detaljer);
	}

	@Override
	public String getNavigationBarBackButtonTitle() {
		return getString(R.string.btn_tilbake);
	}

	/**
	 * This report returns null for the email subject, the file name and the email text.
	 */
	@Override
	protected String getEmailSubject() {
		return null;
	}

	@Override
	protected String getFileName() {
		return null;
	}
	
	@Override
	protected String getEmailText() {
		return null;
	}


	@Override
	protected String getXmlReport(boolean isSending) throws HandymanException {
		return articleDetailsBll.getArticleDetailsXml(varenummer, table, frGrossist, getTypeId());
	}

	@Override
	protected AReportBLL getReportBll() {
		return articleDetailsBll;
	}

	@Override
	protected long getTypeId() {
		return frGrossist;
	}
	
	/**
	 * Wires the toolbar before the report content loads.
	 */
	protected void beforeLoading() {
		initToolBar();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_report_article_details;
	}
	
	protected boolean useWideViewPort() {
		return false;
	}
	
	@Override
	protected boolean supportZoom() {
		return true;
	}
	
	protected int getInitialScale() {
		// High-resolution devices start at scale 300, others at 150.
		return AppConfigUTL.getInstance().hasHighResolution() ? 300 : 150;
	}
}
