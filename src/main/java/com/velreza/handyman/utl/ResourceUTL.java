/*
 * Static shortcuts to the application context's resources: strings, colors, dimensions,
 * identifiers and screen width.
 */
package com.velreza.handyman.utl;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;

public class ResourceUTL {
    private ResourceUTL() { }

    public static Resources getResources() {
        return HandymanApplication.getContext().getResources();
    }

    public static String getString(int resourceId) {
        return HandymanApplication.getContext().getString(resourceId);
    }

    public static String getString(int resourceId, Object ... args) {
        return HandymanApplication.getContext().getString(resourceId, args);
    }

    public static String getResourceName(int resourceId) {
        // Non-positive ids are not looked up, so 0 gives the text "0not found".
        return resourceId > 0 ? getResources().getResourceEntryName(resourceId) : resourceId + "not found";
    }

    public static int getResourceId(String resourceName) {
	// No type is passed, so the name must carry it, as in "@string/title". Unknown names give 0.
	return getResources().getIdentifier(resourceName, null, HandymanApplication.getApplicationPackage());
    }

    public static String getString(String value) {
        // Only text starting with @string is looked up; unknown names and any other text come back
        // unchanged. value must not be null.
        if(value.startsWith("@string")) {
            int id = getResourceId(value);
            if(id != 0) {
                value = getResources().getString(id);
            }
        }
        return value;
    }

    public static int getColor(int resourceId) {
        return HandymanApplication.getContext().getResources().getColor(resourceId);
    }

    public static ColorStateList getColorStateList(int resourceId) {
        return HandymanApplication.getContext().getResources().getColorStateList(resourceId);
    }

    public static float getScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in density-independent pixels, so 1080 px at density 3.0 gives 360.
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    public static int getInt(int resourceId) {
	int parseInt = 0;
	try{
	    // Any failure, such as non-numeric text, is logged and yields 0.
	    parseInt = Integer.parseInt(getString(resourceId));
	} catch (Exception e){
	    LoggerUTL.e(ResourceUTL.class, "Cannot parse String", e);
	}
	return parseInt;
    }

    public static int getDimention(int resourceId) {
        return HandymanApplication.getContext().getResources().getDimensionPixelSize(resourceId);
    }

}
