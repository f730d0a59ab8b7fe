/*
 * Builds a settings screen with one picker of maximum image resolutions and writes the chosen
 * value to the app configuration. getFormScreenModel hands off to disassemble, which creates the
 * navigation bar and fills the picker from getImageResolutionSettings. The picker starts on the
 * resolution currently held by AppConfigUTL. save reads the selected id back from the same field
 * id and stores it in AppConfigUTL.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.vo.SettingsLocalVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class SettingsPictureBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel aFormControlModel) throws HandymanException {
        SettingsLocalVO vo = _settingsLocalCacheBLL.getSettingsLocal();
        return disassemble(vo, aFormControlModel);
    }

    @Override
    public void save(FormScreenModel aScreenModel, FormControlModel aFormControlModel) throws HandymanException {
        // The cast assumes disassemble added a ButtonFieldModel under this id; any other model
        // type there would throw ClassCastException.
        ButtonFieldModel imageSizeSetting = (ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_images_resolution);
        long selectedImageSize = PickerUTL.getSelectedId(imageSizeSetting);
        // Only positive ids are stored, so a picker with no selection, or any id of zero or less,
        // leaves the configured resolution as it was.
        if (selectedImageSize > 0) {
            AppConfigUTL.getInstance().setImageMaxResolution(selectedImageSize);
        }
    }

    public FormScreenModel disassemble(IVO aVO, FormControlModel aFormControlModel) throws HandymanException {

        FormScreenModel root = new FormScreenModel(aFormControlModel.getRootLayoutId());

        NavigationBarModel nav = new NavigationBarModel();
        nav.setTitle(getString(R.string.settings_picture_label));
        nav.setLeftButtonText(getString(R.string.common_back));
        nav.setChanged(true);
        root.setNavigationBarModel(nav);

        ButtonFieldModel imageSizeSetting = PickerUTL.getPicker(getImageResolutionSettings(), false);
        // Preselects the entry whose id equals the configured value; list ids and the stored value
        // share one encoding, so save can write the chosen id back unchanged.
        PickerUTL.selectItem(imageSizeSetting, AppConfigUTL.getInstance().getImageMaxResolution());
        root.addField(R.id.settings_images_resolution, imageSizeSetting);
        return root;
    }

    /**
     * Entries appear in this fixed order. Each id is both the value saved by save and the input
     * PictureUTL splits into the width and height shown in its label.
     */
    private List<DataModel> getImageResolutionSettings() {
        List<DataModel> resolutions = new ArrayList<>();
        resolutions.add(new DataModel(640000000480L, getImageSizeLabel(640000000480L)));
        resolutions.add(new DataModel(800000000480L, getImageSizeLabel(800000000480L)));
        resolutions.add(new DataModel(1024000000768L, getImageSizeLabel(1024000000768L)));
        resolutions.add(new DataModel(1280000000960L, getImageSizeLabel(1280000000960L)));
        resolutions.add(new DataModel(1600000001200L, getImageSizeLabel(1600000001200L)));
        resolutions.add(new DataModel(2048000001232L, getImageSizeLabel(2048000001232L)));
        resolutions.add(new DataModel(2048000001536L, getImageSizeLabel(2048000001536L)));
        resolutions.add(new DataModel(2288000001712L, getImageSizeLabel(2288000001712L)));
        resolutions.add(new DataModel(2560000001696L, getImageSizeLabel(2560000001696L)));
        resolutions.add(new DataModel(2560000001920L, getImageSizeLabel(2560000001920L)));
        resolutions.add(new DataModel(2816000002112L, getImageSizeLabel(2816000002112L)));
        resolutions.add(new DataModel(3264000001968L, getImageSizeLabel(3264000001968L)));
        resolutions.add(new DataModel(3200000002400L, getImageSizeLabel(3200000002400L)));
        resolutions.add(new DataModel(3264000002448L, getImageSizeLabel(3264000002448L)));
        return resolutions;
    }

    private String getImageSizeLabel(long imageSize) {
        long width = PictureUTL.getWidth(imageSize);
        long height = PictureUTL.getHeight(imageSize);
        long size = width * height;
        String prefix = "";
        // Multiplying by 1.0 forces floating division. Frames wider than 4:3 are tagged wide:
        // 1920x1080 gives about 1.78 and the prefix "W ", while 1600x1200 gives exactly 1.33 and
        // no prefix.
        double ratio = 1.0 * width / height;
        if (ratio > 4.0 / 3) {
            prefix = "W ";
        }
        // The pixel count is cut down to whole hundred thousands before dividing by a million:
        // 1600x1200 is 1920000 pixels, minus 20000 gives 1900000, so NumberUTL.format gets 1.9 and
        // the label reads like 1.9M (1600x1200).
        return prefix + NumberUTL.format(1.0 * (size - size % 100000) / 1000000) + "M (" + width + "x" + height + ")";
    }

    @Override
    public boolean saveOnBack(FormScreenModel aFormScreenModel, FormControlModel aFormControlModel) {
        return true;
    }

}
