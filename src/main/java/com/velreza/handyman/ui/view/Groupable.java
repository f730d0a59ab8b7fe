/*
 * Lets a view hold separate selected and marked group flags.
 */
package com.velreza.handyman.ui.view;

public interface Groupable {
	void setSelectedGroup(boolean selectedGroup);

	boolean isSelectedGroup();

	void setMarkedGroup(boolean markedGroup);

	boolean isMarkedGroup();
}
