/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves: a working
 * in-memory tree with the members this app calls. Values are stored and read back through Gson;
 * listeners are called back on the main thread after the call that adds them returns, and again
 * after every change at, above or below their path. The tree starts from database.json, shipped
 * with the app; nothing is kept when the process ends.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private JsonObject root = JsonParser.parseReader(new InputStreamReader(
            FirebaseDatabase.class.getResourceAsStream("/database.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushId;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** Keys that sort in the order they were made, like the database's push keys. */
    synchronized String nextPushKey() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return String.format("-%015x", lastPushId);
    }

    synchronized void set(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject node = root;
            for (String part : path.subList(0, path.size() - 1)) {
                JsonElement next = node.get(part);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(part, next);
                }
                node = next.getAsJsonObject();
            }
            String last = path.get(path.size() - 1);
            if (value == null || value.isJsonNull()) {
                node.remove(last);
            } else {
                node.add(last, value);
            }
        }
        prune(root);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (startsWith(registration.path, path) || startsWith(path, registration.path)) {
                deliver(registration);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(registration);
            }
        }
    }

    /** Takes the snapshot now and hands it to the listener from the main thread's queue. */
    private void deliver(final Registration registration) {
        JsonElement node = root;
        for (String part : registration.path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        }
        String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, node == null ? null : node.deepCopy());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** The database keeps no empty nodes: a node whose last child goes is gone too. */
    private static void prune(JsonObject node) {
        for (Map.Entry<String, JsonElement> entry : new ArrayList<>(node.entrySet())) {
            if (entry.getValue().isJsonObject()) {
                prune(entry.getValue().getAsJsonObject());
                if (entry.getValue().getAsJsonObject().size() == 0) {
                    node.remove(entry.getKey());
                }
            }
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
