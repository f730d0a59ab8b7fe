/*
 * Filters Option values by their text, one filter pass per call, returning the matches in their
 * original order in a new list. With the fixed settings below, each option whose text starts with
 * the constraint, ignoring case, is kept: "ap" keeps "Apple" and drops "Grape".
 */
package com.velreza.handyman.ui.adapter;

import com.velreza.handyman.ui.model.Option;

import java.util.ArrayList;
import java.util.List;

public class OptionFilter implements FilterableAdapter.Filter<Option> {

	/**
	 * Private and never reassigned, so prefix matching is the only mode this class uses; the
	 * contains branches are not reached.
	 */
	private boolean byPrefix = true;
	private boolean caseSensitive = false;

	public OptionFilter()
	{
	}

	@Override
	public List<Option> filter(List<Option> values, String constraint)
	{
		List<Option> newValues = new ArrayList<Option>(values.size());
		for (Option value : values)
		{
			String valueText = value.getText();

			if(byPrefix)
			{
				if(caseSensitive)
				{
					if(valueText.startsWith(constraint))
					{
						newValues.add(value);
					}
				}
				else
				{
					// Both sides are lowercased, so a null constraint or null option text throws
					// here.
					if(valueText.toLowerCase().startsWith(constraint.toLowerCase()))
					{
						newValues.add(value);
					}
				}
			}
			else
			{
				if(caseSensitive)
				{
					if(valueText.contains(constraint))
					{
						newValues.add(value);
					}
				}
				else
				{
					if(valueText.toLowerCase().contains(constraint.toLowerCase()))
					{
						newValues.add(value);
					}
				}
			}
		}

		return newValues;
	}

	@Override
	public String convertToString(Option value)
	{
		return value.getText();
	}
}
