package ru.vellevik.mobile.ttm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.vellevik.mobile.ttm.ui.MainActivity;

/**
 * Папка, которую «выбрал пользователь»: поставщик документов над папкой на диске (вместо системного)
 * и выдача результата выбора папки (ACTION_OPEN_DOCUMENT_TREE) в MainActivity.
 * Идентификатор документа: "root" или "root/путь/внутри/папки".
 */
public class TestFolder extends DocumentsProvider {
    public static final String AUTHORITY = "ru.vellevik.mobile.ttm.testfolder";
    private static final String ROOT = "root";
    private static final String[] DOC_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};
    private static File sDir;

    /** Регистрирует поставщика над папкой dir (создаёт её) и возвращает её. */
    public static File register(File dir) {
        dir.mkdirs();
        sDir = dir;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(TestFolder.class).create(info);
        return dir;
    }

    /** URI дерева папки (то, что возвращает системный выбор папки). */
    public static Uri treeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    /**
     * Выбор папки: нажимает «OK» в открытом запросе доступа (если он есть), проверяет, что приложение
     * запустило выбор папки (ACTION_OPEN_DOCUMENT_TREE, код MainActivity.REQUEST_STORAGE_FOLDER), и отдаёт ему RESULT_OK с URI дерева.
     */
    public static void pick(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TtmRun.idle();
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(started.intent.getAction())
                || started.requestCode != MainActivity.REQUEST_STORAGE_FOLDER) {
            throw new AssertionError("folder picker not started");
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(treeUri())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        TtmRun.idle();
    }

    /** Все файлы (не папки), записанные в папку, в любой глубине. */
    public static List<File> files() {
        List<File> out = new ArrayList<>();
        collect(sDir, out);
        return out;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }

    //================================ DocumentsProvider ================================

    private static File file(String documentId) throws FileNotFoundException {
        if (!documentId.equals(ROOT) && !documentId.startsWith(ROOT + "/")) {
            throw new FileNotFoundException(documentId);
        }
        return new File(sDir, documentId.substring(ROOT.length()));
    }

    private static void addRow(MatrixCursor cursor, String documentId) throws FileNotFoundException {
        File f = file(documentId);
        if (!f.exists()) {
            throw new FileNotFoundException(documentId);
        }
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified())
                .add(Document.COLUMN_FLAGS, f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE
                        : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE)
                .add(Document.COLUMN_SIZE, f.length());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS});
        cursor.newRow().add(Root.COLUMN_ROOT_ID, ROOT).add(Root.COLUMN_DOCUMENT_ID, ROOT)
                .add(Root.COLUMN_TITLE, "TestFolder").add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE);
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOC_COLUMNS);
        addRow(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOC_COLUMNS);
        String[] names = file(parentDocumentId).list();
        for (String name : names == null ? new String[0] : names) {
            addRow(cursor, parentDocumentId + "/" + name);
        }
        return cursor;
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        String documentId = parentDocumentId + "/" + displayName;
        File f = file(documentId);
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !f.mkdir() : !f.createNewFile()) {
                throw new FileNotFoundException("exists: " + documentId);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return documentId;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!file(documentId).delete()) {
            throw new FileNotFoundException(documentId);
        }
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId + "/");
    }
}
