/*
 * Describes an action by its integer id, an optional list of Serializable attributes and an
 * optional Android Bundle. The bundle is held only as a string produced by BundleUTL and is marked
 * transient for Simple XML, while attributes and action name are optional XML elements. The
 * constructor that takes an action name turns it into an id by reflecting on a static int field of
 * that name in ActionUTL.
 */
package com.velreza.handyman.ui.model;

import android.os.Bundle;

import com.velreza.handyman.utl.ActionUTL;
import com.velreza.handyman.utl.BundleUTL;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Class describing an action: its identifier, attributes and an optional bundle.
 */
@Root
public class ActionModel extends AModel {
	private static final long serialVersionUID = -352482078778344188L;

	/**
	 * Action identifier
	 */
	private int id;

	/**
	 * Action arguments - any type of {@link Serializable} object
	 */
	@ElementList(entry = "attribute", name = "attributes", required = false)
	private List<Serializable> attributes;

	/**
	 * Action name (resolved to an action identifier from {@link ActionUTL})
	 */
	@Element(name = "actionName", required = false)
	private String actionName;

	/**
	 * Serialized action bundle
	 */
	@Transient
	private String bundle;

	/**
	 * Whether the action is used in navigation mode
	 */
	private boolean navigationMode;

	/**
	 * Copy constructor: the attribute list is copied into a new ArrayList, so adding or removing
	 * entries leaves the source unaffected, but the attribute objects themselves are shared.
	 */
	public ActionModel(ActionModel actionModel) {
		this.id = actionModel.id;
		this.actionName = actionModel.actionName;
		if (actionModel.attributes != null) {
			this.attributes = new ArrayList<Serializable>(actionModel.attributes);
		}
		// The bundle is already a string, so sharing it needs no re-serialization.
		this.bundle = actionModel.bundle;
	}

	public ActionModel(int id) {
		this.id = id;
	}

	public ActionModel(int id, Bundle bundle) {
		this.id = id;
		setBundle(bundle);
	}

	public ActionModel(int id, List<Serializable> attributes) {
		this.id = id;
		this.attributes = attributes;
	}

	public ActionModel(int id, Bundle bundle, List<Serializable> attributes) {
		this.id = id;
		this.attributes = attributes;
		setBundle(bundle);
	}

	public ActionModel(int id, Serializable... attributes) {
		this.id = id;
		// Arrays.asList returns a fixed-size list backed by the varargs array, so adding to or
		// removing from the list returned by getAttributes throws UnsupportedOperationException.
		this.attributes = Arrays.asList(attributes);
	}

	public ActionModel(int id, Bundle bundle, Serializable... attributes) {
		this.id = id;
		this.attributes = Arrays.asList(attributes);
		setBundle(bundle);
	}

	/**
	 * A name matching a field declared on ActionUTL takes that field's int value as the id; a
	 * missing field or a field that can't be read ends in IllegalArgumentException.
	 */
	public ActionModel(@Element(name = "actionName") String actionName) {
		try {
			Field field = ActionUTL.class.getDeclaredField(actionName);
			if (field == null) {
				throw new IllegalArgumentException("Unknown action name " + actionName);
			}
			// A null target is used because the field is read as a static field.
			this.id = field.getInt(null);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException("Unknown action name " + actionName);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Unknown action name " + actionName);
		}
	}

	public int getId() {
		return id;
	}

	public List<Serializable> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Serializable> attributes) {
		this.attributes = attributes;
	}

	public void setBundle(Bundle bundle) {
		// Only the serialized form is kept; getBundle deserializes it again on every call.
		this.bundle = BundleUTL.serializeBundle(bundle);
	}

	public Bundle getBundle() {
		return BundleUTL.deserializeBundle(bundle);
	}

	public boolean isNavigationMode() {
		return navigationMode;
	}

	public void setNavigationMode(boolean navigationMode) {
		this.navigationMode = navigationMode;
	}
}
