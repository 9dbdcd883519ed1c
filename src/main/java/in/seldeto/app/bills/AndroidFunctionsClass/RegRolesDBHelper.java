/*
 * Keeps a local SQLite table of (ID, Role) pairs and offers insert, list, lookup and count
 * operations on it. The first insertRoles call in a process drops and recreates the table,
 * controlled by the static insertCheck flag. Later inserts in that process append rows, so a full
 * role list is refreshed by calling insertRoles once per role. Readers open a readable database
 * and close only their cursor.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RegRolesDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "RegRole.db";
    public static final String TABLE_NAME = "regd_roles";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Role";

    /**
     * Static, so the flag is shared by every instance and resets only when the process restarts.
     * After it flips to 1, no later insert clears old rows, even from a new helper instance.
     */
    public static int insertCheck = 0;

    public RegRolesDBHelper(Context context) {
        // Schema version 1. onUpgrade runs only when this number is raised.
        super(context, DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String CREATE_TABLE_ROLE = "CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY, Role TEXT)";
            db.execSQL(CREATE_TABLE_ROLE);
        } catch (Exception e) {
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);

        } catch (Exception e) {
        }
    }

    /**
     * Drop-then-create wipes every existing row. Exceptions are swallowed, so a failure here
     * leaves the table in whatever state the last successful statement produced.
     */
    public void TableRegRoles(SQLiteDatabase db) {
        try {
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);

            String CREATE_TABLE_ROLE = "CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY, Role TEXT)";
            db.execSQL(CREATE_TABLE_ROLE);
        } catch (Exception e) {
        }
    }

    public void DropRegRole() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);
        } catch (Exception e) {
        }
    }

    public void insertRoles(String ID, String Role) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (insertCheck == 0) {
            TableRegRoles(db);
            insertCheck = 1;
        }
        ContentValues cv = new ContentValues();
        // Integer.parseInt throws NumberFormatException for a non-numeric or null ID. This happens
        // after the first-call rebuild has already emptied the table, and before the database is
        // closed.
        cv.put("ID", Integer.parseInt(ID));
        cv.put("Role", Role);
        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so a
        // duplicate ID is silently dropped and the first row with that ID wins.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public List<RegRolesDetail> getAllRoles() {
        List<RegRolesDetail> lstRole = new ArrayList<RegRolesDetail>();
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                RegRolesDetail roleDetail = new RegRolesDetail();
                // The ID column is read as text and parsed back to int, which works because the
                // column is an INTEGER primary key.
                roleDetail.setID(Integer.parseInt(cursor.getString(0)));
                roleDetail.setRole(cursor.getString(1));
                lstRole.add(roleDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lstRole;
    }

    public List<String> getRoles() {
        List<String> Roles = new ArrayList<String>();
        String query = "SELECT Role FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Roles.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Roles;
    }

    public int getID(String Role) {
        // Stays -1 when no row matches, which callers can use as the not-found signal.
        int ID = -1;
        String query = "SELECT ID FROM " + TABLE_NAME + " where Role=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(Role)});
        // Walks every match and keeps the last one, so if two rows share a Role name, the ID
        // returned is the last row the cursor yields.
        if (cursor.moveToFirst()) {
            do {
                ID = cursor.getInt(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return ID;
    }

    public int getRolesCount() {
        // Counts by fetching every row and reading the cursor size, so the cost grows with the
        // number of roles.
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

}
