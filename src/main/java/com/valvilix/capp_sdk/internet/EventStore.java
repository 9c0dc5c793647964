package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Persistent queue of analytics events (JSON strings) waiting to be sent. Each event gets an id
 * larger than every id given before, also after removals and restarts. The events are kept in
 * memory and written whole to a file in the app's files folder after every change. All methods
 * are synchronized, as events are added from background threads while a sync reads them.
 */
public class EventStore {

    private static final String TAG = "EventStore";
    private static final String FILE_NAME = "capp_sdk_events";

    private static EventStore instance;

    private final AtomicFile file;
    private final TreeMap<Long, String> events = new TreeMap<>();
    private long lastId = 0;

    /**
     * The first caller's application context fixes the file.
     */
    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(context.getApplicationContext());
        }
        return instance;
    }

    private EventStore(Context context) {
        file = new AtomicFile(new File(context.getFilesDir(), FILE_NAME));
        load();
    }

    /**
     * Adds an event at the end of the queue.
     */
    public synchronized void insertEvent(String json) {
        events.put(++lastId, json);
        save();
    }

    /**
     * @param cursor id of the last event handled, "0" for the start of the queue.
     * @return {id, json} of the first stored event whose id is larger than the cursor, or null
     * when there is none. The event stays stored until it is removed.
     */
    public synchronized String[] getNext(String cursor) {
        Map.Entry<Long, String> next = events.higherEntry(Long.parseLong(cursor));
        if (next == null) {
            return null;
        }
        return new String[]{String.valueOf(next.getKey()), next.getValue()};
    }

    /**
     * Deletes a sent event.
     */
    public synchronized void remove(String id) {
        if (events.remove(Long.parseLong(id)) != null) {
            save();
        }
    }

    /**
     * Gives back an event whose send did not finish. getNext leaves every event stored until
     * remove or clear, so the event is still in the queue and the next sync sends it again:
     * nothing has to be undone.
     */
    public synchronized void restore(String id) {
    }

    /**
     * Deletes all events. Ids keep growing from the last one given.
     */
    public synchronized void clear() {
        events.clear();
        save();
    }

    private void load() {
        DataInputStream in = null;
        try {
            in = new DataInputStream(file.openRead());
            lastId = in.readLong();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                long id = in.readLong();
                byte[] json = new byte[in.readInt()];
                in.readFully(json);
                events.put(id, new String(json, StandardCharsets.UTF_8));
            }
        } catch (FileNotFoundException e) {
            // Nothing stored yet.
        } catch (IOException e) {
            // A damaged file loses the events that could not be read.
            Log.e(TAG, "Stored events could not be read", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void save() {
        FileOutputStream out = null;
        try {
            out = file.startWrite();
            DataOutputStream data = new DataOutputStream(out);
            data.writeLong(lastId);
            data.writeInt(events.size());
            for (Map.Entry<Long, String> event : events.entrySet()) {
                byte[] json = event.getValue().getBytes(StandardCharsets.UTF_8);
                data.writeLong(event.getKey());
                data.writeInt(json.length);
                data.write(json);
            }
            data.flush();
            file.finishWrite(out);
        } catch (IOException e) {
            // The events stay in memory and are written with the next change.
            Log.e(TAG, "Events could not be stored", e);
            if (out != null) {
                file.failWrite(out);
            }
        }
    }
}
