/*
 * Keeps detached field views grouped by model type so they can be reused instead of inflated
 * again. getView hands out the most recently released view of the model's type and rebinds it, or
 * inflates a new one against itemContainer through FieldViewMappingUTL. release returns views to
 * the pool, creating a type's list on its first use. Nothing limits how many views the pool holds.
 */
package com.velreza.handyman.utl;

import android.content.Context;
import android.view.ViewGroup;

import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.view.form.AFieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldViewPoolUTL {

	/*
	 * Attributes
	 */
	private Context                   context;
	private ViewGroup                 itemContainer;
	private Map<AFieldModel.FieldModelType, List<AFieldView>> pool = new HashMap<AFieldModel.FieldModelType, List<AFieldView>>();
	
	/*
	 * Constructor
	 */
	public FieldViewPoolUTL(Context context, ViewGroup itemContainer) {
		this.context       = context;
		this.itemContainer = itemContainer;
	}
	
	/*
	 * Methods
	 */
	
	public AFieldView getView(AFieldModel model) {
		AFieldView     view;
		List<AFieldView>   viewList;
		
		/* Init vars. */
		view = null;
		
		/* Check if field view model is available in cache. */
		if(pool.containsKey(model.getModelType())) {
			viewList = pool.get(model.getModelType());
			if(!viewList.isEmpty()) {
				// Taking from the end makes reuse last-in first-out and avoids shifting the list.
				view = viewList.remove(viewList.size() - 1);
				view.setFieldModel(model);
			}
		}
		/* Create field. */
		if(view == null) {
			// This can still be null for model types that have no layout.
			view = FieldViewMappingUTL.getInstance(context, model, itemContainer);
		}
		
		return view;
	}

	public void release(AFieldView fieldView) {
		List<AFieldView> viewList;
		
		/* Init vars. */
		viewList = pool.get(fieldView.getModelType());
		// A view released twice is stored twice, so getView could hand out the same view twice.
		if(viewList == null) {
			viewList = new ArrayList<AFieldView>();
			pool.put(fieldView.getModelType(), viewList); 
		}
		
		/* Store field. */
		viewList.add(fieldView);
	}
	
	public void release(List<AFieldView> fieldViews) {
		/* Store given fields. */
		for(AFieldView fieldView : fieldViews) {
			this.release(fieldView);
		}
	}
}
