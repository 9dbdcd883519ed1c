/*
 * Keeps a user's bank names and account numbers in a local SQLite table, bank_detail, with an ID
 * primary key and a numeric UserID column. insertBank writes rows; getAllBanks, getBankName,
 * getAccountNo and getBanksCount read back only rows whose UserID matches the argument. The static
 * insertCheck flag links writing to the schema: the first insertBank call in a process drops and
 * recreates the table through TableBankDetail, so rows left from an earlier run are cleared before
 * new ones go in. Every method parses UserID with Integer.parseInt, so a non-numeric string throws
 * NumberFormatException.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BankDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME="BankDB.db";
    public static final String TABLE_NAME="bank_detail";
    public static final String  COLUMN_ID="ID";
    public static final String  COLUMN_NAME="Name";
    public static final String  COLUMN_ACCOUNT_NO="AccountNo";
    public static final String  COLUMN_USERID="UserID";
    /**
     * Static, so one flag is shared by every instance; it starts at 0 and goes back to 0 only when
     * the process restarts.
     */
    public static  int insertCheck = 0;


    public BankDBHelper (Context context) {
        // Schema version 1; a higher number would make SQLiteOpenHelper call onUpgrade, which only
        // drops the table and does not recreate it.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_BANK= "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_ACCOUNT_NO + " TEXT,"
                + COLUMN_USERID +" INTEGER )";
        try
        {db.execSQL(CREATE_TABLE_BANK); }catch (Exception e) {}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        try{
            db.execSQL(DROP_TABLE);
        }catch(Exception ex){}

    }

    /**
     * Leaves an empty bank_detail with the same columns as onCreate; any SQL error is swallowed.
     */
    public void TableBankDetail(SQLiteDatabase db){
        try{
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);

            String CREATE_TABLE_BANK= "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_NAME + " TEXT, "
                    + COLUMN_ACCOUNT_NO + " TEXT ,"
                    + COLUMN_USERID +" INTEGER )";
            db.execSQL(CREATE_TABLE_BANK);
        }catch(Exception ex){}



    }

    public void insertBank(String ID,String BankName,String AccountNo, String UserID){

        SQLiteDatabase db = getWritableDatabase();
        if(insertCheck==0){
            TableBankDetail(db);
            insertCheck = 1;
        }

        ContentValues cv = new ContentValues();
        // Both IDs must parse before anything is inserted. A duplicate ID breaks the primary key,
        // and insert then returns -1 without throwing.
        cv.put(COLUMN_ID,Integer.parseInt(ID));
        cv.put(COLUMN_NAME,BankName);
        cv.put(COLUMN_ACCOUNT_NO,AccountNo);
        cv.put(COLUMN_USERID,Integer.parseInt(UserID));
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public List<BankDetail> getAllBanks(String UserID){
        List<BankDetail> lstBank= new ArrayList<>();
        String selectQuery="SELECT * FROM " + TABLE_NAME +" WHERE "
                +COLUMN_USERID+"=" + Integer.parseInt(UserID);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty result makes moveToFirst false, so the caller gets an empty list, not null.
        if(cursor.moveToFirst()){
            do{
                BankDetail bankDetail = new BankDetail();
                // Columns are read by position, which matches the CREATE order ID, Name,
                // AccountNo; UserID at index 3 is not copied.
                bankDetail.setID(Integer.parseInt (cursor.getString(0)));
                bankDetail.setBankName(cursor.getString(1));
                bankDetail.setAccountNo(cursor.getString(2));
                lstBank.add(bankDetail);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return lstBank;
    }

    public List<String> getBankName(String UserID)
    {
        List<String> Banks =  new ArrayList<>();
        String selectQuery="SELECT "+COLUMN_NAME+" FROM " + TABLE_NAME
                +" WHERE " +COLUMN_USERID+"=" + Integer.parseInt(UserID);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                Banks.add(cursor.getString(0));

            }while (cursor.moveToNext());
        }
        cursor.close();
        return  Banks;
    }

    public String getAccountNo(String BankName, String UserID) {
        String AccountNo = "";
        String selectQuery="SELECT "+COLUMN_ACCOUNT_NO+" FROM " + TABLE_NAME +
                " where "+COLUMN_NAME+"=? AND "
                +COLUMN_USERID+"=" + Integer.parseInt(UserID);
        SQLiteDatabase db = this.getReadableDatabase();
        // bank name is bound as an argument, not concatenated into the SQL
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(BankName)});

        // If one user has several rows with this name, the loop keeps the last one's account
        // number; with no match it returns "".
        if(cursor.moveToFirst()){
            do{
                AccountNo = cursor.getString(0);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return  AccountNo;
    }

    public int getBanksCount(String UserID) {
        String countQuery = "SELECT * FROM " + TABLE_NAME
                +" WHERE " +COLUMN_USERID+"=" + Integer.parseInt(UserID);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The row total of the cursor is the count, e.g. three banks saved under UserID 7 gives 3.
        int count = cursor.getCount();
        cursor.close();
        return count;

    }
}
