// Stand-in for androidx.documentfile.provider.DocumentFile: minimal working replacement written from the app's
// callers. Only tree URIs (fromTreeUri); every operation goes through DocumentsContract and the ContentResolver.
package androidx.documentfile.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.util.Log;

public class DocumentFile {
    private static final String TAG = "DocumentFile";

    private final Context mContext;
    private final Uri mUri;

    private DocumentFile(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    // Документ дерева: сам корень дерева или документ, уже указанный в URI дерева
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        try {
            String documentId;
            try {
                documentId = DocumentsContract.getDocumentId(treeUri);
            } catch (IllegalArgumentException e) {
                documentId = DocumentsContract.getTreeDocumentId(treeUri);
            }
            return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
        } catch (Exception e) {
            Log.w(TAG, "Not a tree URI: " + treeUri, e);
            // A URI that is not a tree URI gives null here, unlike the library's fromTreeUri,
            // which throws IllegalArgumentException.
            return null;
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public DocumentFile createFile(String mimeType, String displayName) {
        try {
            Uri uri = DocumentsContract.createDocument(mContext.getContentResolver(), mUri, mimeType, displayName);
            return uri != null ? new DocumentFile(mContext, uri) : null;
        } catch (Exception e) {
            Log.w(TAG, "Failed to create " + displayName, e);
            return null;
        }
    }

    public DocumentFile createDirectory(String displayName) {
        return createFile(Document.MIME_TYPE_DIR, displayName);
    }

    // Поиск прямого потомка по отображаемому имени
    public DocumentFile findFile(String displayName) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
        try (Cursor c = mContext.getContentResolver().query(children,
                new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME}, null, null)) {
            while (c != null && c.moveToNext()) {
                if (displayName.equals(c.getString(1))) {
                    return new DocumentFile(mContext, DocumentsContract.buildDocumentUriUsingTree(mUri, c.getString(0)));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to list " + mUri, e);
        }
        return null;
    }

    public boolean exists() {
        return queryString(Document.COLUMN_DOCUMENT_ID) != null;
    }

    public boolean isDirectory() {
        return Document.MIME_TYPE_DIR.equals(queryString(Document.COLUMN_MIME_TYPE));
    }

    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(mContext.getContentResolver(), mUri);
        } catch (Exception e) {
            return false;
        }
    }

    private String queryString(String column) {
        try (Cursor c = mContext.getContentResolver().query(mUri, new String[]{column}, null, null)) {
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
