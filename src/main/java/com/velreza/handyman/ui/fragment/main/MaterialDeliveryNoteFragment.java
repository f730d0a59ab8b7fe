/*
 * Shows the items of a supplier's delivery note and lets the user accept the receipt. The supplier
 * id and file path come from the fragment arguments. A background initialization task downloads
 * and parses that file through MaterialReceiveBLL before building the form model, and initScreen
 * then renders the parsed items as a static list with separators. Saving runs
 * MaterialReceiveSaveTask, which passes the same supplier id and path to acceptReceipt and shows a
 * toast chosen by acceptReceipt's boolean result.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.MaterialReceiveBLL;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.view.DataListInfoHeaderView;
import com.velreza.handyman.ui.view.Groupable;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialDeliveryNoteFragment extends FormFragment{

	private ViewGroup itemsContainer;
	private DataListInfoHeaderView infoHeader;
	/**
	 * 0 when the argument is absent; passed unchanged to both the download and the save.
	 */
	private long supplierId;
	/**
	 * null when the argument is absent.
	 */
	private String filePath;

	@Override
	public void initAttributes() {
		super.initAttributes();

		supplierId = getArguments().getLong("com.velreza.handyman.SUPPLIER_ID", 0);
		filePath = getArguments().getString("com.velreza.handyman.FILE_PATH");
	}

	@Override
	protected void initScreen(int screen) {
		super.initScreen(screen);

		infoHeader = (DataListInfoHeaderView) findViewById(R.id.header_info_material_return);
		itemsContainer = (ViewGroup) findViewById(R.id.materials_return_v_items_data_list);
		
		// Rows are display-only: no item is ever shown as selected, and group marking follows the
		// progressAnimation flag.
		DataListViewBinder viewBinder = new DataListViewBinder(R.layout.data_list_item_materials_return) {
			
			@Override
			protected boolean isSelectedItem(int position) {
				return false;
			}
			
			@Override
			protected void initializeStyleAndAnimation(View parentView, int position,
					boolean activateAnimation, boolean progressAnimation) {
				
				View groupLayout = parentView
						.findViewById(getGroupLayoutId());
				if (groupLayout instanceof Groupable) {
					Groupable groupable = (Groupable) groupLayout;
					groupable.setSelectedGroup(false);
					groupable.setMarkedGroup(progressAnimation);
				}
			}
		};
		
		// No rows are built while formScreenModel is still null.
		if (formScreenModel != null) {
			DataListModel itemsDataList = getMaterialReceiveBLL().getDeliveryNoteItemsDataList();
			// Each header template gets a %d placeholder for a count, one for items and one for
			// existing entries.
			infoHeader.update(itemsDataList, null, new String[]{"%d " + getString(R.string.material_receive_item_header), "%d " + getString(R.string.material_receive_exist_header)}, false);
		
			LayoutInflater inflater = getLayoutInflater();
			int position = 0;
			List<DataModel> dataModels = itemsDataList.getAllItems();
			for (DataModel dataModel : dataModels) {
				View view = inflater.inflate(viewBinder.getViewLayoutId(), itemsContainer,
						false);
				// View ids start at 1, so n rows get ids 1 to n.
				view.setId(position + 1);
				viewBinder.bindView(view, dataModel, position);

				itemsContainer.addView(view);
				
				position++;
				
				// A separator follows every row but the last, so three items give row, separator,
				// row, separator, row.
				if (dataModels.size() != position) {
					View separator = inflater.inflate(R.layout.data_list_separator, itemsContainer, false);
					itemsContainer.addView(separator);	
				}
			}
		}
	}

	@Override
	protected void initializeFormScreenModel() {
		// The caller type and the request code (0 if absent) are forwarded in TaskParams together
		// with the current model, control model and BLL.
		FragmentType callerFragmentType = (FragmentType) getArguments().getSerializable("com.velreza.handyman.CALLER_FRAGMENT_TYPE");
		int requestCode = getArguments().getInt("com.velreza.handyman.REQUEST_CODE", 0);

		new MaterialReceiveInitializationTask().executeTask(new TaskParams(callerFragmentType, requestCode, formScreenModel, controlModel, formBLL, this));	
	}
	
	/**
	 * Works only because formBLL for this screen is a MaterialReceiveBLL; any other BLL would fail
	 * the cast.
	 */
	protected MaterialReceiveBLL getMaterialReceiveBLL() {
		return ((MaterialReceiveBLL)formBLL);
	}
	
	@Override
	protected void save(Object... params) {
		FragmentType callerFragmentType = (FragmentType) getArguments().getSerializable("com.velreza.handyman.CALLER_FRAGMENT_TYPE");
		int requestCode = getArguments().getInt("com.velreza.handyman.REQUEST_CODE", 0);
				
		// When saving is asynchronous the task gets null instead of a fragment; the supplier id
		// and path travel in MaterialReceiveSaveParams.
		new MaterialReceiveSaveTask(isAsynchronousSaving() ? null : getFragmentForSynchronousSaving()).executeTask(new MaterialReceiveSaveParams(callerFragmentType, requestCode, formScreenModel, 
				new FormControlModel(controlModel), formBLL, this, supplierId, filePath));
		
		formBLL.refresh(formScreenModel, controlModel);
	}
	
	@Override
	protected void handleException(HandymanException e) {
		
        // The error dialog is shown first; when shouldFinish agrees, the screen then closes with
        // RESULT_CANCELED.
        showErrorDialog(e);
        if (shouldFinish(e)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
	}
	
	private boolean shouldFinish(HandymanException e) {
		//TODO zmienic na inna metode
		return true;
	}
	
	protected class MaterialReceiveInitializationTask extends InitializationTask<TaskParams> {

		@Override
		protected InitializationResult doInBackground(TaskParams... params) {
			
			TaskParams initializationParams = params[0];
			// Kept so that the result is tagged with the same root layout id, whether or not an
			// error occurred.
			int loadingScreenId = initializationParams.getControlModel().getRootLayoutId();
			
			InitializationResult ret = null;
			try{
				// Must run before getFormScreenModel so that the model is built after the file is
				// parsed.
				getMaterialReceiveBLL().downloadAndParseFile(supplierId, filePath);
				FormScreenModel initializationFormScreenModel = initializationParams.getBll().getFormScreenModel(initializationParams.getControlModel());
				ret = new InitializationResult(initializationFormScreenModel, loadingScreenId);
			} catch (HandymanException e) {
				ret = new InitializationResult(e, loadingScreenId);
			} catch (RuntimeException e) {
				ret = new InitializationResult(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION), loadingScreenId);
			}

			return ret;
		}
	}
	
	/**
	 * Adds the supplier id and file path to the base TaskParams for use by acceptReceipt.
	 */
	protected static class MaterialReceiveSaveParams extends TaskParams {
		
		private long supplierId;
		private String filePath;
		
		public MaterialReceiveSaveParams(FragmentType callerId, int requestCode, FormScreenModel screenModel,
				FormControlModel controlModel, IFormListBLL bll, GenericFragment fragment, long supplierId, String filePath) 
		{
			super(callerId, requestCode, screenModel, controlModel, bll, fragment);
			this.supplierId = supplierId;
			this.filePath = filePath;
		}

		public long getSupplierId() {
			return supplierId;
		}
		
		public String getFilePath() {
			return filePath;
		}
	}
	
	protected class MaterialReceiveSaveTask extends SaveTask<MaterialReceiveSaveParams> {

		public MaterialReceiveSaveTask(FormFragment fragmentForSynchronousSaving) {
			super(fragmentForSynchronousSaving);
		}

		@Override
		protected SaveStatus save(MaterialReceiveSaveParams params) {
			SaveStatus ret = null;
			try {
				boolean addedToOrder = ((MaterialReceiveBLL) params.getBll()).acceptReceipt(params.getScreenModel(), 
						params.getControlModel(), params.getSupplierId(), params.getFilePath());
				
				Map<String, Object> otherParams = new HashMap<String, Object>();
				// acceptReceipt's boolean travels under this key to onPostExecute.
				otherParams.put("com.velreza.handyman.ADDED_TO_ORDER", addedToOrder);
				
				ret = new SaveStatus(params.getRequestCode(), SaveStatus.Status.OK, otherParams);	
			} catch (HandymanException e) {
				// Failures are logged and reported as an ERROR status instead of being thrown.
				LoggerUTL.e(getClass(), e);
				
				ret = new SaveStatus(params.getRequestCode(), SaveStatus.Status.ERROR, e);	
			} catch (RuntimeException e) {
				LoggerUTL.e(getClass(), e);
				
				ret = new SaveStatus(params.getRequestCode(), SaveStatus.Status.ERROR, new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));	
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(SaveResult<MaterialReceiveSaveParams> result) {
			super.onPostExecute(result);

			// No toast appears once the fragment is detached or after an error. A true flag shows
			// the save message; false shows the already-accepted notice.
			if (isAdded() && SaveStatus.Status.OK.equals(result.getStatus().getStatus())) {
				Boolean addedToOrder = (Boolean)result.getStatus().getOtherParams().get("com.velreza.handyman.ADDED_TO_ORDER");
				int messageId = addedToOrder.booleanValue() ? R.string.list_save_message : R.string.notification_operation_already_accepted;
				
				Toast.makeText(result.getParams().getFragment().getGenericActivity(), messageId, Toast.LENGTH_LONG).show();
			}
		}
	}
}
