package com.velreza.handyman.ui.model.form;

/**
 * Field model for a web view that carries a content string, set only in the constructor, and
 * reports WEBVIEW.
 */
public class WebViewFieldModel  extends AFieldModel<Object> {
	
	String content;
	
	public String getContent() {
		return content;
	}

	public WebViewFieldModel(String content) {
		super();
		this.content = content;
	}
	
	@Override
	public FieldModelType getModelType() {
		return FieldModelType.WEBVIEW;
	}
	
}
