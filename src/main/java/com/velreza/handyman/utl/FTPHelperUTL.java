package com.velreza.handyman.utl;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * This is a helper class to encapsulate ftp operation.
 * It should be used once for one ftp browsing
 *
 */
public class FTPHelperUTL {
    /* Member attributes. */

    /** The ftp client that does all the work. */
    private FTPClient       _ftpClient;

    /** The host to connect to. */
    private String          _host;
    /** The port for connection */
    private Integer         _port;

    /** The user for connecting to the host. */
    private String          _user;

    /** The password to login the with the given user. */
    private String          _password;

    /** The account used for login. */
    private String          _account;

    /** The file name prefix to search for. */
    private String          _filePrefix;

    /* Methods. */

    /**
     * Connect to ftp client, then perform login.
     *
     * @throws HandymanException can never be null
     * @return true if successful, otherwise false, never null
     */
    public boolean open() throws HandymanException {
        boolean successfullyOpened;

        // connect() and login() throw instead of returning false when the server refuses, so a
        // refused open surfaces as a HandymanException. Each public file operation opens and
        // closes its own session on the one shared FTPClient.
        successfullyOpened = connect();

        if (successfullyOpened) {
            successfullyOpened = login();

            if (!successfullyOpened) {
                disconnect();
            }
        }

        return successfullyOpened;
    }

    /**
     * Perform logout and disconnect from ftp client.
     *
     * @return true if successful, otherwise false, never null
     * @throws HandymanException can never be null
     */
    public boolean close() throws HandymanException {
        // Short-circuit: disconnect runs only when logout returned true, so a refused QUIT leaves
        // the socket connected.
        return logout() && disconnect();
    }

    /**
     * Get file names with given prefix in a directory.
     *
     * @param pathname the path to update, can never be null
     * @return the list of file names.
     * @throws HandymanException can never be null
     */
    public List<String> fileNames(final String pathname)
            throws HandymanException {
        String[]          fileNames;
        List<String>      fileNameList;

        /* Init vars. */
        fileNameList = new ArrayList<String>();

        // An exception from open() propagates before close() is reached.
        if (open()) {
            try {
            fileNames = getFileNames(pathname);

            // A null prefix becomes "", which every name starts with, so all names are returned.
            // The match is case-sensitive.
            if (_filePrefix == null) {
                _filePrefix = "";
            }
            
            if (fileNames != null) {
	            for (String s : fileNames) {
	                if (s.startsWith(_filePrefix)) {
	                    fileNameList.add(s);
	                }
	            }
            }
            } finally {
                close();
            }
        }

        return fileNameList;
    }

    /**
     * Delete the file from the server.
     *
     * @param path the path to the directory of the file, can be null
     * @param fileName the file name, can never be null
     * @return true if successful, otherwise false, can never be null
     * @throws HandymanException can never be null
     */
    public boolean deleteFile(final String path, final String fileName)
            throws HandymanException {
        boolean   successfullyRemovedFile;

        successfullyRemovedFile = false;

        if (open()) {
            try {

            // Null keeps the login directory. A blank path does too, since setWorkingDirectory
            // ignores blanks.
            if (path != null) {
                setWorkingDirectory(path);
            }

            // The file name resolves against the working directory set just above.
            successfullyRemovedFile = removeFile(fileName);
            } finally {
                close();
            }
        }

        return successfullyRemovedFile;
    }

    /**
     * Upload content of given InputStream to the given directory on the
     * server. The connection is opened and closed by this method.
     *
     * @param path the target path, can be null
     * @param remoteFileName the file name used on server side,
     *          can never be null
     * @param localFileStream the input stream containing bytes, can never be
     *          null
     * @param temporaryRemoteFileName upload the file at first to the the given
     *          temporary remote file name, can be null
     * @param temporaryDirectory upload the file at first to the the given
     *          temporary target path, can be null
     * @return true if successful, otherwise false, can never be null
     * @throws HandymanException can never be null
     */
    public boolean storeFile(final String path, final String remoteFileName,
            final InputStream localFileStream,
            final String temporaryRemoteFileName,
            final String temporaryDirectory) throws HandymanException {
        boolean    succesfullyStoredFile;
        boolean    withTemporaryDirectory, withTemporaryName;
        String     fileName, rootDirectory;

        try {
            succesfullyStoredFile = false;

            if (open()) {
                try {

                /* Init vars. */
                withTemporaryDirectory = temporaryDirectory != null;
                // Remember the login directory so the session can return to it after working
                // inside temporaryDirectory.
                rootDirectory          = _ftpClient.printWorkingDirectory();

                /* Set working directory. */
                if (withTemporaryDirectory) {
                    /* Change this directory while uploading. */
                    setWorkingDirectory(temporaryDirectory);
                } else if (path != null) {
                    // With a temporary directory, path is not entered here; it is only the target
                    // of the final move.
                    setWorkingDirectory(path);
                }

                /* Init vars. */
                withTemporaryName =
                        !StringUTL.isBlank(temporaryRemoteFileName);

                // A blank temporary name counts as none, not only null, so the upload goes
                // straight to remoteFileName.
                if (withTemporaryName) {
                    fileName = temporaryRemoteFileName;
                } else {
                    fileName = remoteFileName;
                }

                /* Upload the file. */
                succesfullyStoredFile = putFile(fileName, localFileStream,
                    false, false, null);

                /* Rename file. */
                if (withTemporaryName) {
                    if (succesfullyStoredFile) {
                        try {
                            // The upload lands under the temporary name first, so remoteFileName
                            // appears only after putFile reported success. A failed upload stays
                            // under the temporary name.
                            if (_ftpClient.rename(fileName, remoteFileName)) {
                                succesfullyStoredFile = true;
                            } else {
                                succesfullyStoredFile = false;
                            }
                        } catch (IOException e) {
                            succesfullyStoredFile = false;
                            _ftpClient.deleteFile(fileName);
                        }
                    } else {
                        succesfullyStoredFile = false;
                    }
                }

                /* Move file. */
                if (withTemporaryDirectory) {
                    String directory;
                    // Go back to the login directory before moving the file out of
                    // temporaryDirectory.
                    setWorkingDirectory(rootDirectory);

                    if (path != null) {
                        directory = path;
                    } else {
                        directory = "";
                    }

                    // Both paths are absolute, relative ones resolved against the login directory
                    // and built by getRemotePath, so the move does not depend on the working
                    // directory. When a temporary name was
                    // used, the file was already renamed to remoteFileName inside
                    // temporaryDirectory, which is why remoteFileName appears on both sides.
                    if (succesfullyStoredFile && _ftpClient.rename(
                            getRemotePath(getAbsoluteDirectory(rootDirectory,
                                temporaryDirectory), remoteFileName),
                            getRemotePath(getAbsoluteDirectory(rootDirectory,
                                directory), remoteFileName))) {
                        succesfullyStoredFile = true;
                    } else {
                        succesfullyStoredFile = false;
                    }
                }
                } finally {
                    /* Clean up. */
                    localFileStream.close();
                    close();
                }
            }
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "storeFile(..): File could not be stored."
                    + "\n" + e.getMessage());
            throw new HandymanException("storeFile(..): File could not be "
                    + "stored.", e,
                    HandymanExceptionTypeUTL.FTP_STORE_FILE_EXCEPTION);
        }

        return succesfullyStoredFile;
    }

    /**
     * Return the path to the new remote file.
     *
     * @param directory the remote path, can never be null
     * @param fileName the file name, can never be null
     * @return never null
     */
    private String getRemotePath(final String directory,
            final String fileName) {
        // Adds a leading and a trailing separator only where missing. For example, "tmp" with
        // "a.txt" gives "/tmp/a.txt", and "/out/" with "a.txt" gives "/out/a.txt".
        StringBuilder pathBuilder;

        /* Init vars. */
        pathBuilder = new StringBuilder();

        /* Create path. */
        if (!directory.startsWith("/")) {
            pathBuilder.append("/");
        }

        pathBuilder.append(directory);

        if (!directory.endsWith("/")) {
            pathBuilder.append("/");
        }

        pathBuilder.append(fileName);

        return pathBuilder.toString();
    }

    /**
     * Return the directory as absolute path, resolving a relative one
     * against the given login directory.
     *
     * @param loginDirectory the login directory, can be null
     * @param directory the remote path, can never be null
     * @return never null
     */
    private String getAbsoluteDirectory(final String loginDirectory,
            final String directory) {
        if (loginDirectory == null || directory.startsWith("/")) {
            return directory;
        }

        return getRemotePath(loginDirectory, directory);
    }

    /**
     * Download content of file from server and return it as string.
     *
     * @param path the remote directory of the file, set NULL
     *          for the current path
     * @param remoteFileName the file name used on server side, can never be
     *          null
     * @return the downloaded file as string, can never be null
     * @throws HandymanException can never be null
     */
    public String retrieveFile(final String path, final String remoteFileName)
            throws HandymanException {

        ByteArrayOutputStream outputStream;
        String                retrievedFile;

        /* Init var. */
        retrievedFile = "";

        try {
            /* New byte stream. */
            outputStream = new ByteArrayOutputStream();

            /* Check if everything is okay. */
            if (!open()) {
                LoggerUTL.d(getClass(), "storeFile(..): File could not be "
                        + "retrieved.");
                throw new HandymanException("storeFile(..): File could not be "
                        + "retrieved.",
                    HandymanExceptionTypeUTL.FTP_RETRIEVE_FILE_EXCEPTION);
            }

            try {
            /* Move to right directory. */
            if (path != null) {
                setWorkingDirectory(path);
            }

            /* Retrieve file. */
            if (getFile(remoteFileName, outputStream, false, false)) {
                // ISO-8859-1 maps every byte 0x00 to 0xFF to exactly one char, so any file decodes
                // without error or loss of bytes. A UTF-8 "é" (0xC3 0xA9) therefore comes back as
                // two characters.
                retrievedFile = outputStream.toString("iso-8859-1");
            }

            } finally {
                /* Update result. */
                close();
            }
        } catch (UnsupportedEncodingException e) {
            LoggerUTL.d(getClass(),
                    "storeFile(..): File could not be retrieved." + "\n"
                            + e.getMessage());
            throw new HandymanException("storeFile(..): File could not "
                    + "be retrieved.", e,
                    HandymanExceptionTypeUTL.FTP_RETRIEVE_FILE_EXCEPTION);
        }

        return retrievedFile;
    }

    /* Constructor. */

    /**
     * Create a helper for the given host and credentials.
     */
    public FTPHelperUTL(final String host, final Integer port, final String user,
            final String password, final String account) {
        // Null host or credentials are only logged, not rejected. The failure shows up later in
        // connect() or login().
        if (host == null || user == null || password == null) {
            LoggerUTL.d(getClass(), "FTPHelperUTL(..): Host and / or "
                    + "credentials are null.");
        }

        // _filePrefix stays null, which fileNames treats as no filter.
        this._ftpClient     = new FTPClient();
        this._host          = host;
        this._port          = port;
        this._user          = user;
        this._password      = password;
        this._account       = account;

    }

    /* Methods. */

    /**
     * Try to connect to host and return connection status.
     *
     * @throws HandymanException can never be null
     * @return true if successful, never null
     */
    public boolean connect() throws HandymanException {
        boolean succesfullyConnected;
        try {
        	
            /* Connect to host. */
        	if(_port == null) {
        		// Without a port, the library uses the standard FTP port 21.
        		_ftpClient.connect(_host);
        	} else {
        		_ftpClient.connect(_host, _port);
        	}

            /* Check if we are connected. */
            succesfullyConnected =
                    FTPReply.isPositiveCompletion(_ftpClient.getReplyCode());

            /* Disconnect. */
            if (!succesfullyConnected) {
                // Close the socket before throwing so no half-open connection is left behind.
                disconnect();
                LoggerUTL.d(getClass(), "connect(): Failed to connect.");
                throw new HandymanException("connect(): Failed to connect.",
                    HandymanExceptionTypeUTL.FTP_FAILED_TO_CONNECT_ERROR);
            }
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "connect(): Exception while connecting."
                    + "\n" + e.getMessage());
            throw new HandymanException("connect(): Exception while connecting.",
                    e, HandymanExceptionTypeUTL.FTP_FAILED_TO_CONNECT_EXCEPTION);
        }

        return succesfullyConnected;
    }

    /**
     * Try to login on host with the stored credentials and return login
     * status.
     *
     * @throws HandymanException can never be null
     * @return true if login was successful, never null
     */
    public boolean login() throws HandymanException {
        boolean   successfullyLoggedIn;
        try {
            /* Log in. */
            successfullyLoggedIn =
                    _ftpClient.login(_user, _password, _account);

            if (!successfullyLoggedIn) {
                // Disconnect failures are swallowed here so that the caller sees the login refusal
                // rather than a disconnect error.
                try {
                    /* Disconnect client. */
                    disconnect();
                } catch (Exception e) {
                    /* Nothing happens... ok... other ftp server work fail in another way. */
                    LoggerUTL.d(getClass(), "disconnect(): Could not log in.");
                }

                LoggerUTL.d(getClass(), "login(): Could not log in.");
                throw new HandymanException("login(): Could not log in.",
                   HandymanExceptionTypeUTL.FTP_FAILED_TO_LOGIN_ERROR);
            }
        } catch (IOException e) {
            LoggerUTL.i(getClass(), "login(): Exception while logging in." + "\n"
                    + e.getMessage());
            throw new HandymanException("login(): Exception while logging in.", e,
                    HandymanExceptionTypeUTL.FTP_FAILED_TO_LOGIN_EXCEPTION);
        }
        return successfullyLoggedIn;
    }

    /**
     * Disconnect from the client or clean up corrupted connection. Returns
     * true when the last reply code is a positive completion.
     *
     * @throws HandymanException can never be null
     * @return true if successful, never null
     */
    public boolean disconnect() throws HandymanException {
        boolean   successfullyDisconnected;

        try {
            // The reply code is read after the socket is closed, so the result reflects the last
            // reply the server sent before this call, not the disconnect itself.
            _ftpClient.disconnect();

            successfullyDisconnected =
                    FTPReply.isPositiveCompletion(_ftpClient.getReplyCode());
            if (!successfullyDisconnected) {
            	LoggerUTL.d(getClass(), "disconnect(): Failed to disconnect.");
                throw new HandymanException("disconnect(): Failed to disconnect.",
                    HandymanExceptionTypeUTL.FTP_FAILED_TO_DISCONNECT_ERROR);
            }
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "disconnect(): Exception while disconnecting."
                    + " Weird..." + "\n" + e.getMessage());
            throw new HandymanException(
                    "disconnect(): Exception while disconnecting. Weird...",
                    e,
                    HandymanExceptionTypeUTL.FTP_FAILED_TO_DISCONNECT_EXCEPTION);
        }

        return successfullyDisconnected;
    }

    /**
     * Inform client host to close down our connection. We wait for host to
     * response.
     *
     * @return true if successful, otherwise false, never null
     * @throws HandymanException can never be null
     */
    public boolean logout() throws HandymanException {
        boolean successfullyLoggedOut;

        try {
            /* Next step: exit, so logout has to be send. */
            successfullyLoggedOut = _ftpClient.logout();
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "logout(): Exception while logging out."
                    + " Aha..." + "\n" + e.getMessage());
            throw new HandymanException(
                    "logout(): Exception while logging out. Aha...",
                    e, HandymanExceptionTypeUTL.FTP_LOGOUT_EXCEPTION);
        }

        return successfullyLoggedOut;
    }

    /**
     * Download content of file from server to the OutputStream.
     * Note that a channel should be open when calling this method.
     *
     * @param remoteFileName the file name used on server side,
     *          can never be null
     * @param local the outputstream containing bytes, can never be null
     * @param fileTypeIsASCII true if ASCII test mode is active when copying
     *          content, otherwise false
     * @param localDataConnectionIsActive true if the client acts as a server on
     *          the given local port, otherwise false, can never be null
     * @throws HandymanException can never be null
     * @return true if successful, otherwise false, can never be null
     */
    public boolean getFile(final String remoteFileName,
            final OutputStream local, final boolean fileTypeIsASCII,
            final boolean localDataConnectionIsActive)
            throws HandymanException {
        boolean   successfullyGottenFile;
        try {
            /* Check existence of the filename. */
            if (StringUTL.isBlank(remoteFileName)) {
                LoggerUTL.d(getClass(), "getFile(..): No file name provided.");
                throw new HandymanException("getFile(..): No file name provided.",
                        HandymanExceptionTypeUTL.FTP_RETRIEVE_FILE_NAME_MISSING_ERROR);
            }

            /* Check for outputstream. */
            if (local == null) {
                LoggerUTL.d(getClass(), "getFile(..): No OutputStream name provided.");
                throw new HandymanException("getFile(..): No OutputStream name provided.",
                        HandymanExceptionTypeUTL.FTP_RETRIEVE_OUTPUT_STREAM_MISSING_ERROR);
            }

            /* Local connection mode . */
            if (localDataConnectionIsActive) {
                /* We are the server. */
                _ftpClient.enterLocalActiveMode();
            } else {
                /* We are the browsing client. */
                _ftpClient.enterLocalPassiveMode();
            }

            /* Set some server methods. */
            _ftpClient.setBufferSize(1024 * 1024);
            // In seconds: during a long download, the library sends NOOP on the control connection
            // every 60 s so the connection does not go idle.
            _ftpClient.setControlKeepAliveTimeout(60);

            /* Finally, get data. */
            successfullyGottenFile = _ftpClient.setFileType(fileTypeIsASCII
                            ? FTP.ASCII_FILE_TYPE
                            : FTP.BINARY_FILE_TYPE)
                    && _ftpClient.retrieveFile(remoteFileName, local);
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "getFile(..): Exception while retrieving file."
                    + "\n" + e.getMessage());
            throw new HandymanException(
                    "getFile(..): Exception while retrieving file.",
                    e, HandymanExceptionTypeUTL.FTP_RETRIEVE_FILE_EXCEPTION);
        }

        return successfullyGottenFile;
    }

    /**
     * Upload content of given InputStream to the currently working directory on
     * server. Channel must be open when we call this method.
     *
     * @param remoteFileName the file name used on server side,
     *          can never be null
     * @param local the input stream containing bytes, can never be null
     * @param fileTypeIsASCII true if ASCII test mode is active when copying
     *          content, otherwise false
     * @param localDataConnectionIsActive true if the client acts as a server on
     *          the given local port, otherwise false, can never be null
     * @param task the async task that able to cancel the copying process,
     *          can be null
     * @return true if successful, otherwise false, can never be null
     * @throws HandymanException can never be null
     */
    public boolean putFile(final String remoteFileName,
            final InputStream local, final boolean fileTypeIsASCII,
            final boolean localDataConnectionIsActive,
            final ProgressAsyncTask task)
            throws HandymanException {
        boolean   successfullyPutFile;

        try {
            // Check existence of the filename.
            if (StringUTL.isBlank(remoteFileName)) {
                LoggerUTL.d(getClass(), "putFile(..): No file name provided.");
                throw new HandymanException("putFile(..): No file name provided.",
                        HandymanExceptionTypeUTL.FTP_STORE_FILE_NAME_MISSING_ERROR);
            }

            // Check for input stream.
            if (local == null) {
                LoggerUTL.d(getClass(), "putFile(..): No InputStream name provided.");
                throw new HandymanException("putFile(..): No InputStream name provided.",
                        HandymanExceptionTypeUTL.FTP_STORE_INPUT_STREAM_MISSING_ERROR);
            }

            // Local connection mode .
            if (localDataConnectionIsActive) {
                // We are the server.
                _ftpClient.enterLocalActiveMode();
            } else {
                // We are browsing client.
                _ftpClient.enterLocalPassiveMode();
            }

            // Some configurations for the ftp server.
            _ftpClient.setBufferSize(1024 * 1024);

            // Check if process was cancelled.
            if (task != null && task.isCancelled()) {
                successfullyPutFile = false;
            } else {
                // Finally, upload / put data.
                successfullyPutFile =
                        _ftpClient.setFileType(fileTypeIsASCII
                                ? FTP.ASCII_FILE_TYPE
                                : FTP.BINARY_FILE_TYPE)
                        && _ftpClient.storeFile(remoteFileName, local);
                if (task != null && task.isCancelled()) {
                    successfullyPutFile = false;
                }
            }
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "getFile(..): Exception while storing file."
                    + "\n" + e.getMessage());
            throw new HandymanException(
                    "getFile(..): Exception while storing file.",
                    e, HandymanExceptionTypeUTL.FTP_STORE_FILE_EXCEPTION);
        }

        return successfullyPutFile;
    }

    /**
     * Try to delete a file in the current working directory. This needs
     * appropriate permissions of the user.
     *
     * @param filename the filename to delete, can never be null
     * @throws HandymanException can never be null
     * @return true if successful, otherwise false, never null
     */
    public boolean removeFile(final String filename) throws HandymanException {
        boolean successfullyRemovedFile;
        try {
        	/* Check if path is empty. */
            if (StringUTL.isBlank(filename)) {
            	LoggerUTL.d(getClass(), "removeFile(..): Pathname is empty.");
                throw new HandymanException("removeFile(..): Pathname is empty.",
                    HandymanExceptionTypeUTL.FTP_REMOVE_FILE_PATHNAME_MISSING_ERROR);
            }

            /* Do the operation. */
            successfullyRemovedFile = _ftpClient.deleteFile(filename);
        } catch (IOException e) {
            LoggerUTL.d(getClass(),
                    "removeFile(..): Exception while deleting file." + "\n"
                            + e.getMessage());
            throw new HandymanException(
                    "removeFile(..): Exception while deleting file.",
                    e,
                    HandymanExceptionTypeUTL.FTP_RETRIEVE_FILE_EXCEPTION);
        }

        return successfullyRemovedFile;
    }

    /**
     * Set current remote working directory. A blank path leaves the working
     * directory unchanged.
     *
     * @param pathname the path to update, can never be null
     * @throws HandymanException if the directory could not be changed
     */
    public void setWorkingDirectory(final String pathname)
            throws HandymanException {
        boolean   changed;
        changed = true;

        try {
            // A blank path keeps changed at true, so nothing is sent and no exception is thrown.
            if (!StringUTL.isBlank(pathname)) {
                changed = _ftpClient.changeWorkingDirectory(pathname);
            }
        } catch (IOException e) {
            LoggerUTL.d(getClass(), "setWorkingDirectory(..): Exception while "
                    + "changing working directory." + "\n" + e.getMessage());
            throw new HandymanException("setWorkingDirectory(..): Exception "
                    + "while changing working directory.",
                    e,
                    HandymanExceptionTypeUTL.FTP_SET_WORKING_DIRECTORY_EXCEPTION);
        }
        // A refused change, such as a missing directory, becomes an exception, so callers never
        // continue in the old directory on a false return.
        if (!changed) {
        	throw new HandymanException(
        			"Directory doesn't exists",
        			HandymanExceptionTypeUTL.FTP_SET_WORKING_DIRECTORY_EXCEPTION);
        }
    }

    /**
     * Create a directory at current working directory using the given
     * directory name. This may not succeed if the user has no write
     * permission at the current directory.
     *
     * @param pathname the path to create, can never be null
     * @throws HandymanException can never be null
     * @return true if successful, otherwise false, can never be null
     */
    public boolean makeDirectory(final String pathname)
            throws HandymanException {
        boolean successfullyCreatedDirectory;

        try {
            successfullyCreatedDirectory = false;

            // A blank name returns false without contacting the server. Relative names are created
            // under the current working directory.
            if (!StringUTL.isBlank(pathname)) {
                successfullyCreatedDirectory = _ftpClient.makeDirectory(pathname);
            }

        } catch (IOException e) {
            LoggerUTL.d(getClass(), "makeDirectory(..): Exception "
                    + "while creating directory." + "\n" + e.getMessage());
            throw new HandymanException("makeDirectory(..): Exception "
                    + "while creating directory.",
                    e,
                    HandymanExceptionTypeUTL.FTP_CREATE_WORKING_DIRECTORY_EXCEPTION);
        }

        return successfullyCreatedDirectory;
    }

    /**
     * Return the file names of the given directory, or of the current working
     * directory if the path is blank.
     *
     * @param pathname the path to update, can never be null
     * @return the list of file names.
     * @throws HandymanException can never be null
     */
    public String[] getFileNames(final String pathname)
            throws HandymanException {
        String[]      fileNames;

        try {
            // This changes the session's working directory, and later relative operations use it.
            if (!StringUTL.isBlank(pathname)) {
                setWorkingDirectory(pathname);
            }

            /* Get file information from the server. */
            fileNames = _ftpClient.listNames();

            // Null means the server did not complete the listing. It is turned into an exception
            // so that callers only ever receive an array.
            if (fileNames == null) {
                throw new HandymanException("listFiles(): Problem retrieving "
                        + "list of file, server could not complete command.",
                        HandymanExceptionTypeUTL.FTP_RETRIEVE_FILENAMES_SERVER_ERROR);
            }
        } catch (IOException e) {
            LoggerUTL.d(getClass(),
                    "listFiles(): Exception while retrieving list of file and "
                            + "file meta informations." + "\n"
                            + e.getMessage());
            throw new HandymanException(
                    "listFiles(): Exception while retrieving list of file and "
                            + "file meta informations.",
                    e,
                    HandymanExceptionTypeUTL.FTP_RETRIEVE_FILENAMES_SERVER_EXCEPTION);
        }

        return fileNames;
    }

    /**
     * Applied only by fileNames. Null means no filtering.
     */
    public void setFilePrefix(String _filePrefix) {
		this._filePrefix = _filePrefix;
	}
	
	/**
	 * Returns size of file on ftp server in bytes.
	 * 
	 * @param filePath relative file path from ftp root; e.g. /root/folder1/file.ext
	 * 
	 * @return 0 in case of errors otherwise size of the file.
	 */
	public long getFileSize(String filePath) {
		long fileSize = 0;
		FTPFile[] files;
		try {
			// A size is taken only when exactly one entry matches and it is a regular file. A
			// directory, no match or several matches give 0, the same as an empty file.
			files = _ftpClient.listFiles(filePath);
			if (files.length == 1 && files[0].isFile()) {
				fileSize = files[0].getSize();
			}
		} catch (Exception e) {
			LoggerUTL.e(FileUTL.class, "Cannot get file size: ", e);
		}
		return fileSize;
	}

	/**
	 * Checks whether a file exists on the ftp server.
	 * 
	 * @param filePath relative file path from ftp root; e.g. /root/folder1/file.ext
	 * 
	 * @return false if file does not exist or an error occured otherwise true.
	 */
	public boolean isFileOnFtp(String filePath) {
		// Any non-empty listing counts as existing, so a path naming a non-empty directory also
		// returns true.
		boolean exists = true;
		FTPFile[] files;
		try {
			files = _ftpClient.listFiles(filePath);
			if (files == null || files.length < 1) {
				exists = false;
			}
		} catch (Exception e) {
			LoggerUTL.e(FileUTL.class, "isFileOnFtp failed: ", e);
			exists = false;
		}
		return exists;
	}
}
