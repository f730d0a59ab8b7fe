/*
 * Lists department documents as a list or a grid and opens a tapped document according to its
 * type. createDataModel asks DepartmentDocumentsListBLL for the rows, using the current parameters
 * of dataListController and the grid query when gridMode is set. The nested click-listener
 * provider handles action 418 itself and passes every other action to the parent data list
 * provider. For pictures, it chooses between the in-app image fragment and an external
 * application, based on how PictureUTL rates the file extension. Sorting, search categories and
 * layout are fixed by the remaining overrides.
 */
package com.velreza.handyman.ui.fragment.order;

import android.view.View;
import android.webkit.MimeTypeMap;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.DepartmentDocumentsListBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.ADocumentDataListFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;

import java.util.Arrays;
import java.util.List;

/**
 * Represents department document list of documents
 * 
 */
public class DepartmentDocumentDataListFragment extends ADocumentDataListFragment {

    /**
     * Created once per fragment instance and reused by every createDataModel call.
     */
    private DepartmentDocumentsListBLL departmentDocumentsListBLL = new DepartmentDocumentsListBLL();

    /**
     * Only action 418 gets a listener of its own here.
     */
    protected class DepartmentDocumentsDataListClickListenerProvider extends ADataListFragment.DataListClickListenerProvider {

		public DepartmentDocumentsDataListClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener result;

			final int actionId = actionModel.getId();
			switch (actionId) {

			case 418: {
				result = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // Action arguments are read by position: 0 is the document type, 1 the
                        // URL, and 2 a flag whose negation goes to openImageFragment.
                        EDocumentTypeUTL documentType = (EDocumentTypeUTL) getObject(actionModel, 0);
						String url = getString(actionModel, 1);
						switch (documentType) {
                            case PICTURE: {
                                // When the URL yields no extension, the else branch below still
                                // treats it as a picture.
                                String extension = FileUTL.getFileExtension(url);
                                if (extension != null) {
                                    // SUPPORTED shows the picture in the image fragment.
                                    // PARTIALLY_SUPPORTED prefers an external application and
                                    // falls back to the image fragment with false as the third
                                    // argument. NOT_SUPPORTED always opens it externally.
                                    switch (PictureUTL.getPictureStatus(extension)) {
                                        case SUPPORTED:
                                            openImageFragment(url, 0L, !getBoolean(actionModel, 2));
                                            break;
                                        case PARTIALLY_SUPPORTED:
                                                // MimeTypeMap returns null for an extension it has
                                                // no mapping for, and that null is passed on
                                                // unchanged to hasApplicationForFile.
                                                String extensionMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                                if (FileUTL.hasApplicationForFile(extensionMimeType)) {
                                                    openDocument(url, null);
                                                } else {
                                                    openImageFragment(url, 0L, false);
                                                }
                                                break;
                                            case NOT_SUPPORTED:
                                            openDocument(url, null);
                                            break;
                                    }
                                } else {
                                    // With no extension, the picture goes to the image fragment,
                                    // with the same arguments as the SUPPORTED case.
                                    openImageFragment(url, 0L, !getBoolean(actionModel, 2));
                                }
                            }
							break;
							default:
								// Every document type other than PICTURE is opened through
								// openDocument, with null as the second argument.
								openDocument(url, null);
						}

					}
				};
			}
			break;
			default:
			result = super.getClickListener(actionModel);
			break;
		}

		return result;
	}

}

	@Override
	public void initAttributes() {
		super.initAttributes();
		this.navigationBarTitle = getString(R.string.KONTROLL_DOKUMENTLISTE_TITTEL);
		this.navigationBarBackButtonLabel = getString(R.string.KONTROLL_DOKUMENTLISTE_NAV_BAR_TILBAKE_KNAPP_TEKST);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		DataListModel result;
		// gridMode selects the grid query; otherwise the plain list query runs with the same
		// parameters.
		if (gridMode) {
			result = departmentDocumentsListBLL.getDocumentsGridView(dataListController.getDataListParameters());
		} else {
			result = departmentDocumentsListBLL.getDocuments(dataListController.getDataListParameters());
		}
		return result;
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// Offered sort fields, in display order: file name, file date, file type.
		return Arrays.asList(SortFieldModel.FILE_NAME,SortFieldModel.FILE_DATE,SortFieldModel.FILE_TYPE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_with_toolbar;
	}

	@Override
	public List<SearchCategoryModel> getSearchFilterButtons() {
		return Arrays.asList(SearchCategoryModel.DEPARTMENT_DOCUMENT);
	}

	@Override
	public SearchCategoryModel getDefaultSearchFilterButton() {
		return SearchCategoryModel.DEPARTMENT_DOCUMENT;
	}

	@Override
	public boolean hasSearch() {
		return true;
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		// A new provider is created on each call, bound to this fragment.
		return new DepartmentDocumentsDataListClickListenerProvider(this);
	}
}
