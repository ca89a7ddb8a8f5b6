/*
 * Declares the Retrofit endpoint contract for the support back end. Each method maps to one GET
 * path, and calling it only builds a Retrofit Call, which sends nothing until the caller executes
 * or enqueues it. Every method takes the access token as a per-call AccessToken header. Most also
 * take the company id, paging values (skip, limit) or a where filter as query parameters.
 * WebServicesHelper gets an implementation through ApiIClient and fills these arguments, and the
 * relative paths resolve against that Retrofit instance's base URL.
 */
package com.milerex.fluidguy.service

import com.milerex.fluidguy.model.DashboardData
import com.milerex.fluidguy.model.ExternalIdResponse
import com.milerex.fluidguy.model.HelpFeedDocuments
import com.milerex.fluidguy.model.MFeedRoot
import com.milerex.fluidguy.model.MTemplateCategory
import com.milerex.fluidguy.model.QsCount
import com.milerex.fluidguy.model.QuestionResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface WebServices {
    /**
     * These three static headers are repeated on every method and merged with the dynamic
     * AccessToken header, so changing them on one endpoint leaves the others unchanged.
     */
    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("questionTemplate/recentSubmissions")
    fun getRecentTemplateSubmissions(
        @Header("AccessToken") accesstoken: String?,
        @Query("skip") skip: Int?,
        @Query("companyid") companyId: String?,
        @Query("userid") userId: String?
    ): Call<MTemplateCategory>?

    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("dashboard/count/customer")
    fun getDashboardCountCustomer(
        @Header("AccessToken") accesstoken: String?,
        @Query("userid") userid: String?,
        @Query("companyid") companyId: String?
    ): Call<QsCount>?

    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("dashboard/count/salesrep")
    fun getDashboardCountRep(
        @Header("AccessToken") accesstoken: String?,
        @Query("userid") userid: String?,
        @Query("companyid") companyId: String?
    ): Call<QsCount>?

    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("dashboard")
    fun getDashboardData(
        @Header("AccessToken") accesstoken: String?,
        @Query("companyid") companyId: String?
    ): Call<DashboardData>?

    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("question")
    fun getQuestionData(
        @Header("AccessToken") accesstoken: String?,
        @Query("where") where: String?,
        @Query("sort") sort: String?,
        @Query("skip") skip: Int?,
        @Query("limit") limit: Int?
    ): Call<QuestionResponse>?

    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("library/recent")
    fun getRecentLibraryItemsAdded(
        @Header("AccessToken") accesstoken: String?,
        @Query("skip") skip: Int?,
        @Query("limit") limit: Int?,
        @Query("companyid") companyId: String?
    ): Call<HelpFeedDocuments>?

    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("company/{companyId}/externalId")
    fun getExternalIds(
        @Header("AccessToken") accesstoken: String?,
        @Path("companyId") companyId: String?
    ): Call<ExternalIdResponse>?
    @Headers("support-app-id: appid", "support-app-key: appkey", "Content-Type: application/json")
    @GET("classes/feed")
    fun getLatestHelpFeed(
        @Header("AccessToken") accesstoken: String?,
        @Query("skip") skip: Int?,
        @Query("limit") limit: Int?,
        @Query("where") where: String?,
        @Query("companyid") companyId: String?
    ): Call<MFeedRoot>?
}
