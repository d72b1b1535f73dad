package com.network.api;

import com.common.utils.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of one server: type 1 is the app's own server, type 5 the
 * picture-translation service. Their addresses are settings of the app.
 */
public class ApiClient {
    private final ApiService service;

    public ApiClient(int type) {
        String baseUrl = AppConfig.INSTANCE.getString(type == 5 ? "translate_server" : "app_server");
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
