/*
 * Hands out one search object per material source type. It builds the object on first request and
 * returns the cached instance after that. All callers share the static pool, so two requests for
 * the same type get the same object. A null type, or a type the switch does not cover, ends in an
 * IllegalStateException instead of a null return.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.utl.MaterialSourceUTL;

import java.util.HashMap;
import java.util.Map;

public class MaterialSearchBLLFactory {

    /**
     * Filled only by getBLL and never emptied, so each cached instance lives as long as the class
     * does.
     */
    private static final Map<MaterialSourceUTL, IMaterialSearchBLL> _BLLS_POOL= new HashMap<MaterialSourceUTL, IMaterialSearchBLL> (); 

    public static IMaterialSearchBLL getBLL(MaterialSourceUTL sourceType) {

        if (sourceType != null) {
            
            if (_BLLS_POOL.containsKey(sourceType)) {
                return _BLLS_POOL.get(sourceType);  
            } else {
      
                AMaterialsSearchBLL dataListBLL = null;

                // Any enum constant without a case here leaves dataListBLL null, which skips the
                // put and falls through to the exception.
                switch (sourceType) {
                    case OWN_STORE:
                        dataListBLL = new OwnStoreMaterialSearchBLL();
                        break;
                    case DEPARTMENT_STORE:
                        dataListBLL = new DepartmentStoreMaterialSearchBLL();
                        break;
                    case SUPPLIER:
                        dataListBLL = new SupplierMaterialSearchBLL();
                        break;
                    case FAVOURITE:
                        dataListBLL = new FavouriteMaterialSearchBLL();
                        break;
                    case PURCHASE:
                        dataListBLL = new PurchaseMaterialSearchBLL();
                        break;
                    case PACKAGE:
                        dataListBLL = new PackageMaterialSearchBLL();
                        break;
                    case ORDER:
                        dataListBLL = new OrderMaterialSearchBLL();
                        break;
                    case ITEM_GROUPS:
                        dataListBLL = new ItemGroupsMaterialSearchBLL();
                        break;
                }
                
                if (dataListBLL != null) {
                    _BLLS_POOL.put(sourceType, dataListBLL);
                    return dataListBLL;
                }

            }
        }
        throw new IllegalStateException("BLL of type " + sourceType + " is not supported");
    }

}
