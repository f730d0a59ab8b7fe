/*
 * Opens the URL from the launch intent with an ACTION_VIEW intent and then finishes in every case.
 * A blank URL, or one that no installed app handles, produces a toast naming the URL instead.
 */
package com.velreza.handyman.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.utl.StringUTL;

public class OpenUrlActivity extends GenericActivity {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StringUTL.isBlank(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                showError(url);
            }
        } else {
            showError(url);
        }
        finish();
    }

    @Override
    protected void initAttributes() {
        super.initAttributes();
        url = getIntent().getStringExtra("com.velreza.handyman.URL");
    }

    /**
     * A null URL is shown as an empty string in the message.
     */
    private void showError(String url) {
        Toast.makeText(this,
                getString(R.string.msg_no_appropriate_application_to_open_url,
                        (url == null) ? "" : url),
                Toast.LENGTH_SHORT).show();
    }
}
