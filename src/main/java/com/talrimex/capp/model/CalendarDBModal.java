/*
 * Reads and writes rows of tbl_calendars through the DBManager singleton, keyed by the integer
 * column cal_id. A row holds two JSON strings: cal_data parses into a CalendarModal.Subscribed and
 * cal_detail into a CalendarDetailModal, both via Utility.fromJSON. saveCalendarData writes one
 * column or the other, depending on whether a detail string is passed. The instance fields are
 * only scratch holders, so each call works from the database alone and no call order is needed.
 */
package com.talrimex.capp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.Utility;

import java.util.ArrayList;

public class CalendarDBModal {

    private CalendarModal.Subscribed mSubscribedModal;
    private CalendarDetailModal mCalendarDetail;

    public long saveCalendarData(Context context, int id, String statement, String detail) {

        ContentValues values = new ContentValues();
        if ("".equals(detail)) {
            values.put("cal_id", id);
            values.put("cal_data", statement);
        } else {
            values.put("cal_detail", detail);
        }
        String where = "cal_id=?";
        // The id is bound as the where argument, so updateOrInsert uses it to pick the row; its
        // long result is returned unchanged.
        return DBManager.getInstance(context).updateOrInsert("tbl_calendars", null, values, where, new String[] { String.valueOf(id) });
    }

    public ArrayList<CalendarModal.Subscribed> getSubscribeCalendars(Context context) {

        ArrayList<CalendarModal.Subscribed> subscribedList = new ArrayList<>();
        // Ascending cal_id order fixes the list order, e.g. rows 7, 2 and 5 come back as 2, 5, 7.
        String selectQuery = "SELECT * FROM tbl_calendars ORDER BY cal_id asc";
        Cursor mCursor = DBManager.getInstance(context).rawQuery(selectQuery, null);

        if (null != mCursor) {
            if (mCursor.moveToFirst()) {
                do {
                    mSubscribedModal = new CalendarModal.Subscribed();
                    // The object built on the line above is replaced by the parsed cal_data of the
                    // current row.
                    mSubscribedModal = Utility.getInstance().fromJSON(mCursor.getString(mCursor.getColumnIndex("cal_data")), CalendarModal.Subscribed.class);
                    subscribedList.add(mSubscribedModal);
                } while (mCursor.moveToNext());
            }
            // The cursor is closed whether or not it held rows; a null cursor or an empty table
            // gives an empty list.
            mCursor.close();
        }
        return subscribedList;
    }

    public ArrayList<CalendarModal.Recommended> getRecommendedCalendars() {
        return new ArrayList<>();
    }

    public CalendarDetailModal getCalendarDetail(Context context, int calendarId) {

        DBManager dbManager = DBManager.getInstance(context);
        // Only the cal_detail column is read; with no matching row, detailModal stays null and
        // null is returned.
        String selectTable = "SELECT cal_detail FROM tbl_calendars where cal_id=" + calendarId + "";

        CalendarDetailModal detailModal = null;
        Cursor mCursor = dbManager.rawQuery(selectTable, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                detailModal = Utility.getInstance().fromJSON(mCursor.getString(mCursor.getColumnIndex("cal_detail")), CalendarDetailModal.class);
            }
            mCursor.close();
        }
        return detailModal;
    }

    /**
     * Removes the whole row, so both the summary and the detail for that id go at once.
     */
    public long deleteCalendar(Context context, int calendarId) {
        DBManager dbManager = DBManager.getInstance(context);
        // Define 'where' part of query.
        String selection = "cal_id=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(calendarId) };
        // Issue SQL statement.
        return dbManager.delete("tbl_calendars", selection, selectionArgs);
    }
}
