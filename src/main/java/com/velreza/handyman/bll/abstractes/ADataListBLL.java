/*
 * Adds amount formatting through NumberUTL.format to ABaseBLL.
 */
package com.velreza.handyman.bll.abstractes;

import com.velreza.handyman.utl.NumberUTL;

public abstract class ADataListBLL extends ABaseBLL {

	public String getFormattedAmount(Double amount) {
		return NumberUTL.format(amount);
	}
}
