/*
 * Serves a fixed list of image rows from a static list, so MediaStore image queries in a test give
 * known results. install fills that list and registers the provider under "media". Each query then
 * copies the list, reverses it for a descending sort, drops the rows that fail the prefix filter
 * and copies the projected columns. The rows stay until the next install, even across tests.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * For Robolectric tests: the phone's images as MediaStore would list them (authority "media"),
 * oldest first, with the columns a query asks for. A selection "<column> like ?" keeps the rows
 * whose value starts with the argument (less its "%"); any other selection is refused, as the
 * provider does.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each row holds _ID, DATA, BUCKET_ID, BUCKET_DISPLAY_NAME and DATE_MODIFIED, in the order of
     * query's all array.
     */
    private static final List<Object[]> IMAGES = new ArrayList<>();

    /** Serves the given image paths (each path's folder is its bucket) until the next call. */
    public static void install(String... paths) {
        IMAGES.clear();
        long id = 1;
        for (String path : paths) {
            File dir = new File(path).getParentFile();
            // The id is also DATE_MODIFIED, so a later path counts as newer. The bucket id is the
            // folder path's hashCode as text, so images in one folder share a bucket. Example:
            // install("/a/x.jpg", "/a/y.jpg", "/b/z.jpg") gives ids 1, 2 and 3, two rows in bucket
            // "a" and one in bucket "b". A bare file name has no parent, so getParentFile gives
            // null and this line throws NullPointerException.
            IMAGES.add(new Object[]{id, path, String.valueOf(dir.getPath().hashCode()), dir.getName(), id++});
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        String likeColumn = null;
        if (selection != null) {
            if (!selection.matches("\\w+ like \\?")) {
                throw new IllegalArgumentException("Invalid token in " + selection);
            }
            // The column is the text before the first space, such as "_data" for "_data like ?".
            likeColumn = selection.substring(0, selection.indexOf(' '));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Object[]> rows = new ArrayList<>(IMAGES);
        // Only a sort order ending in "DESC" changes the order, whatever its column; null or
        // ascending keeps insertion order, oldest first.
        if (sortOrder != null && sortOrder.endsWith("DESC")) {
            java.util.Collections.reverse(rows);
        }
        for (Object[] image : rows) {
            // This is a plain prefix test, not SQL LIKE. Every % is removed wherever it stands,
            // and _ is matched literally. Values are compared as text, so "/a/%" keeps "/a/x.jpg"
            // and "/a/y.jpg" but not "/b/z.jpg".
            if (likeColumn != null && !String.valueOf(image[java.util.Arrays.asList(all).indexOf(likeColumn)])
                    .startsWith(selectionArgs[0].replace("%", ""))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column that is not in all gives index -1, which throws
                // ArrayIndexOutOfBoundsException.
                row[i] = image[java.util.Arrays.asList(all).indexOf(projection[i])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
