/*
 * Opens a stored document in an outside app and writes any edits back to the database afterwards.
 * onCreate picks a route from the file extension: ema files go to MasterlinkUTL, eul and eur files
 * go to EurolinkUTL, and every other type is copied from its database blob into a temp file
 * (unless the path is used directly) and sent out as an ACTION_VIEW or ACTION_EDIT intent. After
 * such a launch, onPause and onResume form a two-step handshake that calls updateDocument when the
 * user comes back, while Masterlink results arrive through onActivityResult instead.
 * updateDocument waits briefly for the editor's write to land, saves through OpenDocumentBLL and
 * returns the paths and picker model to the caller.
 */
package com.velreza.handyman.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OpenDocumentBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.EurolinkUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MasterlinkUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.File;

import lombok.SneakyThrows;

public class OpenDocumentActivity extends GenericActivity {

    /**
     * Document path from the intent; the text after its last dot selects how the document is
     * opened.
     */
    private String filePath;
    private long orderId;
    private long quoteId;
    private long documentId;
    private boolean newDocument;
    private boolean useDocumentFileDirectly;
    /**
     * Read-only flag, forwarded only to the Masterlink and Eurolink launchers.
     */
    private boolean _readOnly = false;
    private PickerModel pickerModel;
    private OpenDocumentBLL openDocumentBLL = new OpenDocumentBLL();

    /**
     * Path of the copy the outside app works on: a temp file, the original filePath when it is
     * used directly, or the path reported back by Masterlink.
     */
    private String tempDocumentFilePath;
    /**
     * Checksum returned when the temp copy is written, handed to OpenDocumentBLL.updateDocument
     * with the path; it stays null when the file is used directly.
     */
    private byte[] tempDocumentChecksum;

    /**
     * Set only after an outside viewer or editor has been started; onPause turns it into
     * needToSaveFile, so a save is armed only after a real launch.
     */
    private volatile boolean inEditState;
    /**
     * Set by onPause and consumed by onResume, so coming back to this activity after editing
     * triggers one updateDocument call.
     */
    private volatile boolean needToSaveFile;
    private FileObserver fileObserver;
    /**
     * Monitor shared by the FileObserver, the one-second timer task and the UI thread in
     * waitUntilFileWillBeSaved.
     */
    private final Object fileLock = new Object();
    /** Set under fileLock once the UI thread may stop waiting. */
    private boolean fileWaitDone;

    /**
     * Copies the launch extras into fields; absent ids read as 0 and absent flags as false.
     */
    @Override
    protected void initAttributes() {
        super.initAttributes();
        filePath = getIntent().getStringExtra("com.velreza.handyman.FILE_PATH");
        orderId = getIntent().getLongExtra("IdOrder", 0);
        quoteId = getIntent().getLongExtra("IdQuote", 0);
        documentId = getIntent().getLongExtra("IdDocument", 0);
        newDocument = getIntent().getBooleanExtra("NewDocument", false);
        useDocumentFileDirectly = getIntent().getBooleanExtra("UseDocumentFileDirectly", false);
        // Its picked content is the key for the database blob lookup; without it the generic route
        // shows a toast instead of opening anything.
        pickerModel = (PickerModel) getIntent().getSerializableExtra("com.velreza.handyman.RESULT_PICKER_MODEL");
        _readOnly = getIntent().getBooleanExtra("ReadOnly", false);
    }

    @Override
    @SneakyThrows
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a path like reports/plan.v2.pdf the extension is pdf; the comparisons below ignore
        // case.
        String fileExtension = getFileExtension(filePath);
        /*is this a masterlink file*/
        if (fileExtension.equalsIgnoreCase("ema")) {
            boolean masterlinkLaunched;
            /*either open the file directly or copy the file from the database to the temporary folder first*/
            if (useDocumentFileDirectly) {
                masterlinkLaunched = MasterlinkUTL.launchMasterlink(this, null, filePath, _readOnly);
            } else {
                /*copy the ema file to drive so that Masterlink can open the file*/
                masterlinkLaunched = MasterlinkUTL.launchMasterlinkFileInDB(this, null, filePath, _readOnly);
            }
            // A failed Masterlink launch leaves nothing to wait for, so the activity ends at once;
            // the Eurolink branch does the same.
            if (!masterlinkLaunched) {
                finish();
                return;
            }
        } else if (fileExtension.equalsIgnoreCase("eul") || fileExtension.equalsIgnoreCase("eur")) {
            boolean eurolinkLaunched;
            /*either open the file directly or copy the file from the database to the temporary folder first*/
            if (useDocumentFileDirectly) {
                eurolinkLaunched = EurolinkUTL.launchEurolink(this, null, filePath, _readOnly);
            } else {
                /*copy the eurolink file to drive so that Eurolink can open the file*/
                eurolinkLaunched = EurolinkUTL.launchEurolinkFileInDB(this, null, filePath, _readOnly);
            }
            if (!eurolinkLaunched) {
                finish();
                return;
            }
        } else {
            // MimeTypeMap is queried with the lower-cased extension and returns null for an
            // unknown one.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            /* There is no correct value for msg file. Hardcode this value. */
            if (mimeType == null && fileExtension.toLowerCase().equals("msg")) {
                mimeType = "application/vnd.ms-outlook";
            }

            LoggerUTL.d(getClass(), "MimeType for extension " + fileExtension + " is " + mimeType);

            // With no picker model or no MIME type there is nothing to look up or no type to send,
            // so the else branch shows a toast and the activity finishes.
            if (pickerModel != null && mimeType != null && mimeType.length() != 0) {
                if (!useDocumentFileDirectly) {
                    byte[] bytes;
                    // A path containing the pattern *. gets an empty byte array instead of a
                    // database lookup, so an empty temp document is written.
                    if (!filePath.contains("*.")) {
                        // The picked content goes through getSafeSQLLiteLikeString and is matched
                        // with backslash as the LIKE escape character to select the stored blob
                        // for that path.
                        String whereClause = "FilePath LIKE '"
                                + StringUTL.getSafeSQLLiteLikeString(String.valueOf(pickerModel.getPickedContent())) + "' ESCAPE '\\'";
                        try {
                            bytes = SyncUtilities.GetDocumentBlob(whereClause);
                        } catch (HandymanException ex) {
                            // A failed blob lookup shows the error and ends the activity before
                            // any temp file is written.
                            showErrorDialog(ex);
                            finish();
                            return;
                        }
                    } else {
                        bytes = new byte[0];
                    }

                    /* Filename is irrelevant, because we have the MIME Type;
                       lets just put extension in */
                    FileUTL.CreateTempFileResult result = FileUTL.createTemporaryFileWithChecksum(bytes, "document." + fileExtension, true);

                    // The checksum comes from the same call that wrote the temp file and is kept
                    // for updateDocument.
                    tempDocumentFilePath = result.filePath;
                    tempDocumentChecksum = result.checksum;
                } else {
                    // Direct use skips the copy, so the outside app edits the original file and no
                    // checksum is recorded.
                    tempDocumentFilePath = filePath;
                }

                File file = new File(tempDocumentFilePath);

                // A missing file skips the launch and falls through to finish without a toast.
                if (file.exists()) {
                    //audio-only 3gp files are reported as video: switch to the audio MIME type
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && "3gp".equalsIgnoreCase(fileExtension)
                            && mimeType.startsWith("video")) {
                        // HAS_VIDEO and HAS_AUDIO come back as null when the track is absent, so a
                        // blank value means no such track.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(tempDocumentFilePath);
                        boolean hasNoVideo = StringUTL.isBlank(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
                        boolean hasAudio = !StringUTL.isBlank(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                        mediaMetadataRetriever.release();
                        if (hasAudio && hasNoVideo) {
                            // For example video/3gpp becomes audio/3gpp, and the new type is
                            // adopted only if MimeTypeMap knows it.
                            String newTypeAmr = mimeType.replace("video", "audio");
                            if (MimeTypeMap.getSingleton().hasMimeType(newTypeAmr)) {
                                mimeType = newTypeAmr;
                                LoggerUTL.d(getClass(), "MimeType for extension " + fileExtension + " replaced to " + mimeType);
                            }
                        }
                    }

                    boolean saveVmPolicy = false;
                    StrictMode.VmPolicy originalVmPolicy = null;

                    Uri path;
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M
                            && (fileExtension.equalsIgnoreCase("xlsx") ||
                            fileExtension.equalsIgnoreCase("xls") ||
                            fileExtension.equalsIgnoreCase("docx") ||
                            fileExtension.equalsIgnoreCase("doc") ||
                            fileExtension.equalsIgnoreCase("pdf"))) {
                        //dirty hack for this format - opening file as file
                        saveVmPolicy = true;
                        //save vm policy
                        originalVmPolicy = StrictMode.getVmPolicy();
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        path = Uri.fromFile(file);
                    } else {
                        // Other types get their URI from FileUTL.getUriFromFile.
                        path = FileUTL.getUriFromFile(file, getApplicationContext());
                    }
                    //path may be null
                    if (path == null) {
                        showError();
                        finish();
                        return;
                    }
                    boolean launchFileOpenSuccess = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, mimeType);
                        // The read and write grants let the receiving app open the content URI and
                        // save back through it.
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // The edit state is set only after startActivity returns, so onPause arms
                        // a save only when an app was really launched.
                        inEditState = true;
                        LoggerUTL.d(getClass(), "Launch activity for viewing");
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setDataAndType(path, mimeType);
                            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            inEditState = true;
                            LoggerUTL.d(getClass(), "Launch activity for editing");
                        } catch (Exception e1) {
                            launchFileOpenSuccess = false;
                        }
                    }
                    if (!launchFileOpenSuccess) {
                        showError();
                        finish();
                    }
                    // The original policy is put back whether or not either launch succeeded.
                    if (saveVmPolicy) {
                        //restore vm policy
                        StrictMode.setVmPolicy(originalVmPolicy);
                    }
                    // Returns without finishing so this activity is still there when the user
                    // leaves the outside app.
                    return;
                }
            } else {
                showError();
            }
            finish();
        }
    }

    /**
     * Runs when the user returns after onPause has set needToSaveFile; clearing the flag first
     * keeps a later resume from saving a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needToSaveFile) {
            needToSaveFile = false;
            LoggerUTL.d(getClass(), "Update document in database");
            updateDocument(true);
        }
    }

    /**
     * The first pause after a launch is taken as the outside app coming to the front; clearing
     * inEditState keeps later pauses from re-arming the save.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LoggerUTL.d(getClass(), "onPause: activity in edit state: " + inEditState);
        if (inEditState) {
            inEditState = false;
            needToSaveFile = true;
        }
    }

    /**
     * Only existing documents copied from the database are written back; new documents and
     * directly used files skip the save but still return their paths. isDocumentSavedToDisk is
     * true on the onResume route, where the outside app may still be writing, and false for the
     * Masterlink result, which skips the wait. Both kinds of exception end up in an error dialog,
     * and the activity still finishes with RESULT_OK.
     */
    private void updateDocument(boolean isDocumentSavedToDisk) {
        if (!newDocument && !useDocumentFileDirectly) {
            if (isDocumentSavedToDisk) {
                waitUntilFileWillBeSaved();
            }
            try {
                openDocumentBLL.updateDocument(tempDocumentFilePath, tempDocumentChecksum, documentId, orderId, quoteId, filePath);
            } catch (HandymanException ex) {
                showErrorDialog(ex);
            } catch (RuntimeException ex) {
                showErrorDialog(new HandymanException(ex, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
            }

        }
        //stop activity and send related data back to add document fragment
        //this is necessary for new document creation
        Intent intent = new Intent();
        // All four extras are sent even when the database update above failed.
        intent.putExtra("com.velreza.handyman.FILE_PATH_TEMP", tempDocumentFilePath);
        intent.putExtra("com.velreza.handyman.FILE_PATH", filePath);
        intent.putExtra("NewDocument", newDocument);
        intent.putExtra("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
        finish(Activity.RESULT_OK, intent);
    }

    /**
     * Request code 153 asks MasterlinkUTL which file the editor changed, passing an empty Bundle
     * when no extras came back. For 180 nothing sets the path, so that code always ends with
     * RESULT_CANCELED; any other request code is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 153 || requestCode == 180) {
            String documentFilepathUsedInEditor = null;
            /*receiving call from masterlink activity*/
            if (requestCode == 153) {
                documentFilepathUsedInEditor = MasterlinkUTL.fileChangedinMasterlinkApp(requestCode, resultCode, (data == null || data.getExtras() == null) ? new Bundle() : data.getExtras());
            }
            if (!StringUTL.isBlank(documentFilepathUsedInEditor)) {
                // The editor's own file replaces the temp path so updateDocument stores what
                // Masterlink saved, without the disk wait.
                tempDocumentFilePath = documentFilepathUsedInEditor;
                updateDocument(false);
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Blocks the calling thread until the temp file reports an attribute change or about one
     * second passes, whichever comes first. fileWaitDone is reset first so a flag left over from
     * an earlier call cannot end this wait at once. The observer's ATTRIB event and the background
     * task both set the flag and notify, and the UI loop rechecks the flag, which covers spurious
     * wakeups and a signal sent before it starts waiting.
     */
    private void waitUntilFileWillBeSaved() {
        synchronized (fileLock) {
            fileWaitDone = false;
        }
        fileObserver = new FileObserver(tempDocumentFilePath) {
            @Override
            public void onEvent(int event, String path) {
                LoggerUTL.d(this.getClass(), "File observer: Event = " + event);
                // Only ATTRIB ends the wait; other events are logged and ignored.
                if (event == FileObserver.ATTRIB) {
                    synchronized (fileLock) {
                        LoggerUTL.d(this.getClass(), "File observer: Notify UI thread");
                        fileWaitDone = true;
                        fileLock.notifyAll();
                    }
                }
            }
        };

        fileObserver.startWatching();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                synchronized (fileLock) {
                    LoggerUTL.d(this.getClass(), "Background thread: wait 1 second");
                    try {
                        // wait(1000) releases fileLock, so the observer can still signal; an
                        // ATTRIB notify wakes this task early, otherwise it times out after 1000
                        // ms and ends the wait itself.
                        fileLock.wait(1000);
                    } catch (InterruptedException e) {
                        LoggerUTL.e(getClass(), e);
                    }
                    LoggerUTL.d(this.getClass(), "Background thread: Notify UI thread");
                    fileWaitDone = true;
                    fileLock.notifyAll();
                }
                return null;
            }
        }.execute();

        synchronized (fileLock) {
            try {
                LoggerUTL.d(this.getClass(), "UI thread: Sleep");
                // Looping on the flag means only a real signal from the observer or the timer task
                // ends the wait.
                while (!fileWaitDone) {
                    fileLock.wait();
                }
            } catch (InterruptedException e) {
                LoggerUTL.e(getClass(), e);
            }
        }

        // Stopping the observer once the wait is over means later attribute changes no longer
        // touch fileWaitDone.
        fileObserver.stopWatching();

        LoggerUTL.d(this.getClass(), "UI thread: Waked up");
    }

    /**
     * Splits on literal dots and returns the last piece: plan.v2.pdf gives pdf, a name with no dot
     * comes back whole, and null or empty input gives null. split drops trailing empty pieces, so
     * a path made only of dots yields an empty array and null.
     */
    private String getFileExtension(String documentFilePath) {
        if (documentFilePath == null || documentFilePath.length() == 0) {
            return null;
        }
        String[] nameParts = documentFilePath.split("[.]");
        return nameParts.length > 0 ? nameParts[nameParts.length - 1] : null;
    }

    /**
     * Toast used when no app could open the document or no type or URI could be found for it.
     */
    private void showError() {
        Toast.makeText(this,
                getString(R.string.msg_no_appropriate_application),
                Toast.LENGTH_SHORT).show();
    }

}
