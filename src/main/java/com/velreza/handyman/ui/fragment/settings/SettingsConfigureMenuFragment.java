/*
 * Lets the user enable, disable and reorder menu entries, reset the order to default, and toggle
 * menu minimizing. getMenuItems caches the list the base class loads, and every check or move
 * rewrites the whole order from that cache into AppConfigUTL. If MainMenuFragment is the active
 * tab content, it is refreshed after each write. Changing the minimize toggle instead closes this
 * fragment, putting restart flags in its arguments and returning them with RESULT_OK.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.ConfigureMenuMenuBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.view.SortableMenuListView;
import com.velreza.handyman.ui.view.form.ToggleFieldView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;

import java.util.List;

public class SettingsConfigureMenuFragment extends AMenuFragment implements FieldChangedListener
{
	private ToggleFieldView allowMinimizeView;
	private List<MenuItem> menuItems;

	@Override
	protected void initNavigationBar()
	{
		super.initNavigationBar();
		initNavigationBar(getString(R.string.fragment_settings_configure_menu), getString(R.string.back), false);
	}

	@Override
	protected void initView(View view)
	{
		super.initView(view);
		allowMinimizeView = (ToggleFieldView) findViewById(R.id.allowMinimize);
		// The toggle starts from the stored AppConfigUTL value, and this fragment is registered as
		// its change listener.
		allowMinimizeView.setFieldModel(new ToggleFieldModel(AppConfigUTL.getInstance().isAllowMinimizeMenu()));
		allowMinimizeView.setFieldChangedListener(this);
	}

	@Override
	protected void initToolBar()
	{
		super.initToolBar();
		// Action 823 is resolved by SettingsConfigureMenuClickListenerProvider to the
		// reset-to-default handler.
		toolBar.setOnClickListener(R.id.toolbar_settings_configure_menu_default_sort, clickListenerProvider
				.getClickListener(new ActionModel(823)));
		toolBar.updateView();
	}

	@Override
	public void onFieldUpdated(Bundle parameters)
	{
		// The new value is not stored here. It is returned in the arguments under MINIMIZE_MENU,
		// with RESTART_FRAGMENT set to true, when the fragment finishes.
		boolean allowMinimizeMenu = allowMinimizeView.getFieldModel().getValue();
		Bundle arguments = getArguments();
		arguments.putBoolean("com.velreza.handyman.RESTART_FRAGMENT", true);
		arguments.putBoolean("com.velreza.handyman.MINIMIZE_MENU", allowMinimizeMenu);
		finish(Activity.RESULT_OK, arguments);
	}

	@Override
	public void onFieldActionDone()
	{
	}

	@Override
	protected void updateViewBinder()
	{
	}

	@Override
	protected void onViewCreated()
	{
		super.onViewCreated();
		// Both listeners ignore the changed item and positions and save the full list each time.
		getList().setItemCheckedChangeListener(new SortableMenuListView.OnItemCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(MenuItem item, boolean isChecked)
			{
				saveSettings();
			}
		});
		getList().setItemPositionChangeListener(new SortableMenuListView.OnItemPositionChangeListener()
		{
			@Override
			public void onPositionChanged(MenuItem item, int oldPosition, int newPosition)
			{
				saveSettings();
			}
		});
	}

	@Override
	protected IMenuBLL getMenuBLL()
	{
		return new ConfigureMenuMenuBLL();
	}

	@Override
	protected List<MenuItem> getMenuItems() throws HandymanException
	{
		// The list is cached so that saveSettings can read the current order and selection.
		// saveSettings depends on this having run first.
		menuItems = super.getMenuItems();
		return menuItems;
	}

	protected class SettingsConfigureMenuClickListenerProvider extends BaseClickListenerProvider
	{

		public SettingsConfigureMenuClickListenerProvider(GenericFragment fragment)
		{
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel actionModel)
		{
			switch (actionModel.getId())
			{
				case 823:
					return new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Clearing the stored order with null and reloading both this list and
							// the main menu (when it is showing) restores whatever order the menu
							// BLL builds without saved settings.
							AppConfigUTL.getInstance().setMenuItems(null);
							SettingsConfigureMenuFragment.this.updateMenuList();
							GenericFragment fragment = SettingsConfigureMenuFragment.this.getGenericActivity().getActiveFragment(
								FragmentLocation.TAB_CONTENT);
							if (fragment != null && fragment instanceof MainMenuFragment)
							{
								((MainMenuFragment) fragment).updateMenuList();
							}
						}
					};

			}
			// Any other action id falls back to the base provider.
			return super.getClickListener(actionModel);
		}

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_settings_configure_menu;
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider()
	{
		return new SettingsConfigureMenuClickListenerProvider(this);
	}

	@Override
	public SortableMenuListView getList()
	{
		// The cast assumes this layout's list is a SortableMenuListView.
		return (SortableMenuListView)super.getList();
	}

	private void saveSettings()
	{
		LoggerUTL.d(getClass(), "Save menu settings");
		StringBuilder sb = new StringBuilder();
		for (MenuItem item : menuItems)
		{
			// Selected items are written as their id and deselected ones as id + 1000, in list
			// order. For example, item 3 selected and item 5 not gives "3;1005;". Ids below 1000
			// keep the two cases apart.
			sb.append(item.isSelected() ? item.getId() : item.getId() + 1_000).append(";");
		}
		LoggerUTL.d(getClass(), "Save menu: " + sb.toString());
		AppConfigUTL.getInstance().setMenuItems(sb.toString());

		GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);
		if (fragment != null && fragment instanceof MainMenuFragment)
		{
			((MainMenuFragment) fragment).updateMenuList();
		}
	}

	@Override
	protected boolean showTimerButton()
	{
		return false;
	}

}
