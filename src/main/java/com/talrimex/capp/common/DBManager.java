package com.talrimex.capp.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager {
    // The index (key) column name for use
    // in where clauses.
    public static final String FLD_ID = "_id";
    /**
     * Column names for notification table.
     */
    public static final String FLD_NOTIFICATION_ID = "notification_id";
    public static final String FLD_DATA = "notification_data";
    public static final String FLD_TYPE = "notification_type";
    public static final String FLD_IS_READ = "is_read";
    public static final String FLD_CAL_ID = "calendar_id";
    public static final String FLD_STAGE_ID = "stage_id";
    public static final String FLD_ACTIVITY_ID = "activity_id";
    /**
     * Column names for calendar table.
     */
    public static final String CAL_ID = "cal_id";
    public static final String CALDETAIL_DATA = "cal_detail";
    public static final String SUBCAL_DATA = "cal_data";
    public static final String ORDER_BY_ASC = " asc";
    public static final String ORDER_BY_DESC = " desc";
    /**
     * Table names.
     */
    public static final String TBL_NOTIFICATION = "tbl_notification";
    public static final String TBL_NOTIFICATION_SITUATION =
            "tbl_notification_situation";
    public static final String TBL_PENDING_ALERT = "tbl_pending_alert";
    public static final String TBL_CRITICAL_ALERT = "tbl_critical_alert";
    public static final String TBL_CALENDARS = "tbl_calendars";
    private static final String DATABASE_NAME = "db_crop_calendar";
    private static final int DATABASE_VERSION = 2;
    // Table creation sql statements
    private static final String CREATE_TBL_NOTIFICATION =
            "create table if not exists " + TBL_NOTIFICATION + "("
                    + FLD_ID + " integer primary key autoincrement,"
                    + FLD_NOTIFICATION_ID + " integer," + FLD_DATA
                    + " text, " + FLD_TYPE + " text, " + FLD_IS_READ + " integer"
                    + " ," + FLD_CAL_ID + " integer, " + FLD_STAGE_ID + " " +
                    "integer,"
                    + FLD_ACTIVITY_ID + " integer);";

    private static final String CREATE_TBL_CALENDARS =
            "create table if not exists " + TBL_CALENDARS + "("
                    + FLD_ID + " integer primary key autoincrement," + CAL_ID + " integer,"
                    + SUBCAL_DATA + " text," + CALDETAIL_DATA + " text);";

    private static final String CREATE_TBL_NOTIFICATION_SITUATION =
            "create table if not exists " + TBL_NOTIFICATION_SITUATION + "("
                    + FLD_ID + " integer primary key autoincrement,"
                    + FLD_NOTIFICATION_ID + " integer," + FLD_DATA
                    + " text, " + FLD_TYPE + " text, " + FLD_IS_READ + " integer);";

    private static final String CREATE_TBL_PENDING_ALERT
            = "create table if not exists " + TBL_PENDING_ALERT + "("
            + FLD_ID + " integer primary key autoincrement,"
            + FLD_NOTIFICATION_ID + " integer," + FLD_DATA
            + " text, " + FLD_TYPE + " text, " + FLD_IS_READ + " integer);";
    private static final String CREATE_TBL_CRITICAL_ALERT
            = "create table if not exists " + TBL_CRITICAL_ALERT + "("
            + FLD_ID + " integer primary key autoincrement,"
            + FLD_NOTIFICATION_ID + " integer," + FLD_DATA
            + " text, " + FLD_TYPE + " text, " + FLD_IS_READ + " integer);";
    // End of table creation sql statements.
    private static DBManager sDbManager = null;
    private final Context mContext;
    private static DatabaseHelper sDbHelper;
    private SQLiteDatabase mDb; // SQLiteDatabase instance

    /**
     * This is a fabric method which is used for initializing DBManager. Instead
     * of just creating new instance of DBManager class, we use this method. By
     * this method we can easily handle the database manipulation all the time
     * by having only one instance of this class.
     *
     * @param context returns context of the application.
     * @return instance of DBManager
     */
    public static DBManager getInstance(Context context) {
        if (sDbManager == null) {
            sDbManager = new DBManager(context.getApplicationContext());
            sDbManager.mDb = sDbHelper.getWritableDatabase();
        }
        return sDbManager;
    }

    /**
     * <h1>DBManager</h1>
     * <p>
     * DBManager is a constructor method, to this method context is passed from
     * the caller class as parameter. And in this constructor, our DatabaseHelper
     * class is created by the passing of the this context.
     * </p>
     *
     * @param context context of the caller class
     */
    private DBManager(Context context) {
        this.mContext = context;
        sDbHelper = new DatabaseHelper(mContext);
    }

    /**
     * <h1>close</h1>
     * <p>
     * We have created the object of SQLiteData base and we have also created
     * writebale instance of this object so when we are done with the writing on
     * the database file then we have to close this opened instance as well.
     */
    public void close() {
        sDbHelper.close();
        sDbManager = null;
    }

    /**
     * Inserts row in database table.
     *
     * @param tableName    is name of the table on which we want to perform
     *                     insertion action.
     * @param nullColHack  column name which will accept null value.
     * @param contentValue Data which will be inserted.
     * @return the row ID of the inserted row, or -1 if an error occurred.
     */
    public long insert(String tableName, String nullColHack,
                       ContentValues contentValue) {
        return mDb.insert(tableName, nullColHack, contentValue);
    }

    /**
     * Updates the matching rows, or inserts the row when none matches.
     *
     * @return the number of rows updated or inserted, or -1 if an error occurred.
     */
    public int updateOrInsert(String tableName, String nullColHack,
                               ContentValues contentValue, String whereClause, String[] whereArgs) {
        int count = 0;
        try {
            count = mDb.update(tableName, contentValue, whereClause, whereArgs);
            if (count == 0) {
                count = mDb.insert(tableName, nullColHack, contentValue) == -1 ? -1 : 1;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * <h1>update</h1>
     * <p>
     * To perform updating operation on the database we have used this method.
     * By this method we can update any particular row as well to perform the
     * operation on the whole table and change the values specified in our
     * parameters.
     * </p>
     *
     * @param tableName    is name of the table on which we want to perform update
     *                     action.
     * @param contentValue Data which will be updated.
     * @param clause       It is a Where clause for updating value.
     * @param args         It is an argument upon which value will be updated.
     * @return the number of rows updated.
     */
    public long update(String tableName, ContentValues contentValue,
                       String clause, String[] args) {
        return mDb.update(tableName, contentValue, clause, args);
    }

    /**
     * <h1>rawQuery</h1>
     * <p>
     * <code>rawQuery</code> method will execute the SQL Query which is
     * directly passed in the parameter. You can create that select query
     * which is not easily handled at updating or inserting query in the
     * database.
     * </p>
     *
     * @param selectQuery is the complex select query which we want to execute on the database.
     * @param args        selection arguments of the query.
     * @return It will return cursor which will contain the selected result.
     */
    public Cursor rawQuery(String selectQuery, String[] args) {
        return mDb.rawQuery(selectQuery, args);
    }

    /**
     * Deletes data from table.
     *
     * @param tableName     is name of the table on which we want to perform
     *                      delete action.
     * @param deleteClause  It is a Where clause for deleting value.
     * @param deleteColName It is an argument upon which value will be deleted.
     * @return the number of rows deleted, or -1 if an error occurred.
     */
    public int delete(String tableName, String deleteClause,
                      String[] deleteColName) {
        int count = 0;
        try {
            count = mDb.delete(tableName, deleteClause, deleteColName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * Deletes all data from table.
     *
     * @param tableName is name of the table on which we want to perform delete
     *                  action.
     * @return If table is empty it will return 0.
     * But if table contains any value then it will return int value
     * which is the number of deleted rows from the specified table.
     */
    public int deleteAllRecords(String tableName) {
        return mDb.delete(tableName, null, null);
    }

    /**
     * Deletes all tables data.
     */
    public void deleteAllTablesData() {
        mDb.delete(TBL_CALENDARS, null, null);
        mDb.delete(TBL_NOTIFICATION, null, null);
        mDb.delete(TBL_NOTIFICATION_SITUATION, null, null);
        mDb.delete(TBL_PENDING_ALERT, null, null);
        mDb.delete(TBL_CRITICAL_ALERT, null, null);
    }

    /**
     * <h1>Open</h1>
     * <p>
     * this open() method will return the DBManager object just like other
     * API's here.
     * </p>
     *
     * @return DBManager instance which will help in accessing other methods.
     */
    public DBManager open() {
        return this;
    }

    /**
     * This is a SQLiteOpenHelper which is used for database creation and to
     * maintain the versions of the database for different app updates.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Constructor.
         *
         * @param context context of the caller.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates whole required database for the application. First time when
         * application is being installed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TBL_NOTIFICATION);
            db.execSQL(CREATE_TBL_CALENDARS);
            db.execSQL(CREATE_TBL_NOTIFICATION_SITUATION);
            db.execSQL(CREATE_TBL_PENDING_ALERT);
            db.execSQL(CREATE_TBL_CRITICAL_ALERT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion
        ) {
            // Alter the existing database if there is any changes in the
            // tables if any change happened with the version update.
            if (newVersion > oldVersion) {
                db.execSQL(CREATE_TBL_NOTIFICATION_SITUATION);
                db.execSQL(CREATE_TBL_PENDING_ALERT);
                db.execSQL(CREATE_TBL_CRITICAL_ALERT);
            }
        }
    }
}
