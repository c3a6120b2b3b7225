// Stand-in for Fast Android Networking: a GET on a worker thread, answered on the main thread.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class AndroidNetworking {

    public static void initialize(Context context) {}

    public static Request get(String url) { return new Request(url); }

    public static class Request {
        String url;

        Request(String url) { this.url = url; }

        /**
         * The priority is ignored in this stub, unlike Fast Android Networking, which orders
         * queued requests by it.
         */
        public Request setPriority(Priority priority) { return this; }

        public Request build() { return this; }

        public void getAsJSONObject(JSONObjectRequestListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream body = new URL(url).openStream()) {
                    JSONObject response = new JSONObject(new String(body.readAllBytes(), "UTF-8"));
                    main.post(() -> listener.onResponse(response));
                } catch (Exception e) {
                    main.post(() -> listener.onError(new ANError(e)));
                }
            }).start();
        }
    }
}
