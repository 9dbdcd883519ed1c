/*
 * Keeps remembered logins in a SQLite table keyed on the mobile number. insertLogin writes or
 * replaces a row, deleteLogin removes one, and getLogins reads back the mobile and password for a
 * number. Each write opens the writable database and closes it when done.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Logins remembered on this device, one row per mobile number.
 */
public class LoginDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "LoginDB.db";
    public static final String TABLE_NAME = "login_detail";
    public static final String COLUMN_MOBILE = "Mobile";
    public static final String COLUMN_PASSWD = "Passwd";
    public static final String COLUMN_STATUS = "Status";

    /**
     * Version 1 goes to SQLiteOpenHelper; onUpgrade runs only on devices whose stored version is
     * lower than the number passed here.
     */
    public LoginDBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making Mobile the PRIMARY KEY is what lets insertLogin replace a row instead of adding a
        // second row for the same number.
        String CREATE_TABLE_LOGIN = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_MOBILE + " TEXT PRIMARY KEY, "
                + COLUMN_PASSWD + " TEXT, "
                + COLUMN_STATUS + " TEXT )";
        try {
            db.execSQL(CREATE_TABLE_LOGIN);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping the table discards every stored login.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (Exception e) {
        }
    }

    /**
     * A mobile that is stored already gets the new password.
     */
    public void insertLogin(String Mobile, String Passwd, String Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only the stored mobile is trimmed. deleteLogin and getLogins compare their argument as
        // given, so a number passed to them with surrounding spaces finds no row.
        cv.put(COLUMN_MOBILE, Mobile.trim());
        cv.put(COLUMN_PASSWD, Passwd);
        cv.put(COLUMN_STATUS, Status);
        // CONFLICT_REPLACE removes the row with the same mobile and inserts the new one, so both
        // its password and its status are overwritten.
        db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void deleteLogin(String Mobile) {
        SQLiteDatabase db = getWritableDatabase();
        // A number that is not stored deletes nothing and raises no error.
        db.delete(TABLE_NAME, COLUMN_MOBILE + "=?", new String[]{Mobile});
        db.close();
    }

    public List<LoginDetail> getLogins(String Mobile) {
        List<LoginDetail> lstLogin = new ArrayList<>();
        // Mobile is the key, so the list holds at most one login, and an unknown number gives an
        // empty list. Status is not selected.
        String selectQuery = "SELECT " + COLUMN_MOBILE + ", " + COLUMN_PASSWD + " FROM " + TABLE_NAME
                + " WHERE " + COLUMN_MOBILE + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{Mobile});
        if (cursor.moveToFirst()) {
            do {
                LoginDetail loginDetail = new LoginDetail();
                // Indexes 0 and 1 follow the column order of the SELECT.
                loginDetail.setMobile(cursor.getString(0));
                loginDetail.setPasswd(cursor.getString(1));
                lstLogin.add(loginDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lstLogin;
    }
}
