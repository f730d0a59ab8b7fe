/*
 * Reads text dictionaries: the list of types from TekstType, and the entries of txtOppgave, txtHva
 * or txtHvor filtered by FR_TekstType. Each read builds a Criteria over one table and maps rows to
 * DictionaryVO.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.DictionaryRowMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.DictionaryVO;

import java.util.List;

public class DictionaryPVL extends ABaseDAL {
	/**
	 * Counting over the three tables listed together counts their cross product, so the result is
	 * above zero only when all three have at least one row. Counts of 3, 0 and 5 give 0 and so
	 * false.
	 */
	public static boolean hasDictionaries() {
		return getLongFromQuery("SELECT COUNT(*) FROM txtOppgave, txtHva, txtHvor") > 0;
	}

	/**
	 * The id renders unquoted as a number; a null dictId becomes an empty string, giving
	 * "FR_TekstType = ''".
	 */
	public List<DictionaryVO> getTaskDictionary(Long dictId) {
		Criteria criteria = new Criteria("txtOppgave", null);
		criteria.add(new Criteria.EqualRestriction("FR_TekstType", dictId));
		return queryForList(criteria, new DictionaryRowMapper());
	}

	public List<DictionaryVO> getWhatDictionary(Long dictId) {
		Criteria criteria = new Criteria("txtHva", null);
		criteria.add(new Criteria.EqualRestriction("FR_TekstType", dictId));
		return queryForList(criteria, new DictionaryRowMapper());
	}

	public List<DictionaryVO> getWhereDictionary(Long dictId) {
		Criteria criteria = new Criteria("txtHvor", null);
		criteria.add(new Criteria.EqualRestriction("FR_TekstType", dictId));
		return queryForList(criteria, new DictionaryRowMapper());
	}

	public List<DictionaryVO> getDictionaries() {
		Criteria criteria = new Criteria("TekstType", null);
		// Maps Navn to the text and ID_Teksttype to the id for every row of TekstType, with no
		// filter or ordering.
		return queryForList(criteria, new IRowMapperDCL<DictionaryVO>() {
			@Override
			public DictionaryVO mapRow(ResultSetDCL resultSet, long rowNum) {
				DictionaryVO dictionary = new DictionaryVO();
				dictionary.setTekst(resultSet.getString("Navn"));
				dictionary.setId(resultSet.getLong("ID_Teksttype"));
				return dictionary;
			}
		});
	}
}
