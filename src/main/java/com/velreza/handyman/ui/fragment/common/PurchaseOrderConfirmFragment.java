/*
 * On a back press and on cancel action 802, this form first calls clearAntallBruk on its
 * PurchaseOrderReceptionBLL and then runs the normal handling. The receive type for that call
 * comes from controlModel's third id, converted by EPurchaseOrderReceiveTypeUTL.valueOf.
 */
package com.velreza.handyman.ui.fragment.common;

import android.view.View;

import com.velreza.handyman.bll.PurchaseOrderReceptionBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;

public class PurchaseOrderConfirmFragment extends FormFragment {

	@Override
	protected void performBackClick() {
		((PurchaseOrderReceptionBLL) formBLL).clearAntallBruk(controlModel.getPrimaryId(), EPurchaseOrderReceiveTypeUTL.valueOf((int) controlModel.getThirdId()));
		// The clear runs before the parent's back handling; formBLL must be a
		// PurchaseOrderReceptionBLL or the cast throws a ClassCastException.
		super.performBackClick();
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new PurchaseOrderConfirmClickListenerProvider(this);
	}
	
	protected class PurchaseOrderConfirmClickListenerProvider extends FormClickListenerProvider {

		public PurchaseOrderConfirmClickListenerProvider(
				GenericFragment fragment) {
			super(fragment);
		}
		
		@Override
		public View.OnClickListener getClickListener(ActionModel actionModel) {
			View.OnClickListener listener;
			switch (actionModel.getId()) {
				// Action 802 keeps the default cancel behaviour but clears first; other actions
				// use the parent's listeners.
				case 802:
					listener = new DefaultCancelListener() {
						@Override
						public void onClick(View v) {
							((PurchaseOrderReceptionBLL) formBLL).clearAntallBruk(controlModel.getPrimaryId(), EPurchaseOrderReceiveTypeUTL.valueOf((int) controlModel.getThirdId()));
							super.onClick(v);
						}
					};
					break;
				default:
					listener = super.getClickListener(actionModel);
			}
			return listener;
		}
		
	}

}
