/*
 * Accepts files shared from other apps and turns them into documents attached to an order.
 * onCreate collects the stream URIs from ACTION_SEND or ACTION_SEND_MULTIPLE, copies each into a
 * temp file, and shows an order picker dialog when at least one file was copied. setFragmentResult
 * records the order the user picks, and the overridden finish uses it. With an order picked, it
 * loads the document form instead of closing, in ADD mode for one file or ADD_MULTIPLE for
 * several, and otherwise finishes normally.
 */
package com.velreza.handyman.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentFactory;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.FileInfoUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReceiveDataFromAnotherAppActivity extends AFragmentActivity {

    //order identifier selected by user to whom document will be linked
    private long orderId;

    //files will be stored in temp folder
    private Map<String, String> files; //key: file name, value: file path

    /**
     * No extras are read here; the shared data comes from the intent action and EXTRA_STREAM in
     * onCreate.
     */
    @Override
    protected void initAttributes() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get data which will be shared with application
        Intent intent = getIntent();
        String action = intent.getAction();

        List<Uri> documentUris = new LinkedList<Uri>();

        //extract file path if application is asked by SEND intent
        if (Intent.ACTION_SEND.equals(action)) {
            // When EXTRA_STREAM is missing a null entry is added; createFiles skips it and the
            // size check below reports it.
            Uri documentUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            documentUris.add(documentUri);
        }

        //extract file paths if application is asked by SEND_MULTIPLE intent
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A SEND_MULTIPLE intent without the list adds nothing, which leads to an empty map
            // and an immediate finish.
            if (uris != null) {
                documentUris.addAll(uris);
            }
        }

        try {
            files = createFiles(documentUris);
            // Fewer files than URIs means some were null or had no usable name; three URIs with
            // one unnamed give two files and a toast, and the picker still opens.
            if (documentUris.size() != files.size()) {
                Toast.makeText(this, R.string.msg_some_files_cannot_be_accepted, Toast.LENGTH_LONG).show();
            }
            if (files.isEmpty()) {
                finish();
            } else {
                displayOrderPicker();
            }
        } catch (HandymanException ex) {
            showErrorDialog(ex);
            // If createFiles threw, files is still null, but orderId is still 0, so the overridden
            // finish stops its check before reading files.
            finish();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        //actually we do not need any layout for this activity
        return R.layout.empty;
    }

    /**
     * The LinkedHashMap keeps share order, and getUniqueName is given the names already taken in
     * this batch when choosing each key. Null URIs and those without a usable base name are
     * skipped silently, but any failure while opening or copying a stream aborts the whole batch
     * with UNKNOWN_ERROR.
     */
    private Map<String, String> createFiles(List<Uri> documentUris) throws HandymanException {
        Map<String, String> files = new LinkedHashMap<String, String>();
        for (Uri documentUri : documentUris) {
            //create temp file in case if files data is shared with application
            if (documentUri != null) {
                FileInfoUTL fileInfo = FileUTL.getFileInfo(documentUri);
                String baseName = (fileInfo == null) ? null : getBaseName(fileInfo.getFullName());
                if (!StringUTL.isBlank(baseName)) {
                    String fileName = FileUTL.getUniqueName(new ArrayList<String>(files.keySet()), baseName);
                    try {
                        InputStream is = getContentResolver().openInputStream(documentUri);
                        File tempFile = FileUTL.getUniqueTempFile(fileName);
                        FileUTL.writeToFile(is, tempFile);
                        files.put(fileName, tempFile.getAbsolutePath());
                    } catch (Exception e) {
                        throw new HandymanException(HandymanExceptionTypeUTL.UNKNOWN_ERROR);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Keeps the text after the last slash or backslash: dir/sub\name.pdf has them at 3 and 7, so
     * the result starts at 8 and is name.pdf. With neither present both indexes are -1 and the
     * whole name is kept; . and .. become null so those entries are skipped.
     */
    private static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return (".".equals(baseName) || "..".equals(baseName)) ? null : baseName;
    }

    /**
     * Loads the order list in picker mode as a dialog with locked orders hidden, storing the type,
     * attributes and fragment in the inherited fields.
     */
    private void displayOrderPicker() {
        fragmentType = FragmentType.ORDER_DATA_LIST;
        Bundle attributes = new Bundle();
        attributes.putBoolean("picker-mode", true);
        attributes.putBoolean("SHOW_LOCKED_ORDERS", false);

        fragmentAttributes = attributes;
        fragment = FragmentFactory.getFragment(fragmentType, fragmentAttributes);
        this.loadFragment(FragmentLocation.DIALOG, fragment);
    }

    /**
     * Only an OK result from the order list is taken; its picked id becomes orderId, which finish
     * checks to decide whether to show the document form.
     */
    @Override
    public void setFragmentResult(GenericFragment genericFragment, int resultCode, Bundle data) {
        super.setFragmentResult(genericFragment, resultCode, data);
        //hold in mind order identifier
        if (resultCode == Activity.RESULT_OK) {
            if (genericFragment instanceof OrderDataListFragment) {
                PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                orderId = pickerModel.getPickedId();
            }
        }
    }

    /**
     * Left empty: this activity acts on fragment results only.
     */
    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Finishing is redirected when the fragment being closed is the order picker, an order was
     * picked and at least one file exists; the form then opens in the dialog location instead of
     * the activity ending.
     */
    @Override
    public void finish() {
        //finishing activity means that need to display EditDocumentsFragment
        GenericFragment fragmentForClosing = getFragmentForClosing();
        if (orderId != 0 && fragmentForClosing instanceof OrderDataListFragment && files.size() > 0) {
            fragmentType = FragmentType.EDIT_DOCUMENTS_FORM;

            FormControlModel.Mode controlMode;
            String filePath; //path to temporary file
            EDocumentTypeUTL documentType;
            Map<String, Serializable> controlModelParameters = new HashMap<String, Serializable>();
            controlModelParameters.put("com.velreza.handyman.FROM_MENU", true);
            // Several files reach the form as a name-to-path map with type OTHER and no single
            // path.
            if (files.size() > 1) {
                controlMode = FormControlModel.Mode.ADD_MULTIPLE;
                filePath = null;
                documentType = EDocumentTypeUTL.OTHER;
                // A copy is passed so the form gets its own LinkedHashMap in share order.
                controlModelParameters.put("com.velreza.handyman.FILE_NAME_PATH_MAPPING", new LinkedHashMap<String, String>(files));
            } else {
                controlMode = FormControlModel.Mode.ADD;
                // With exactly one entry its key is the only file name; the type is resolved from
                // that name and the name is passed on without its extension.
                String fileName = (String) files.keySet().toArray()[0];
                filePath = files.get(fileName);
                documentType = EDocumentTypeUTL.resolve(fileName);
                controlModelParameters.put("com.velreza.handyman.FILE_NAME", FileUTL.getFileNameWithoutExtension(fileName));
            }
            controlModelParameters.put("com.velreza.handyman.FILE_TYPE", documentType);

            fragmentAttributes = BaseClickListenerProvider.getFormParameters(
                    R.layout.add_document_form, //layout identifier
                    null,
                    orderId, //order identifier selected by user
                    null,
                    controlMode, //ADD or ADD_MULTIPLE
                    getString(R.string.text_document_menu),
                    getString(R.string.desc_text_edit_documents),
                    controlModelParameters, //additional data
                    filePath //temporary file inside temp folder
            );

            fragment = FragmentFactory.getFragment(fragmentType, fragmentAttributes);
            this.loadFragment(FragmentLocation.DIALOG, fragment);
        } else {
            // Any other close, including one where no order was picked, ends the activity.
            super.finish();
        }
    }
}
