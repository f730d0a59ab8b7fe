/*
 * Switches the app's language from the language form. After the base form update, the tapped
 * control id picks a LanguageUTL constant. setLanguage acts on it only when it differs from the
 * configured language, and then rebuilds the menu cache and restarts the app in a new task.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.LanguageUTL;

public class SettingsLanguageFragment extends FormFragment {

    @Override
    protected void updateAndValidate(int modelId) {
        // The base update always runs first; ids with no case below get nothing more.
        super.updateAndValidate(modelId);
        switch (modelId) {
            case R.id.language_niederlands:
                setLanguage(LanguageUTL.LANGUAGE_NIDERLANDS);
                break;
            case R.id.language_english:
                setLanguage(LanguageUTL.LANGUAGE_ENGLISH);
                break;
            case R.id.language_dansk:
                setLanguage(LanguageUTL.LANGUAGE_DANSK);
                break;
            case R.id.language_deutsch:
                setLanguage(LanguageUTL.LANGUAGE_DEUTSCH);
                break;
            case R.id.language_finnish:
                setLanguage(LanguageUTL.LANGUAGE_FINISH);
                break;
            case R.id.language_francias:
                setLanguage(LanguageUTL.LANGUAGE_FRANCIAS);
                break;
            case R.id.language_hungarian:
                setLanguage(LanguageUTL.LANGUAGE_HUNGARIAN);
                break;
            case R.id.language_italian:
                setLanguage(LanguageUTL.LANGUAGE_ITALIAN);
                break;
            case R.id.language_norsk:
                setLanguage(LanguageUTL.LANGUAGE_NORSK);
                break;
            case R.id.language_spanish:
                setLanguage(LanguageUTL.LANGUAGE_SPANISH);
                break;
            case R.id.language_svenska:
                setLanguage(LanguageUTL.LANGUAGE_SVENSKA);
                break;
            default:
                break;
        }
    }

    private void setLanguage(LanguageUTL language) {
        // The check compares getLanguage() strings against AppConfigUTL, so picking the current
        // language again changes nothing and does not restart the app.
        if (!AppConfigUTL.getInstance().getLanguage().equals(language.getLanguage())) {
            ((HandymanApplication) getApplication()).changeLanguage(language);

            // Runs after changeLanguage, so the cache is cleared and refilled with the new
            // language already set.
            AXmlMenuBLL.clearCache();
            AXmlMenuBLL.updateCache();
            // restart the application so the new language is applied everywhere
            PackageManager packageManager=HandymanApplication.getContext().getPackageManager();
            Intent intent=packageManager.getLaunchIntentForPackage(HandymanApplication.getContext().getPackageName());
            ComponentName componentName=intent.getComponent();
            // makeRestartActivityTask builds an intent that starts the launch component as the
            // root of a new task and clears any existing task for it.
            Intent mainIntent=Intent.makeRestartActivityTask(componentName);
            HandymanApplication.getContext().startActivity(mainIntent);
            // Ends the process right after the restart request, so no code after this call runs in
            // this process.
            System.exit(0);

        }
    }

}
