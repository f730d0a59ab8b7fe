/*
 * Reads material packages: the package picker list, a single package by Id, the materials in a
 * package, and one package line from PakkeVare. Each method builds one Criteria and maps the rows
 * with a matching row mapper.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.MaterialSearchPickerRowMapper;
import com.velreza.handyman.dal.mapper.MaterialSearchRowMapper;
import com.velreza.handyman.dal.mapper.PakkeVareRowMapper;
import com.velreza.handyman.vo.MaterialSearchPickerVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.PakkeVareVO;

import java.util.List;

public class PackageMaterialSearchPVL extends ABaseSearchPVL {

    public List<MaterialSearchVO> getPackageMaterials(long packageId) {
        Criteria criteria = new Criteria("MaterialSearchPackageView", null);
        // A package's contents are the rows whose IdParent is the package id.
        criteria.add(Criteria.getEqual("IdParent", packageId));

        return queryForList(criteria, new MaterialSearchRowMapper());
    }

    public List<MaterialSearchPickerVO> getPackages() {
        Criteria criteria = new Criteria("MaterialSearchPackagePickerView", null);

        return queryForList(criteria, new MaterialSearchPickerRowMapper());
    }

    public MaterialSearchPickerVO getPackage(long packageId) {
        Criteria criteria = new Criteria("MaterialSearchPackagePickerView", null);
        // Uses the same view as getPackages, narrowed to one Id.
        criteria.add(Criteria.getEqual("Id", packageId));

        return queryForObject(criteria, new MaterialSearchPickerRowMapper());
    }

    /**
     * Matches a package line on all three values together: package id (IdPlukk), item number and
     * supplier (FR_Grossist).
     */
    public PakkeVareVO getPackageMaterial(long packageId, String varenummer, long fRGrossist) {
        Criteria criteria = new Criteria("PakkeVare", null);
        criteria.add(Criteria.getEqual("IdPlukk", packageId));
        criteria.add(Criteria.getEqual("VareNummer", varenummer));
        criteria.add(Criteria.getEqual("FR_Grossist", fRGrossist));

        return queryForObject(criteria, new PakkeVareRowMapper());
    }

}
