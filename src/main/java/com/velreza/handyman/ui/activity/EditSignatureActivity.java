/*
 * Lets the user draw a signature on a DrawingPanelView, starting from an existing image when the
 * intent carries its bytes, and returns the drawing as PNG bytes together with the signature id.
 * The toolbar's OK button, the back key and action 1301 all save and finish with RESULT_OK, Clear
 * erases the panel, and the inherited popup button (1101) still cancels. Loading and saving use
 * the same IMAGE_BYTES key, so a returned image can be passed back in for further editing.
 */
package com.velreza.handyman.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.DrawingPanelView;

import java.io.ByteArrayOutputStream;

/**
 * Aktivitet for å tegne og redigere en signatur.
 * 
 */
public class EditSignatureActivity extends ASimpleActivity {
	
	private int signatureId;
	private DrawingPanelView signature;
	private byte[] imageBytes;
	
	@Override
	protected void initAttributes() {
		super.initAttributes();
		// Id is 0 when the intent has none; it is only echoed back in the result.
		signatureId = getIntent().getIntExtra("com.velreza.handyman.ID", 0);
		imageBytes = getIntent().getByteArrayExtra("com.velreza.handyman.IMAGE_BYTES");
	}

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		// After the base lookup, the six-argument overload sets up the bar with the intent's title
		// and back-button label.
		initNavigationBar(navigationBarTitle, navigationBarBackButtonLabel, null, null, null, true);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		// Base initToolBar has already wired the popup button; these add OK (1104) and Clear
		// (1105) before the toolbar is refreshed.
		toolBar.setOnClickListener(R.id.btnSignatureOK, clickListenerProvider.getClickListener(new ActionModel(1104)));
		toolBar.setOnClickListener(R.id.btnSignatureClear, clickListenerProvider.getClickListener(new ActionModel(1105)));
		toolBar.updateView();
	}

	@Override
	public void initView() {
		super.initView();
		initSignatureView();
	}

	private void initSignatureView() {
		signature = (DrawingPanelView) findViewById(R.id.signatureView);
		Bitmap bitmap = getSignatureBitmap(imageBytes);
		if (bitmap != null) {
			signature.drawBitmap(bitmap);
		}
	}

	/**
	 * Lager et bitmap av de gitte bildebytene.
	 * @param imageBytes
	 * @return bitmap brukt for å vise signaturen, eller null hvis det ikke finnes bytes.
	 */
	protected Bitmap getSignatureBitmap(byte[] imageBytes) {
		Bitmap bitmap = null;
		// Null or empty bytes give no bitmap, so the empty array an earlier save returns for a
		// blank panel opens a blank panel again; BitmapFactory also returns null for bytes it
		// cannot decode.
		if (imageBytes != null && imageBytes.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		}
		return bitmap;
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_signature;
	}

	/**
	 * Henter den tegnede signaturen som PNG-bytes.
	 * @return PNG-bytes, eller en tom matrise hvis det ikke finnes noe bitmap.
	 */
	private byte[] getSignatureImage() {
		// Never null: with no bitmap on the panel the result is an empty array.
		byte[] imageBytes = new byte[0];
		Bitmap bitmap = signature.getBitmap();
		if (bitmap != null) {
			// get bytes
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value 0.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
			imageBytes = byteArrayOutputStream.toByteArray();
		}
		return imageBytes;
	}

	/**
	 * Lagrer signaturen og returnerer den til kallende aktivitet.
	 */
	private void saveSignature() {
		Intent intent = new Intent();
		// set result
		intent.putExtra("com.velreza.handyman.IMAGE_BYTES", getSignatureImage());
		intent.putExtra("com.velreza.handyman.ID", signatureId);
		
		// return and set OK
		finish(RESULT_OK, intent);
	}

	/**
	 * Fanger opp tilbake-knappen og lagrer signaturen.
	 * @param keycode - Koden til tasten som ble trykket.
	 * @param event - Tastehendelsen.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				// Back saves instead of cancelling; returning true consumes the key so the default
				// back handling does not also run.
				saveSignature();
				return true;
		}
		return super.onKeyDown(keycode, event);
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new EditSignatureClickListenerProvider(this);
	}
	
	protected class EditSignatureClickListenerProvider extends BaseActivityClickListenerProvider {
		
		public EditSignatureClickListenerProvider(GenericActivity activity) {
			super(activity);
		}

		@Override
		public android.view.View.OnClickListener getClickListener(ActionModel actionModel) {
			android.view.View.OnClickListener clickListener = null;
			switch (actionModel.getId()) {
			case 1104 :
				clickListener =  new android.view.View.OnClickListener() {
					public void onClick(View v) {
						saveSignature();
					}
				};
				break;

			case 1105 :
				clickListener =  new android.view.View.OnClickListener() {
					public void onClick(View v) {
						signature.erase();
					}
				};
				break;

			// Replaces the base mapping of 1301, which would cancel, so this action saves as well.
			case 1301 :
				clickListener =  new android.view.View.OnClickListener() {
					public void onClick(View v) {
						saveSignature();
					}
				};
				break;

			default :
				// Other ids, including the popup's 1101, fall back to the base provider.
				clickListener = super.getClickListener(actionModel);
				break;
			}
			return clickListener;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates; the drawing gets no rotation-specific handling here.
		super.onConfigurationChanged(newConfig);
	}

}
