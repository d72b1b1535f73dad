/*
 * Retrofit declarations of the endpoints. Paths are relative to the base URL ApiClient picks from
 * its type, and every call is a suspend function.
 */
package com.network.api

import com.model.config.BaseResponse
import com.model.config.ConfigData
import com.model.config.ConfigRequest
import com.model.config.FeedbackRequest
import com.model.config.TokenInfo
import com.model.config.TranslationData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiService {
    /**
     * Sends a ConfigRequest body; the value comes back in data.configValue.
     */
    @POST("config/get")
    suspend fun getUpdate(@Body request: ConfigRequest): BaseResponse<ConfigData>

    @POST("feedback/add")
    suspend fun feedback(@Body request: FeedbackRequest): BaseResponse<Any>

    /**
     * grant_type is fixed in the path, and the two keys are sent as query parameters.
     */
    @POST("oauth/2.0/token?grant_type=client_credentials")
    suspend fun getBaiduToken(@Query("client_id") ak: String, @Query("client_secret") sk: String): TokenInfo

    /**
     * Multipart call: the token as a query parameter, text fields from the map and the picture as
     * its own part.
     */
    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") token: String,
        @PartMap map: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): BaseResponse<TranslationData>
}
