package br.com.garvolia.goriderme.utils;

import android.os.Handler;
import android.os.Looper;

import br.com.garvolia.goriderme.service.Request;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the web service clients. Answers are read with Gson and handed back on the main thread,
 * where the screens can show them.
 */
public class Requisition {

    public static Request getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(Request.class);
    }
}
