/*
 * Lists dictionary entries for a picker, either the dictionaries themselves or the task, what or
 * where entries of one dictionary. When listing dictionaries it also picks the default selection
 * from the last-used id kept in local settings.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.DictionaryPickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.dal.DictionaryPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.DictionaryVO;

import java.util.ArrayList;
import java.util.List;

public class DictionaryPickerBLL extends APickerBLL
{
	private DictionaryPVL dictionaryPVL = new DictionaryPVL();

	@Override
	protected ExpandableDataListModel getPickerModel(final PickerParameters pickerParameters, final ExpandableDataListModel pickerModel)
	{
		final List<DataModel> dictionaries = new ArrayList<>();
		for (final DictionaryVO dictionary : getDictionaries(pickerParameters))
		{
			dictionaries.add(new DataModel(dictionary.getId(), dictionary.getTekst()));
		}
		return PickerUTL.getDefaultPickerModel(dictionaries);
	}

	/**
	 * When a dictionary type is set, this returns the full dictionary list and ignores the
	 * sub-type. Otherwise the sub-type chooses which entry list is loaded for getDictionaryId().
	 */
	private List<DictionaryVO> getDictionaries(final PickerParameters pickerParameters)
	{
		List<DictionaryVO> result;
		final DictionaryPickerParameters dictionaryPickerParameters = (DictionaryPickerParameters)pickerParameters;

		if (dictionaryPickerParameters.getDictionaryType() != null)
		{
			result = dictionaryPVL.getDictionaries();
		}
		else
		{
			switch (dictionaryPickerParameters.getSubDictionaryType())
			{
				case TASKS:
					result = dictionaryPVL.getTaskDictionary(dictionaryPickerParameters.getDictionaryId());
					break;
				case WHAT:
					result = dictionaryPVL.getWhatDictionary(dictionaryPickerParameters.getDictionaryId());
					break;
				case WHERE:
					result = dictionaryPVL.getWhereDictionary(dictionaryPickerParameters.getDictionaryId());
					break;
				// Any sub-type the switch does not name gives an empty list, which yields an empty
				// picker.
				default:
					result = new ArrayList<>();
					break;
			}
		}

		return result;
	}

	/**
	 * For dictionary-type pickers it selects the last-used dictionary. A missing setting becomes
	 * 0, and if that id is not in the list the first dictionary is chosen instead. For example, a
	 * stored id of 7 that is absent from the list, with list ids 3 and 5, selects 3.
	 */
	@Override
	public PickerState getPickerState(final PickerParameters pickerParameters, final ExpandableDataListModel pickerModel)
	{
		final DictionaryPickerParameters dictionaryPickerParameters = (DictionaryPickerParameters)pickerParameters;
		if (dictionaryPickerParameters.getDictionaryType() != null)
		{
			Long dictId = getLastUsedDictionaryId(dictionaryPickerParameters.getDictionaryType());
			if (dictId == null)
			{
				dictId = 0L;
			}

			boolean dictFound = false;
			final List<DictionaryVO> dictionaries = dictionaryPVL.getDictionaries();
			for (final DictionaryVO dictionary : dictionaries)
			{
				if (dictionary.getId() == dictId)
				{
					dictFound = true;
					break;
				}
			}

			// With an empty list, dictId stays at the stored value or 0, and the count is 0.
			if (!dictFound && dictionaries.size() > 0)
			{
				dictId = dictionaries.get(0).getId();
			}
			return new PickerState(dictionaries.size(), dictId);
		}
		else
		{
			return super.getPickerState(pickerParameters, pickerModel);
		}
	}

	/**
	 * Reads the local-settings field that belongs to each dictionary type. Any type not listed
	 * falls back to the same field as GENERAL.
	 */
	private Long getLastUsedDictionaryId(final EDictionaryTypeUTL type)
	{
		Long result;
		switch (type)
		{
			case GENERAL:
				result = _settingsLocalCacheBLL.getSettingsLocal().getSistTekstType();
				break;
			case HOURS_COSTS:
				result = _settingsLocalCacheBLL.getSettingsLocal().getSistTekstTypeLonn();
				break;
			case MATERIAL:
				result = _settingsLocalCacheBLL.getSettingsLocal().getSistTekstTypeMatr();
				break;
			case MESSAGE:
				result = _settingsLocalCacheBLL.getSettingsLocal().getSistTekstTypeMelding();
				break;
			case CHECKLIST:
				result = _settingsLocalCacheBLL.getSettingsLocal().getSistTekstTypeSams();
				break;
			case ORDER_NAME:
				result = _settingsLocalCacheBLL.getSettingsLocal().getLastTextTypeOrderName();
				break;
			case CUSTOMER_DESCRIPTION:
				result = _settingsLocalCacheBLL.getSettingsLocal().getLastTextTypeCustomerDescription();
				break;
			default:
				result = _settingsLocalCacheBLL.getSettingsLocal().getSistTekstType();
				break;
		}
		return result;
	}

	public enum SubDictionaryType
	{
		TASKS,
		WHAT,
		WHERE
	}
}
