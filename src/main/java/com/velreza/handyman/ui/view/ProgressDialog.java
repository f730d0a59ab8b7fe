/*
 * Dialog showing a title, a text line and a progress bar, plus a cancel button that is visible
 * only while the dialog is cancelable. Every constructor runs init before setCancelable, because
 * the overridden setCancelable uses the cancel button that init looks up. Progress can be set from
 * a Progress object or from separate values.
 */
package com.velreza.handyman.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.compat.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.progress.Progress;

public class ProgressDialog extends Dialog {

    private TextView textView;

    private ProgressBar progressBar;

    private ButtonFieldView cancelButton;

    public ProgressDialog(Context context) {
        super(context);
        init(false);
        setCancelable(false);
    }

    public ProgressDialog(Context context, boolean cancelable) {
        super(context);
        init(false);
        setCancelable(cancelable);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        init(false);
        setCancelable(false);
    }

    public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(false);
        setCancelable(cancelable);
    }

    public ProgressDialog(Context context, boolean cancelable, boolean indeterminate) {
        super(context);
        init(indeterminate);
        setCancelable(cancelable);
    }

    public ProgressDialog(Context context, int theme, boolean indeterminate) {
        super(context, theme);
        init(indeterminate);
        setCancelable(false);
    }

    public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
            boolean indeterminate) {
        super(context, cancelable, cancelListener);
        init(indeterminate);
        setCancelable(cancelable);
    }

    /**
     * Inflates the content and caches the views. The cancel button gets an empty ButtonFieldModel
     * before its listener is attached.
     */
    private void init(boolean indeterminate) {
        setContentView(2130903399);

        textView = (TextView) findViewById(R.id.text);
        progressBar = (ProgressBar) findViewById(2131494064);
        cancelButton = (ButtonFieldView) findViewById(2131492991);
        cancelButton.setFieldModel(new ButtonFieldModel());

        progressBar.setIndeterminate(indeterminate);
        cancelButton.setFieldChangedListener(new FieldChangedListener() {

            @Override
            public void onFieldUpdated(Bundle parameters) {
                // Runs the standard dialog cancel, which also notifies any OnCancelListener given
                // to the constructor.
                ProgressDialog.this.cancel();
            }

            @Override
            public void onFieldActionDone() {
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        // Keeps the cancel button in step with the flag: a dialog that cannot be cancelled shows
        // no cancel button, and the gone button takes no space.
        super.setCancelable(flag);
        cancelButton.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void updateProgress(Progress progress) {
        updateProgress(progress.getTitle(), progress.getText(), progress.getProgress(), progress.getTotal());
    }

    public void updateProgress(String title, String text, long progress, long total) {
        // Both long values are narrowed to int by plain casts before they reach the bar.
        setTitle(title);
        textView.setText(text);
        // the maximum goes first, otherwise the progress is clamped to the previous maximum
        progressBar.setMax((int) total);
        progressBar.setProgress((int) progress);
    }

    public void setIndeterminate() {
        // Only turns indeterminate mode on. Nothing in this class turns it off again afterwards.
        progressBar.setIndeterminate(true);
    }


}
