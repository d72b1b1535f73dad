/*
 * Request and response shapes for the network API, filled and read by Gson. Property names must
 * match the JSON field names.
 */
package com.model.config

class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

class ConfigData(val configValue: String? = null, val status: Int = 0)

class VersionConfig(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)

/**
 * Shared wrapper; callers treat code 200 as success and show message otherwise.
 */
class BaseResponse<T>(val code: Int = 0, val message: String? = null, val data: T? = null)

/**
 * appSource names the app sending the feedback.
 */
class FeedbackRequest(val appSource: String, val content: String, val contact: String)

/**
 * The name access_token matches the JSON field.
 */
class TokenInfo(val access_token: String? = null)

class TranslationData(val pasteImg: String? = null)
