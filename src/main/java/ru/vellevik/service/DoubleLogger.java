/*
 * Opens, closes and deletes a pair of files written together as one log: a data file ending .tvb
 * and a text log ending .txt. Both are created through the Storage Access Framework in a per-day
 * folder under the storage path from Preferences. openFiles checks storage permission, closes any
 * open streams, creates the folder, then opens the data file before the log file; callers write
 * through getDataFile and getLogFile. The streams and their DocumentFile handles are kept as
 * fields, so closeFiles ends writing while deleteFiles can still remove the documents later.
 * Failures are traced and reported as false rather than thrown.
 */
package ru.vellevik.service;

import android.content.ContentResolver;
import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IMainActivity;

/**
 * Two physic files for one logical log.
 */

public class DoubleLogger {
    /**
     * Top folder name; openFiles places each day's subfolder beneath it.
     */
    private static final String SAVE_DIRECTORY = "ttm";
    /**
     * Request code passed when asking the main activity for storage permission.
     */
    private static final int PERM_REQUEST_WRITE_EXTERNAL_STORAGE = 10000;
    /**
     * The two extensions tell apart the files that share one timestamped base name.
     */
    private static final String EXTENSION_FOR_DATA = ".tvb";
    private static final String EXTENSION_FOR_APPENDLOG = ".txt";
    /**
     * Passed as the MIME type to createFile for both files, not only the text log.
     */
    private static final String FILE_TYPE_FOR_APPENDLOG = "./.";

    /**
     * Trace tag made of the app name from Tracer and this class's simple name.
     */
    private String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    /**
     * Open stream for the data file, or null when it is closed or was never opened.
     */
    private OutputStream mDataFile;
    /**
     * Document handle kept after the stream closes, so deleteFiles can still remove the file.
     */
    private DocumentFile mDataFileHandler;

    private OutputStream mLogFile;
    private DocumentFile mLogFileHandler;

    /**
     * Both getters return null until openFiles succeeds, and again after closing.
     */
    public OutputStream getDataFile() { return mDataFile; }
    public OutputStream getLogFile() { return mLogFile; }

    /**
     * The field is cleared only when close succeeds; if close throws, the exception is traced and
     * the stream reference stays set.
     */
    private void closeDataFile() {
        try {
            if (mDataFile!=null) {
                mDataFile.close();
                mDataFile = null;
            }
        } catch (Exception e) {Tracer.get().traceException(TAG, "closeDataFile", e);}
    }

    private void closeLogFile() {
        try {
            if (mLogFile!=null) {
                mLogFile.close();
                mLogFile = null;
            }
        } catch (Exception e) {Tracer.get().traceException(TAG, "closeLogFile", e);}
    }

    /**
     * Closes both streams but keeps the document handles for later deletion.
     */
    public void closeFiles() {
        try {
            closeDataFile();
            closeLogFile();
        } catch (Exception e) {Tracer.get().traceException(TAG, "closeFiles", e);}
    }

    /**
     * Each stream is closed even when its flag is false; a handle is deleted and cleared only when
     * its flag is true.
     */
    public void deleteFiles(boolean deleteDataFile, boolean deleteLogFile) {
        try {
            closeDataFile();
            if (deleteDataFile) {
                if (mDataFileHandler!=null) {
                    mDataFileHandler.delete();
                    mDataFileHandler = null;
                }
            }
        } catch (Exception e) {Tracer.get().traceException(TAG, "deleteFiles (data)", e);}

        // A separate try block, so a failure on the data file does not stop handling of the log
        // file.
        try {
            closeLogFile();
            if (deleteLogFile) {
                if (mLogFileHandler!=null) {
                    mLogFileHandler.delete();
                    mLogFileHandler = null;
                }
            }
        } catch (Exception e) {Tracer.get().traceException(TAG, "deleteFiles (log)", e);}
    }


    /**
     * Returns true only when both streams are open; false on missing permission, a failed folder,
     * or either file failing to open.
     */
    public boolean openFiles(Context context, String namePart) {
        boolean result = false;
        Calendar calendar = Calendar.getInstance();
        Tracer tracer = Tracer.get();
        Context appContext = Activities.get().getAppContext();
        String folderPath = Preferences.get().getStoragePath();

        // Проверка разрешения WRITE_EXTERNAL_STORAGE
        try {
            // The application context must implement IMainActivity; otherwise the cast throws and
            // openFiles returns false.
            IMainActivity activity = (IMainActivity)appContext;
        if (!activity.checkForExternalStoragePermission()) {
            // Asks for permission and returns false at once, so the caller has to call openFiles
            // again later.
            activity.requestForExternalStoragePermission(PERM_REQUEST_WRITE_EXTERNAL_STORAGE);
            return false;
        }
        }catch (Exception e) {
            tracer.traceException(TAG, "openFiles", e);
            return false;
        }

        // Closes any streams first, then builds ttm/YYYYMMDD under the storage path and a base
        // name namePart_DDMMYY_HHMMSS from one Calendar reading, so both files share the same
        // timestamp; at 14:05:09 with namePart "run" the names end in _140509.tvb and _140509.txt.
        try {
            // Закрываем старые файлы, если они открыты
            closeFiles();

            // Создаем каталог для log-файлов. Если не удалось - выход с ошибкой!
            DocumentFile saveDir = Service.createDirectories(appContext, folderPath, String.format(Locale.getDefault(),"%s%s%04d%02d%02d",
                    SAVE_DIRECTORY, File.separator, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE)));
            // A null folder means createDirectories could not resolve or create the dated path;
            // nothing is opened.
            if (saveDir==null) {
                return false;
            }

            // Формируем имя файла.
            String logFileName = String.format(Locale.getDefault(),"%s_%02d%02d%02d_%02d%02d%02d",
                    namePart, calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR)-2000,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

            // Создаем файл данных
            if (!openDataFile(context, logFileName, saveDir)) {
                return false;
            }

            // Создаем файл журнала событий
            if (!openLogFile(context, logFileName, saveDir)) {
                // If the log file fails here, the data stream opened just before stays open until
                // closeFiles or deleteFiles.
                return false;
            }
            result = true;
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "openFiles", e);
        }

        return result;
    }

    /**
     * Creates the .tvb document in saveDir and opens it in "rw" mode; the handle is stored only
     * when both steps succeed.
     */
    private boolean openDataFile(Context context, String logFileName, DocumentFile saveDir) {
        boolean result = false;
        Tracer tracer = Tracer.get();
        // An exception here is outside this method's try and is caught by openFiles.
        ContentResolver contentResolver = Activities.get().getMainActivity().getContentResolver();
        String fileName = logFileName + EXTENSION_FOR_DATA;
        DocumentFile dataFile = null;

        try {
            if (saveDir != null)
                dataFile = saveDir.createFile(FILE_TYPE_FOR_APPENDLOG, fileName);
            if (dataFile!=null)
                mDataFile = contentResolver.openOutputStream(dataFile.getUri(),"rw");
            if (dataFile != null && mDataFile != null) {
                mDataFileHandler = dataFile;
                result = true;
            } else {
                tracer.traceLogFileFunctions(TAG, String.format("Data file %s can not be created!",  fileName));
            }
        }catch (Exception ignored){
            // Any exception from createFile or openOutputStream is traced with the same message
            // and yields false.
            tracer.traceLogFileFunctions(TAG, String.format("Data file %s can not be created!",  fileName));
        }

        return  result;
    }

    /**
     * Same steps as openDataFile, but for the .txt log and the mLogFile fields.
     */
    private boolean openLogFile(Context context, String logFileName, DocumentFile saveDir) {
        boolean result = false;
        Tracer tracer = Tracer.get();
        ContentResolver contentResolver = Activities.get().getMainActivity().getContentResolver();
        String fileName = logFileName + EXTENSION_FOR_APPENDLOG;
        DocumentFile logFile = null;

        try {
            if (saveDir != null)
                logFile = saveDir.createFile(FILE_TYPE_FOR_APPENDLOG, fileName);
            if (logFile!=null)
                mLogFile = contentResolver.openOutputStream(logFile.getUri(),"rw");
            if (logFile != null && mLogFile != null) {
                mLogFileHandler = logFile;
                result = true;
            } else {
                tracer.traceLogFileFunctions(TAG, String.format("Appendlog file %s can not be created!",  fileName));
            }
        }catch (Exception ignored){
            tracer.traceLogFileFunctions(TAG, String.format("Appendlog file %s can not be created!",  fileName));
        }

        return  result;
    }


}
