// Stand-in for the maker's library DatabaseHelper: writes one table of database.json / update.json
// into the app's "dormeren" database.
package pl.amistad.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pl.amistad.library.models.DaoMaster;

public class DatabaseHelper {

    /** Makes the table when it is missing and inserts the rows. */
    public static void createTable(Context context, String table, List<String> structure, List<List<String>> data) {
        write(context, table, structure, data, false);
    }

    /** Replaces the table's rows with the given ones (making the table when it is missing). */
    public static void updateTable(Context context, String table, List<String> structure, List<List<String>> data) {
        write(context, table, structure, data, true);
    }

    // The database is opened through DaoMaster's helper, so the DAOs' tables, with their column
    // types, exist before any row goes in; columns the table lacks are added.
    private static void write(Context context, String table, List<String> structure, List<List<String>> data,
            boolean replace) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "dormeren", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            String name = quote(table);
            StringBuilder columns = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (String column : structure) {
                columns.append(columns.length() == 0 ? "" : ", ").append(quote(column));
                values.append(values.length() == 0 ? "?" : ", ?");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")");
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null);
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(1).toLowerCase(Locale.US));
            }
            cursor.close();
            for (String column : structure) {
                if (!existing.contains(column.toLowerCase(Locale.US))) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + quote(column));
                }
            }
            if (replace) {
                db.execSQL("DELETE FROM " + name);
            }
            SQLiteStatement insert = db.compileStatement(
                    "INSERT OR REPLACE INTO " + name + " (" + columns + ") VALUES (" + values + ")");
            for (List<String> row : data) {
                insert.clearBindings();
                for (int i = 0; i < row.size(); i++) {
                    if (row.get(i) == null) {
                        insert.bindNull(i + 1);
                    } else {
                        insert.bindString(i + 1, row.get(i));
                    }
                }
                insert.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
