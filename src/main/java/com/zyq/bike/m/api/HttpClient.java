/*
 * Wraps one shared OkHttpClient for the app's JSON API calls and image downloads. request builds a
 * body with JsonRequestBuilder for the given HttpMethod, adds the caller's name/value pairs and
 * sends it through post. post enqueues the call and hands both the success text and any failure
 * back on the main thread. request then asks JsonRequestBuilder whether the reply counts as
 * success and routes it to Answer.onResult or Answer.onError. loadImage downloads a bitmap on its
 * own path and caches it in preferences.
 */
package com.zyq.bike.m.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fitsleep.sunshinelibrary.utils.ImageUtils;
import com.fitsleep.sunshinelibrary.utils.PreferenceUtils;
import com.zyq.bike.m.request.JsonRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步请求，回调在主线程
 */
public class HttpClient {
    /**
     * A single client is shared by every call, so connections and threads are pooled across
     * requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface ResponseCallback {
        void onSuccess(String content);

        void onFailure(Request request, IOException exception);
    }

    public static void post(String url, final ResponseCallback callback, JSONObject obj) {
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, obj.toString())).build();
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String content = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(content);
                        }
                    });
                } catch (IOException e) {
                    // This calls the callback's own onFailure, which also posts to the main
                    // thread. The finally block closes the response on every path.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** 请求结果：成功时收到应答，失败时收到 errcode（网络错误为 -1） */
    public static abstract class Answer {
        /**
         * May throw JSONException while reading the reply; request catches it and calls
         * onError(-1) instead.
         */
        public abstract void onResult(JSONObject response) throws JSONException;

        public void onError(int code) {
        }
    }

    /** 向服务器发送 method 请求；fields 依次为参数名与值 */
    public static void request(final HttpMethod method, final Answer answer, Object... fields) {
        try {
            JSONObject request = JsonRequestBuilder.getInstance().build(method.getValue());
            // fields must come in pairs: each even index is cast to String and paired with the
            // next entry, e.g. ("phone", p) puts phone=p into the request object.
            for (int i = 0; i < fields.length; i += 2) {
                request.put((String) fields[i], fields[i + 1]);
            }
            post(ApiConfig.server(), new ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        if (JsonRequestBuilder.getInstance().isSuccess(content, method.getValue())) {
                            answer.onResult(new JSONObject(content));
                        } else {
                            // A rejected reply reports its errcode, or -1 when that field is
                            // missing.
                            answer.onError(new JSONObject(content).optInt("errcode", -1));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON and a JSONException thrown inside
                        // onResult both end here as -1.
                        answer.onError(-1);
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                    answer.onError(-1);
                }
            }, request);
        } catch (JSONException e) {
            // If the request object cannot be built or filled, -1 is reported and nothing is sent.
            answer.onError(-1);
        }
    }

    /** 显示图片，缓存为头像 head 及其地址 url */
    public static void loadImage(final ImageView imageView, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A body that is not an image decodes to a null bitmap, which leaves the view and
                // the preferences unchanged. Download failures are ignored entirely.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            // The cached image and its url are written together on the main
                            // thread, and only when a bitmap was decoded.
                            PreferenceUtils.putString(imageView.getContext(), "head", ImageUtils.bitmapToBase64(bitmap));
                            PreferenceUtils.putString(imageView.getContext(), "url", url);
                        }
                    }
                });
            }
        });
    }
}
