package com.cyretro.c.amis.screen.chat.service;

import android.os.Handler;
import android.os.Looper;

import com.cyretro.c.amis.data.response.base.BaseAppResponse;
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswer;
import com.cyretro.c.amis.screen.chat.entity.AssistantAnswerData;
import com.cyretro.c.amis.services.ServiceRetrofit;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * REST calls of the chat and assistant screens that IApiService does not carry: the sticker
 * categories and the assistant's answer. Results come back on the main thread.
 */
public class MISAService {
    /** Path of the sticker categories under the REST base URL. */
    public static final String PATH_STICKER = "APIS/MiscAPI/api/Sticker";
    /** Path of the assistant's answers under the REST base URL; the question goes in "text". */
    public static final String PATH_ASSISTANT = "APIS/MiscAPI/api/Assistant/answer";

    public interface OnResponse {
        <T> void onResponse(T bodyResponse);

        void onError(Throwable throwable);

        /** The request is to be made again (e.g. after a new sign-in). */
        void onCallReload();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String url(String path) {
        String base = ServiceRetrofit.INSTANCE.getBaseUrl();
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Loads the sticker categories; onResponse gets a StickerResult.
     */
    public static void getListSticker(final OnResponse onResponse) {
        ServiceRetrofit.INSTANCE.newInstance();
        Request request = new Request.Builder().url(url(PATH_STICKER)).get().build();
        ServiceRetrofit.INSTANCE.getHttpClientObject().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> onResponse.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final StickerResult result = new Gson().fromJson(response.body().string(), StickerResult.class);
                    mainHandler.post(() -> onResponse.onResponse(result));
                } catch (final Exception e) {
                    mainHandler.post(() -> onResponse.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Asks the assistant one question in the session sessionId; onResponse gets an
     * AssistantAnswer.
     */
    public static void getAssistantAnswer(int gender, String cookie, String sessionId, String text, final OnResponse onResponse) {
        String query;
        try {
            query = url(PATH_ASSISTANT) + "?text=" + URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            onResponse.onError(e);
            return;
        }
        ServiceRetrofit.INSTANCE.newInstance()
                .getAssistantAnswer(null, null, null, "application/json", gender, sessionId, cookie, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseAppResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseAppResponse<Object> response) {
                        Gson gson = new Gson();
                        AssistantAnswerData data = response.getData() == null ? null
                                : gson.fromJson(gson.toJsonTree(response.getData()), AssistantAnswerData.class);
                        onResponse.onResponse(new AssistantAnswer(response.getSuccess(), data));
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResponse.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
