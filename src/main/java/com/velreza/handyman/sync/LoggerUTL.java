/*
 * Logging front end that writes to Android's logcat and, for the info, warning and severe levels,
 * to rotating text files in the app's Sync folder through java.util.logging. The file logger is
 * set up lazily on the first file write. Info messages are also kept in an eight-entry ring of
 * recent context lines, which getContextInfo returns newest first. d writes only to logcat, i only
 * to the file, and s to both.
 */
package com.velreza.handyman.sync;

import android.util.Log;

import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.File;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LoggerUTL
{
    private static Logger logger = null;
	private static FileHandler fileTxt;
	private static MyFormatter formatterTxt;
	/**
	 * Holds the most recent info messages, newest at index 0; it starts as eight empty strings so
	 * getContextInfo never prints null.
	 */
	private static String[] contextInfo = new String[] {"","","","","","","",""};
	
	private static synchronized void initialize()
	{
	    // Synchronized, so concurrent first writes create only one logger setup and one
	    // FileHandler.
	    if (logger == null)
	    {
            try
            {
        	    logger  =  Logger.getLogger(HandymanApplication.class.getName());
                
                // log file max size 50k, 50 rotating files, append
        	    logger.setLevel(Level.INFO);
        		File logdir = new File(HandymanApplication.getContext().getFilesDir(), "Sync");
        		logdir.mkdirs();
        		String filePath = logdir.getAbsolutePath();
    
        		// %g is replaced by the rotation generation number, giving Logging0.txt,
        		// Logging1.txt and so on.
        		fileTxt = new FileHandler(filePath + "/Logging%g.txt", 50000, 50, true);
    
        		formatterTxt = new MyFormatter();
        		fileTxt.setFormatter(formatterTxt);
    		
                logger.addHandler(fileTxt);
            }
            catch (Exception ex)
            {
            }
	    }
	}
		
	private static void writeLogSevere(String text)
	{
	    initialize();
	    
        logger.severe(text);
	}

	private static void writeLogWarning(String text)
	{
        initialize();
        
        logger.warning(text);
	}

	private static void writeLogInfo(String text)
	{
        initialize();
	    
        logger.info(text);
	    
        // Only info-level text feeds the context ring; warnings and errors never do.
        addContextInfo(text);
	}
	
	private static synchronized void addContextInfo(String text)
	{
		// Messages mentioning ErrorDialog, in any letter case, are kept out of the ring.
		if (!text.toLowerCase().contains("ErrorDialog".toLowerCase()))
		{
			// Shifts each entry one slot older, dropping index 7, then stores the new text at 0;
			// e.g. after messages A then B the ring starts B, A.
			for(int i = 7; i > 0 ; i--)
			{
				contextInfo[i] = contextInfo[i-1];
			}
			
			contextInfo[0] = text;
		}
	}
	
	public static synchronized String getContextInfo()
	{
		return contextInfo[0] + System.getProperty("line.separator") +
						contextInfo[1] + System.getProperty("line.separator") +
						contextInfo[2] + System.getProperty("line.separator") +
						contextInfo[3] + System.getProperty("line.separator") +
						contextInfo[4] + System.getProperty("line.separator") +
						contextInfo[5] + System.getProperty("line.separator") +
						contextInfo[6] + System.getProperty("line.separator") +
						contextInfo[7] + System.getProperty("line.separator");
	}

	public static void w (Class<?> clazz, String msg, Throwable tr)
	{
        Log.w("com.velreza.handyman", clazz.getSimpleName() + " : " + msg, tr);
        // The file line gets only the throwable's message, while logcat receives the full
        // throwable with its stack.
        writeLogWarning(clazz.getSimpleName() + " : " + msg + (tr != null ? (" " + tr.getMessage()) : ""));
	}

	public static void w (Class<?> clazz, String msg)
	{
	    w(clazz, msg, null);
	}

	public static void e (Class<?> clazz, String msg, Throwable tr)
	{
        // With a throwable, the text carries its details and call stack, so severe file lines
        // include the stack trace.
        String message = clazz.getSimpleName() + " : " + msg + " " +
                (tr != null ? " " + StringUTL.getDetailsMessage(tr, false) + System.getProperty("line.separator") + 
                                    StringUTL.getCallStackText(tr) : "");
        
        Log.e("com.velreza.handyman", message, tr);
        writeLogSevere(message);
	}

	public static void e (Class<?> clazz, String msg)
	{
	    e(clazz, msg, null);
	}

	public static void e (Class<?> clazz, Throwable tr)
	{
	    e(clazz, "", tr);
	}
	
	/**
	 * Debug messages never reach the log files or the context ring.
	 */
	public static void d (Class<?> clazz, String msg)
	{
        Log.d("com.velreza.handyman", clazz.getSimpleName() + " : " +  msg);
	}
	public static void i (Class<?> clazz, String msg)
	{
	    writeLogInfo(clazz.getSimpleName() + " : " +  msg);
	}
	public static void s (Class<?> clazz, String msg)
	{
	    Log.i("com.velreza.handyman", clazz.getSimpleName() + " : " +  msg);
	    writeLogInfo(clazz.getSimpleName() + " : " +  msg);
	}

	static class MyFormatter extends java.util.logging.Formatter
	{
		@Override
		public String format(LogRecord record)
		{
			StringBuilder builder = new StringBuilder(1000);
			// Each line reads "dd/MM HH:mm - [LEVEL] message"; formatMessage fills in any
			// parameters the record carries.
			builder.append(DateUTL.format("dd/MM HH:mm", new Date(record.getMillis()))).append(" - ");
			builder.append("[").append(record.getLevel()).append("] ");
			builder.append(formatMessage(record));
			builder.append(System.getProperty("line.separator"));

			return builder.toString();
		}
	}
}
