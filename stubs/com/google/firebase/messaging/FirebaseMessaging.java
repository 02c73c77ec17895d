/* Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no server; the
   registration token comes from a local source, an id made once per process. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public static a_2 o;
    /** False makes getInstance fail as it does when Firebase is not set up. */
    public static boolean available = true;
    private static String token;

    public static FirebaseMessaging getInstance() {
        if (!available) {
            throw new IllegalStateException("Firebase is not initialized");
        }
        return instance;
    }

    public synchronized String a() throws Exception {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                source.setResult(a());
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }
}
