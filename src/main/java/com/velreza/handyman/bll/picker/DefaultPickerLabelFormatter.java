/*
 * Builds the text shown for a picker's selection. The label is the selected item names joined by
 * ", ", or a fixed resource string when nothing is selected; the description joins each item's
 * description label.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.List;

public class DefaultPickerLabelFormatter implements PickerLabelFormatter
{
	/**
	 * Example: items named "A", "B" and "C" give "A, B, C". A null or empty list gives the
	 * resource string, so this method never returns null.
	 */
	@Override
	public Label formatLabel(final List<DataModel> selectedItems, final PickerParameters pickerParameters, final Label label)
	{
		Label result;
		final StringBuilder labelBuilder = new StringBuilder();

		if (selectedItems != null && !selectedItems.isEmpty())
		{
			for (int i= 0; i< selectedItems.size(); i++)
			{
				labelBuilder.append(selectedItems.get(i).getItemName());
				// A separator is added after every name except the last one.
				if (i < selectedItems.size() - 1)
				{
					labelBuilder.append(", ");
				}
			}
			result = DefaultPickerLabelFormatter.getLabel(labelBuilder.toString(), label);
		}
		else
		{
			result = DefaultPickerLabelFormatter.getLabel(ResourceUTL.getString(2131166360), label);
		}
		return result;
	}

	/**
	 * Returns null when nothing is selected. The separator is added before the blank check, so
	 * descriptions "x", blank and "y" give "x, , y".
	 */
	@Override
	public Label formatDescription(final List<DataModel> selectedItems, final PickerParameters pickerParameters, final Label label)
	{
		Label result = null;
		final StringBuilder labelBuilder = new StringBuilder();

		if (selectedItems != null && !selectedItems.isEmpty())
		{
			for (final DataModel model : selectedItems)
			{
				if (labelBuilder.length() > 0)
				{
					labelBuilder.append(", ");
				}

				final Label description = model.getLabelsMap().get(2131494118);
				if (description != null && !StringUTL.isBlank(description.getText()))
				{
					labelBuilder.append(description.getText());
				}
			}

			result = DefaultPickerLabelFormatter.getDescriptionLabel(labelBuilder.toString(), label);
		}
		return result;
	}

	/**
	 * Reuses and changes the given label when there is one, and otherwise creates a new one. The
	 * text size comes from a dimension resource.
	 */
	public static Label getLabel(final String content, final Label label)
	{
		final Label result = label != null ? label : new Label("");
		result.setText(content);
		result.setTextSize((float)ResourceUTL.getResources().getDimensionPixelSize(2131230823));
		return result;
	}

	/**
	 * Works like getLabel but takes its text size from a different dimension resource.
	 */
	public static Label getDescriptionLabel(final String content, final Label label)
	{
		final Label result = label != null ? label : new Label("");
		result.setText(content);
		result.setTextSize((float)ResourceUTL.getResources().getDimensionPixelSize(2131230819));
		return result;
	}
}
