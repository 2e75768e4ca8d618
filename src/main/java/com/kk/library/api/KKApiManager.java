/*
 * Retrofit interface with one request: a GET to "show/version" that sends the map as form fields
 * and returns a KKResponseModel.
 */
package com.kk.library.api;

import com.kk.library.model.KKResponseModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;

public interface KKApiManager {


    // 获取SDK模式
    @GET("show/version")
    @FormUrlEncoded
    Call<KKResponseModel> initGameWithSYModel(
        @FieldMap Map<String, String> map
    );

}
