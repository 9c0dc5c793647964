/*
 * Maps notification rows between four SQLite tables (tbl_notification, tbl_notification_situation,
 * tbl_pending_alert, tbl_critical_alert) and one model object through DBManager. The save and
 * update methods write an instance's own fields out. The static getters run queries and build one
 * model per cursor row through the Cursor constructor, which also parses the stored JSON into a
 * NotificationDataModel. Saving to tbl_notification uses a selection built from calendar, stage
 * and activity ids taken from the JSON, while the other three tables get a plain insert. The read
 * flag lives as an int and is converted to and from boolean by the accessors.
 */
package com.talrimex.capp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonSyntaxException;
import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.Utility;

import java.util.ArrayList;

public class NotificationModel {
    /**
     * Row _id, filled only by the Cursor constructor or setId. The update methods use it as their
     * key, so an object built with either other constructor targets _id 0 until setId is called.
     */
    private int id;
    private int notificationId;
    /**
     * Parsed from the notification_data column when read from a cursor, and left null if that JSON
     * fails to parse. The save methods store the raw JSON string, not this field.
     */
    private NotificationDataModel notificationDataModel;
    private String type;
    /**
     * Mirrors the is_read column; setIsRead writes only 0 or 1, but the cursor constructor copies
     * whatever int is stored.
     */
    private int isRead;

    /**
     * New notifications start unread.
     */
    public NotificationModel(int notificationId, String type) {
        this.notificationId = notificationId;
        this.type = type;
        this.isRead = 0;
    }

    /**
     * notificationId stays at Java's default 0, which is what the save methods then write.
     */
    public NotificationModel(String type) {
        this.type = type;
        this.isRead = 0;
    }

    /**
     * Expects the cursor to be already positioned on a row with columns _id, notification_id,
     * notification_type, is_read and notification_data; getColumnIndex returns -1 for a missing
     * column.
     */
    public NotificationModel(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.notificationId = cursor.getInt(cursor.getColumnIndex("notification_id"));
        this.type = cursor.getString(cursor.getColumnIndex("notification_type"));
        this.isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
        String notificationDataModelJson = cursor.getString(cursor.getColumnIndex("notification_data"));
        // Malformed JSON is logged and swallowed, so the object is still built, with a null
        // notificationDataModel, and a list being read keeps going.
        try {
            this.notificationDataModel = Utility.getInstance().fromJSON(notificationDataModelJson, NotificationDataModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the JSON first because the calendar, stage and activity ids that form the selection
     * come from it. It then writes the raw JSON together with this object's fields and returns
     * whatever DBManager.updateOrInsert returns.
     */
    public long saveNotification(Context context, String jsonObject) {
        NotificationDataModel data = Utility.getInstance().fromJSON(jsonObject, NotificationDataModel.class);
        ContentValues values = new ContentValues();
        values.put("notification_id", notificationId);
        values.put("notification_data", jsonObject);
        values.put("notification_type", type);
        values.put("is_read", isRead);
        values.put("calendar_id", data.getCalendarId());
        values.put("stage_id", data.getStageIndex());
        values.put("activity_id", data.getActivityId());
        // stageIndex is already a String, while the other two ids go through String.valueOf, so
        // all three bind to the ? placeholders in that order.
        return DBManager.getInstance(context).updateOrInsert("tbl_notification",
                null,
                values,
                "calendar_id =? AND stage_id =? AND activity_id =?"
                , new String[]{String.valueOf(data.getCalendarId()), data.getStageIndex(), String.valueOf(data.getActivityId())});
    }

    /**
     * Plain insert with no selection, so no de-duplication happens here; the JSON is stored
     * unparsed.
     */
    public long saveSituationNotification(Context context, String jsonObject) {
        ContentValues values = new ContentValues();
        values.put("notification_id", notificationId);
        values.put("notification_data", jsonObject);
        values.put("notification_type", type);
        values.put("is_read", isRead);
        return DBManager.getInstance(context).insert("tbl_notification_situation", null, values);
    }
    /**
     * Same column set as saveSituationNotification, written to tbl_pending_alert, which
     * getPendingNotificationsList reads back.
     */
    public long savePendingNotificationCount(Context context, String jsonObject) {
        ContentValues values = new ContentValues();
        values.put("notification_id", notificationId);
        values.put("notification_data", jsonObject);
        values.put("notification_type", type);
        values.put("is_read", isRead);
        return DBManager.getInstance(context).insert("tbl_pending_alert", null, values);
    }

    /**
     * Writes to tbl_critical_alert, which getCriticalNotificationsList reads.
     */
    public long saveCriticalNotificationCount(Context context, String jsonObject) {
        ContentValues values = new ContentValues();
        values.put("notification_id", notificationId);
        values.put("notification_data", jsonObject);
        values.put("notification_type", type);
        values.put("is_read", isRead);
        return DBManager.getInstance(context).insert("tbl_critical_alert", null, values);
    }

    /**
     * Writes back only is_read, keyed by id, so call setIsRead, and have id set from a cursor or
     * setId, before this.
     */
    public long updateNotification(Context context) {
        ContentValues values = new ContentValues();
        values.put("is_read", isRead);
        return DBManager.getInstance(context).update("tbl_notification", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Same as updateNotification but against tbl_notification_situation.
     */
    public long updateSituationNotification(Context context) {
        ContentValues values = new ContentValues();
        values.put("is_read", isRead);
        return DBManager.getInstance(context).update("tbl_notification_situation", values, "_id = ?", new String[]{String.valueOf(id)});
    }


    /**
     * Keyed by the row's _id despite the parameter name; returns the count from DBManager.delete.
     */
    public static int deleteNotification(Context context, long notificationId) {
        return DBManager.getInstance(context).delete("tbl_notification", "_id = ?", new String[]{String.valueOf(notificationId)});
    }

    public static int deleteSituationNotification(Context context, long notificationId) {
        return DBManager.getInstance(context).delete("tbl_notification_situation", "_id = ?", new String[]{String.valueOf(notificationId)});
    }

    /**
     * columnName is spliced into the SQL text, so it must be a column of tbl_notification; only
     * value is bound. Returns the first matching row, or null when nothing matches or the cursor
     * is null.
     */
    public static NotificationModel getNotification(Context context, String columnName, long value) {
        NotificationModel model = null;
        Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_notification WHERE " + columnName + " = ?",
                new String[]{String.valueOf(value)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                model = new NotificationModel(cursor);
            }
            cursor.close();
        }
        return model;
    }

    /**
     * sortOrder is appended straight after "ORDER BY _id" with no space, so a caller passes "
     * DESC" (giving ORDER BY _id DESC) or an empty string for ascending order. An empty table
     * yields an empty list, not null.
     */
    public static ArrayList<NotificationModel> getNotificationsList(Context context, String sortOrder) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_notification ORDER BY _id" + sortOrder, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same as the two-argument version but filtered on notification_type and wrapped in a
     * catch-all, so a failure is logged and the rows gathered so far are returned. A null type
     * becomes the string "null" through String.valueOf.
     */
    public static ArrayList<NotificationModel> getNotificationsList(Context context, String sortOrder, String type) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        try {
            Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_notification WHERE "
                    + "notification_type = ? ORDER BY _id" + sortOrder, new String[]{String.valueOf(type)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(new NotificationModel(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Reads every tbl_pending_alert row with no ORDER BY clause.
     */
    public static ArrayList<NotificationModel> getPendingNotificationsList(Context context) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_pending_alert", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads every tbl_critical_alert row with no ORDER BY clause.
     */
    public static ArrayList<NotificationModel> getCriticalNotificationsList(Context context) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_critical_alert", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * The sort suffix follows the same leading-space rule as getNotificationsList.
     */
    public static ArrayList<NotificationModel> getSituationNotificationsList(Context context, String sortOrder) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_notification_situation ORDER BY _id" + sortOrder, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Filters on three fixed type strings rather than a caller-supplied one; the ORDER BY applies
     * after the whole OR condition.
     */
    public static ArrayList<NotificationModel> getNotificationsListByType(Context context, String sortOrder) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_notification WHERE "
                + "notification_type = 'normal_alert' OR "
                + "notification_type ='pending_alert' OR "
                + "notification_type ='critical_alert'"
                + " ORDER BY _id" + sortOrder;
        Cursor cursor = DBManager.getInstance(context).rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Situation rows of one bound type, sorted by _id with the caller's suffix.
     */
    public static ArrayList<NotificationModel> getSituationNotificationsList(Context context, String sortOrder, String type) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_notification_situation WHERE "
                + "notification_type = ? ORDER BY _id" + sortOrder;
        Cursor cursor = DBManager.getInstance(context).rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Adds is_read = '0' to the type filter, so the query asks only for rows stored as unread,
     * whether by setIsRead(false) or the constructor default.
     */
    public static ArrayList<NotificationModel> getSituationNotificationsListUnSeen(Context context, String sortOrder, String type) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_notification_situation WHERE "
                + "notification_type = ? AND "
                + "is_read = '0' ORDER BY _id" + sortOrder;
        Cursor cursor = DBManager.getInstance(context).rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * notificationId is written into the SQL as an int literal, while type is bound. With id 7 and
     * sortOrder " DESC" the query ends "notification_id = 7 AND notification_type = ? ORDER BY _id
     * DESC".
     */
    public static ArrayList<NotificationModel> getSituationNotificationsById(Context context, String sortOrder, String type, int notificationId) {
        ArrayList<NotificationModel> arrayList = new ArrayList<>();
        Cursor cursor = DBManager.getInstance(context).rawQuery("SELECT * FROM tbl_notification_situation WHERE "
                        + "notification_id = " + notificationId + " AND notification_type = ?"
                        + " ORDER BY _id" + sortOrder,
                new String[]{String.valueOf(type)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(new NotificationModel(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public NotificationDataModel getNotificationDataModel() {
        return notificationDataModel;
    }

    public void setNotificationDataModel(NotificationDataModel notificationDataModel) {
        this.notificationDataModel = notificationDataModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Turns the boolean into the 0 or 1 int that the is_read column holds.
     */
    public void setIsRead(boolean isRead) {
        if (isRead) {
            this.isRead = 1;
        } else {
            this.isRead = 0;
        }
    }

    /**
     * True only for exactly 1; a stored 2 or -1 reads as false.
     */
    public boolean getIsRead() {
        return isRead == 1;
    }
}
