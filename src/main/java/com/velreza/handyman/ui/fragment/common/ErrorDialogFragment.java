/*
 * Shows an error dialog with a title, icon and message, plus an optional details section the user
 * can expand or collapse with animations. The details toggle also reveals the upload button, and
 * the button asks for confirmation before sending. handleResults routes the confirmation answer to
 * one of two background uploads. Both uploads send the text built by getUploadErrorMessage and
 * report the outcome in a toast. The click listener and the animation callbacks share the
 * expanded, animationStarted and detailsContainerHeight fields.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.AnimationUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MessageUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.progress.BasicProgressMonitor;
import com.velreza.handyman.utl.progress.Progress;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressMonitor;

public class ErrorDialogFragment extends GenericFragment {

	private TextView detailsMessage;

	private View detailsContainer;
	
	private ImageView detailsTitleIcon;

	/**
	 * True while the details section is open; the details click listener flips it.
	 */
	private volatile boolean expanded;
	
	/**
	 * Set by the resize animation's start callback and cleared by its end callback, so taps during
	 * an animation are ignored.
	 */
	private volatile boolean animationStarted;

	/**
	 * Zero means the details height has not been measured yet; after the first toggle it holds the
	 * cached height.
	 */
	private int detailsContainerHeight;

	private String title;

	private int icon;
	
	private String message;

	private String details;

	private String callStack;

	protected View dialogWindow;
	
	private ButtonFieldView uploadButton;
	
	private boolean showUploadButton;

	@Override
	protected int getLayoutId() {
		return R.layout.error_dialog;
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		title = getArguments().getString("com.velreza.handyman.DIALOG_TITLE");
		icon = getArguments().getInt("com.velreza.handyman.DIALOG_ICON", 0);
		message = getArguments().getString("com.velreza.handyman.DIALOG_MESSAGE");
		details = getArguments().getString("com.velreza.handyman.DETAILS_DETAILS_MESSAGE");
		callStack = getArguments().getString("com.velreza.handyman.DIALOG_CALLSTACK");
		// The upload button is allowed unless the arguments explicitly pass false.
		showUploadButton = getArguments().getBoolean("com.velreza.handyman.DIALOG_SHOW_UPLOAD", true);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		dialogWindow = findViewById(getDialogWindowId());

		ImageView titleIcon = (ImageView) findViewById(R.id.error_dialog_title_icon);
		TextView titleLabel = (TextView) findViewById(R.id.error_dialog_title_label);
		titleIcon.setBackgroundResource(icon);
		titleLabel.setText(title);

		TextView messageLabel = (TextView) findViewById(R.id.error_dialog_message);
		messageLabel.setText(message);

		View detailsTitleContainer = findViewById(R.id.error_dialog_details_title);
		detailsTitleIcon = (ImageView) findViewById(R.id.error_dialog_details_title_icon);
		detailsContainer = findViewById(R.id.error_dialog_details_container);
		detailsMessage = (TextView) findViewById(R.id.error_dialog_details_message);
		detailsMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		// With blank details the header and container are hidden and no toggle listener is
		// registered, so nothing in this class ever makes the upload button visible. Otherwise a
		// line separator is appended to the details field itself, so the upload text later
		// includes it too.
		if (!StringUTL.isBlank(details)) {
			details += System.getProperty("line.separator");
			detailsMessage.setText(details);
			detailsTitleContainer.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(1001)));
		} else {
			detailsTitleContainer.setVisibility(View.GONE);
			detailsContainer.setVisibility(View.GONE);
		}

		uploadButton = (ButtonFieldView) findViewById(R.id.error_dialog_upload_button_container);
		ButtonFieldModel uploadButtonModel = new ButtonFieldModel<Object>(new Label(getString(R.string.document_send)));
		// The button starts invisible; only the details toggle reveals it, and only when the
		// dialog is expanding.
		uploadButtonModel.setVisibility(EVisibility.INVISIBLE);
		uploadButton.setFieldModel(uploadButtonModel);
		uploadButton.setFieldChangedListener(new FieldChangedListener() {

			public void onFieldUpdated(Bundle bundle) {
				   // The answer to this confirmation comes back through handleResults under
				   // request code 186.
				   showConfirmationDialog(getString(R.string.send_notification_details_dialog_message), true,
					        186);
			}

			public void onFieldActionDone() {}
		});

		ButtonFieldView okButton = (ButtonFieldView) findViewById(R.id.error_dialog_ok_button_container);
		ButtonFieldModel okButtonModel = new ButtonFieldModel<Object>(new Label(getString(R.string.ok)));
		okButton.setFieldModel(okButtonModel);
		okButton.setFieldChangedListener(new FieldChangedListener() {

			public void onFieldUpdated(Bundle bundle) {
				finish();
			}

			public void onFieldActionDone() {}
		});

	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle resultExtras) {
		super.handleResults(requestCode, resultCode, resultExtras);
		if(requestCode == 186) {
			// Confirming sends the notification together with the database; declining still sends
			// the plain notification.
			if (resultCode == Activity.RESULT_OK) {
				uploadNotificationToServerInclDatabase();
			} else {
				uploadNotificationToServer();
			}
		}
	}

	/**
	 * Subclasses can override this to point dialogWindow at a different view id.
	 */
	protected int getDialogWindowId() {
		return R.id.error_dialog_window;
	}

	private String getUploadErrorMessage() {
		// Joins the message, details and call stack, skipping blank parts. For example, message
		// "M", details "D" (stored as "D" plus a separator by initView) and call stack "C" give M,
		// two separators, D, one separator, one more separator, then C.
		return message + (StringUTL.isBlank(details) ? "" : System.getProperty("line.separator") + System.getProperty("line.separator") + details) + (StringUTL.isBlank(callStack) ? "" : System.getProperty("line.separator") + callStack);
	}

	/**
	 * Adds only the top margin to the measured height, and only for margin layout params. For
	 * example, height 200 with topMargin 8 gives 208, and the bottom margin is not counted.
	 */
	private int getHeight(View view) {
		int height = view.getHeight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
			height += ((ViewGroup.MarginLayoutParams) lp).topMargin;
		}
		return height;
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ErrorDialogClickListenerProvider(this);
	}
	
	protected class ErrorDialogClickListenerProvider extends BaseClickListenerProvider {

		public ErrorDialogClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			View.OnClickListener listener = null;
			switch (action.getId()) {
			case 1001:
				listener = new View.OnClickListener() {
					
					public void onClick(View v) {
						// This guard makes a tap during a running resize animation do nothing, so
						// the expanded flag cannot get out of step with the animation.
						if (! animationStarted) {
							// The expanded flag still holds the state from before this tap, so a
							// collapsing tap hides the button. When uploads are disabled, every
							// tap hides it.
							boolean hideUpload = expanded  || ! showUploadButton;
							uploadButton.setVisibility(hideUpload ? View.INVISIBLE : View.VISIBLE);
							
							if(! hideUpload) {
								Animation slideUpBottom = AnimationUTL.getHorizontalSlideAnimation(300, 1.5f, 0);
								uploadButton.startAnimation(slideUpBottom);
							}
							
							// The icon and the rotation (-90 or 90 degrees) are chosen by the
							// direction of this tap.
							detailsTitleIcon.setBackgroundResource(expanded ? R.drawable.dropdown_button_shape : R.drawable.up_button_shape);
							detailsTitleIcon.setAnimation(AnimationUTL.getRotateAnimation(expanded ? -90f : 90f, 0));
							// The height is measured on the first tap only and reused afterwards,
							// so later changes to the text size are not measured again.
							if (detailsContainerHeight == 0) {
								detailsContainerHeight = getHeight(detailsMessage);
							}

							// Width stays the same. Expanding grows the height from 1 to the
							// cached height, and collapsing shrinks it from that height back to 1.
							Animation resizeAnimation = AnimationUTL.getResizeAnimation(detailsContainer, detailsContainer.getWidth(), detailsContainer.getWidth(), expanded ? detailsContainerHeight : 1f, !expanded ? detailsContainerHeight : 1f);
							resizeAnimation.setAnimationListener(new Animation.AnimationListener() {

								public void onAnimationStart(Animation animation) {
									animationStarted = true;
								}
								
								public void onAnimationRepeat(Animation animation) {
								}
								
								public void onAnimationEnd(Animation animation) {
									animationStarted = false;
								}
							});
							
							detailsContainer.startAnimation(resizeAnimation);

							// Expanding slides the text from -2 to 0, and collapsing slides it
							// from 0 to -2.
							Animation slideAnimation = AnimationUTL.getSlideAnimation(300, expanded ? 0f : -2f, !expanded ? 0f : -2f);
							detailsMessage.startAnimation(slideAnimation);

							// The flag is flipped last, so every ternary above reads the state
							// from before the tap.
							expanded = !expanded;
						}
					}
				};
				break;
			default:
				// Any action id other than 1001 falls through to the base provider.
				listener = super.getClickListener(action);
			}
			return listener;
		}
	}
	
	private void uploadNotificationToServerInclDatabase() {

		new ProgressAsyncTask<String, HandymanException>(new ProgressDialog(getGenericActivity(), true)) {

			@Override
			protected HandymanException doInBackground(String... params) {

				HandymanException error = null;
				try {
					getProgressMonitor().onProgressChanged(getString(R.string.common_notification), getString(R.string.common_notification_send_error) + "...", 0L, 100L);
					// The two uploads run in sequence. If the first throws, the database upload is
					// skipped and that error is returned.
					SyncUtilities.uploadSupportNotificationToFTP(params[0], getProgressMonitor(), this);

					getProgressMonitor().onProgressChanged(getString(R.string.common_notification), getString(R.string.common_notification_send_error_db), 0L, 100L);
					// The second step uploads again, this time including data from the app's files
					// directory.
					SyncUtilities.uploadSupportNotificationWithDatabaseToFTP(params[0], getProgressMonitor(), getGenericActivity().getFilesDir(), this);
				} catch (HandymanException he) {
					error = he;
				} catch (RuntimeException e) {
					// Runtime failures are wrapped so the task result is always either null for
					// success or a HandymanException.
					error = new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
				}
				return error;
			}

			@Override
			protected void onPostExecute(HandymanException result) {

				super.onPostExecute(result);
				
				// The fragment may have been detached while the upload ran, and getString and the
				// activity are only used while it is still added.
				if(isAdded()) {
					
					String message = result != null ? MessageUTL.getErrorMessage(result) : getString(R.string.common_ok_message);
					Toast.makeText(getGenericActivity(), message, Toast.LENGTH_LONG).show();
				}
			}

		}.executeTask(new String[] {getUploadErrorMessage()});
	}

	private void uploadNotificationToServer() {

		new ProgressAsyncTask<String, HandymanException>(new ProgressDialog(getGenericActivity())) {

			@Override
			protected HandymanException doInBackground(String... params) {
				HandymanException error = null;

				// The progress is published directly here, because this task passes its own
				// monitor instead of using getProgressMonitor.
				publishProgress(new Progress[] {new Progress(null, getString(R.string.common_notification_send_error) + "...", 0L, 100L)});
				// Forwards every progress update from the upload through publishProgress so it
				// reaches the UI thread.
				ProgressMonitor progressMonitor = new BasicProgressMonitor() {
					
					@Override
					public void onProgressChanged(Progress progress) {
						publishProgress(new Progress[] {progress});
					}
				};

				try {
					// Passes null where the database upload passes the task itself.
					SyncUtilities.uploadSupportNotificationToFTP(params[0], progressMonitor, null);
				} catch (HandymanException he) {
					error = he;
				} catch (RuntimeException e) {
					error = new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
				}
				return error;
			}

			@Override
			protected void onPostExecute(HandymanException result) {

				// Unlike the database upload, the base onPostExecute runs here only while the
				// fragment is still added.
				if(isAdded()) {
					super.onPostExecute(result);
					String message = result != null ? MessageUTL.getErrorMessage(result) : getString(R.string.common_ok_message);
					Toast.makeText(getGenericActivity(), message, Toast.LENGTH_LONG).show();
				}
			}

		}.executeTask(new String[] {getUploadErrorMessage()});
	}
}
