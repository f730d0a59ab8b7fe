/*
 * Shows the documents menu and maps each menu action id to a destination. One action opens the
 * department document list directly. The others open the order list in picker mode with locked
 * orders hidden, a document type and request code 159; they differ only in that type and in one
 * flag for gallery, sketch or a circuit list loaded from the server. Ids without a case go to
 * BaseClickListenerProvider, and the menu entries come from DocumentsMenuBLL.
 */
package com.velreza.handyman.ui.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.DocumentsMenuBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;

public class DocumentsMenuFragment extends AMenuFragment {

	@Override
	public void initAttributes() {
		super.initAttributes();
	}

	@Override
	protected IMenuBLL getMenuBLL() {
		return new DocumentsMenuBLL();
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new DocumentsMenuClickListenerProvider(this);
	}

	/**
	 * A new listener is built for each action id, and each click creates its own Bundle, so extras
	 * never carry over between menu items.
	 */
	protected class DocumentsMenuClickListenerProvider extends BaseClickListenerProvider {
		public DocumentsMenuClickListenerProvider(GenericFragment activity) {
			super(activity);
		}

		@Override
		public OnClickListener getClickListener(final ActionModel actionModel) {
			OnClickListener clickListener;

			switch (actionModel.getId()) {
			case 100085:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {

						// Opens without extras and, unlike the other entries, without a request
						// code.
						submenuExecuted(FragmentType.DEPARTMENT_DOCUMENT_DATA_LIST, null);
					}
				};
				break;
			case 100081:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						// Every order-list entry sets these same extras and uses request code 159;
						// the cases below vary only in document type and in one mode flag.
						extras.putBoolean("picker-mode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.PICTURE);
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			case 100082:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						extras.putBoolean("picker-mode", true);
						// Identical to 100081 apart from the gallery flag.
						extras.putBoolean("GalleryMode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.PICTURE);
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			case 100088:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						extras.putBoolean("picker-mode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.PICTURE);
						// Identical to 100081 apart from the sketch-mode flag.
						extras.putBoolean("com.velreza.handyman.SKETCH_MODE", true);
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			case 100089:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						extras.putBoolean("picker-mode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						// Same setup as the picture entries, with a different document type and no
						// mode flag.
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.OTHER);
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			case 100090:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						extras.putBoolean("picker-mode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.EUROLINK);
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			case 100086:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						extras.putBoolean("picker-mode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.MASTERLINK);
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			case 100083:
			// Both ids share one listener, and the id captured in actionModel decides inside
			// onClick whether the server flag is added.
			case 100087:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Bundle extras = new Bundle();
						extras.putBoolean("picker-mode", true);
						extras.putBoolean("SHOW_LOCKED_ORDERS", false);
						extras.putSerializable("com.velreza.handyman.DOCUMENT_TYPE", EDocumentTypeUTL.KURSFORTEGNELSE);
						// circuits signed via GPS are loaded from the server
						if (actionModel.getId() == 100087) {
							extras.putBoolean("com.velreza.handyman.CIRCUIT_LIST_FROM_SERVER", true);
						}
						submenuExecuted(FragmentType.ORDER_DATA_LIST, extras, 159);
					}
				};
				break;
			default:
				// Any id not listed here is handled by the base provider.
				clickListener = super.getClickListener(actionModel);
			}
			return clickListener;
		}
	}

	@Override
	protected boolean showIndicators() {
		return true;
	}

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		// Sets the documents title and the general back label on top of the base navigation bar
		// setup.
		initNavigationBar(getString(R.string.documents_menu_fragment_title), getString(R.string.general_back_button_label), false);
	}

	@Override
	public boolean isCollapsible() {
		return true;
	}
}
