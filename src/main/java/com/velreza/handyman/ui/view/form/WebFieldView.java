/*
 * Shows a field model's HTML content in a WebView. initializeView finds the WebView in the
 * base_html_control layout after the parent has set itself up. Each updateView call reloads the
 * model's content as UTF-8 HTML.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.WebViewFieldModel;

/**
 * Displays HTML content.
 */
public class WebFieldView<T extends WebViewFieldModel> extends AFieldView<Object, T> {

    private WebView webView;

    public WebFieldView(Context context) {
        super(context);
    }

    public WebFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttributes(Context context, AttributeSet a) {
        super.initAttributes(context, a);
    }

    @Override
    public void updateView() {
        super.updateView();
        if (fieldModel != null) {
            // Using the asset folder as the base URL makes relative links and images in the HTML
            // resolve against the app's bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/", fieldModel.getContent(), "text/html", "UTF-8", "");
        }
    }

    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        super.initializeView(context, attrs);

        // updateView uses webView without a null check, so it relies on this lookup having run.
        webView = (WebView) findViewById(R.id.base_html_view);
    }

    @Override
    public AFieldModel.FieldModelType getModelType() {
        return AFieldModel.FieldModelType.WEBVIEW;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_html_control;
    }

}
