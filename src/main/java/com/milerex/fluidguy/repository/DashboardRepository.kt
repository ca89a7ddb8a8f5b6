/*
 * Runs the dashboard's network calls and reports each one's progress through a LiveData that the
 * caller passes in. Every method follows the same steps: it gets a Retrofit Call from
 * WebServicesHelper, creates a new NetworkResource, posts it as LOADING, then enqueues the call.
 * The callback sets data and SUCCESS on a 2xx response, or only FAILED on a non-2xx response or a
 * transport error. The same NetworkResource instance is changed in place and posted again, so an
 * observer that kept the LOADING object will later see it changed. The one piece of state shared
 * across calls is recentSubmissionCache, and only getRecentTemplateSubmissions writes it.
 */
package com.milerex.fluidguy.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.milerex.fluidguy.model.DashboardData
import com.milerex.fluidguy.model.HelpFeedDocuments
import com.milerex.fluidguy.model.MFeedRoot
import com.milerex.fluidguy.model.MTemplateCategory
import com.milerex.fluidguy.model.NetworkResource
import com.milerex.fluidguy.model.NetworkStatus
import com.milerex.fluidguy.model.QsCount
import com.milerex.fluidguy.model.QuestionResponse
import com.milerex.fluidguy.service.WebServicesHelper
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gets its WebServicesHelper through constructor injection. Each request method keeps its
 * NetworkResource local, so separate calls never share a resource object.
 */
class DashboardRepository @Inject constructor(private val webServicesHelper: WebServicesHelper) {
    /**
     * Tags every log line here. For this named class it holds "DashboardRepository".
     */
    val TAG = DashboardRepository::class.simpleName
    // Holds the body of the last successful recent template submissions response
    var recentSubmissionCache: MTemplateCategory? = MTemplateCategory()


    /**
     * skip is passed to the helper unchanged, so paging offsets are decided by the caller. The
     * result reaches the caller only through liveData and is never returned.
     */
    fun getRecentTemplateSubmissions(skip: Int, liveData: MutableLiveData<NetworkResource<MTemplateCategory>>){
        val downloadCall = webServicesHelper.getRecentTemplateSubmissions(skip)

        // A new resource per call means two overlapping requests on the same liveData each post
        // their own object. The one posted last is what observers see.
        val networkResource = NetworkResource<MTemplateCategory>()
        networkResource.status = NetworkStatus.LOADING
        // The value is assigned directly rather than posted, so this method must be called on the
        // main thread. Observers get LOADING before the request has even been queued.
        liveData.value = networkResource

        // The !! requires the helper to return a non-null Call. LOADING has already been posted by
        // the time this line runs.
        downloadCall!!.enqueue(object: Callback<MTemplateCategory> {
            override fun onResponse(call: Call<MTemplateCategory>, response: Response<MTemplateCategory>) {
                // isSuccessful is true only for HTTP codes 200 to 299. For example, a 404 or 500
                // takes the else branch and no body is read.
                if (response.isSuccessful) {
                    // The cache is written before liveData is set. An observer that reads
                    // recentSubmissionCache during dispatch therefore already sees the new body.
                    // If the 2xx response had no body, the cache becomes null.
                    recentSubmissionCache = response.body()

                    // response.body() can be null on a 2xx reply with an empty body, so SUCCESS
                    // does not guarantee non-null data.
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    // The data is left unset on this path. Observers should check the status
                    // rather than the data to detect an error.
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            // Reached for transport or conversion errors where no HTTP response was produced. Only
            // the message is logged, at debug level.
            override fun onFailure(call: Call<MTemplateCategory>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }


    /**
     * Uses the same LOADING, then SUCCESS or FAILED flow, for the dashboard summary. It takes no
     * parameters and writes no cached state.
     */
    fun getDashboardData(liveData:MutableLiveData<NetworkResource<DashboardData>>) {
        var dashboardData = webServicesHelper.getDashboardData()

        val networkResource = NetworkResource<DashboardData>()
        networkResource.status = NetworkStatus.LOADING
        liveData.value = networkResource

        // Retrofit on Android delivers these callbacks on the main thread. That is what lets the
        // callback assign liveData.value directly.
        dashboardData!!.enqueue(object : Callback<DashboardData> {
            override fun onResponse(call: Call<DashboardData>, response: Response<DashboardData>) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            override fun onFailure(call: Call<DashboardData>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }


    /**
     * Loads the general question list into a QuestionResponse resource. getOpenQuestionData and
     * getPriorityQuestionData also produce this type, so one LiveData can be shared among them.
     */
    fun getQuestionData(liveData:MutableLiveData<NetworkResource<QuestionResponse>>) {
        // questionData is read as a property, not called with arguments, so this request carries
        // no filter.
        var dashboardData = webServicesHelper.questionData

        val networkResource = NetworkResource<QuestionResponse>()
        networkResource.status = NetworkStatus.LOADING
        liveData.value = networkResource

        dashboardData!!.enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(
                call: Call<QuestionResponse>,
                response: Response<QuestionResponse>
            ) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }

    /**
     * isResolved is forwarded unchanged to the helper. Any filtering it implies is done by the
     * helper or the server, not here.
     */
    fun getOpenQuestionData(isResolved:Boolean,liveData:MutableLiveData<NetworkResource<QuestionResponse>>) {
        var dashboardData = webServicesHelper.getOpenQuestionData(isResolved)

        val networkResource = NetworkResource<QuestionResponse>()
        networkResource.status = NetworkStatus.LOADING
        liveData.value = networkResource

        dashboardData!!.enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(
                call: Call<QuestionResponse>,
                response: Response<QuestionResponse>
            ) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                    // This log line runs after observers have already been notified. It prints the
                    // body's toString, which may be null.
                    Log.d(TAG, "response success : "+response.body())
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }


    /**
     * priority is forwarded as a raw string with no checks. Any unrecognised value comes back from
     * the server as either a non-2xx FAILED or whatever body it returns.
     */
    fun getPriorityQuestionData(priority:String,liveData:MutableLiveData<NetworkResource<QuestionResponse>>) {
        var dashboardData = webServicesHelper.getPriorityQuestionData(priority)

        val networkResource = NetworkResource<QuestionResponse>()
        networkResource.status = NetworkStatus.LOADING
        liveData.value = networkResource

        dashboardData!!.enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(
                call: Call<QuestionResponse>,
                response: Response<QuestionResponse>
            ) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }

    /**
     * Fetches the question counts as a QsCount. Its status handling is the same as the other
     * methods.
     */
    fun getDashboardQCount(liveData:MutableLiveData<NetworkResource<QsCount>>) {
        var dashboardData = webServicesHelper.getDashboardQCount()

        val networkResource = NetworkResource<QsCount>()
        networkResource.status = NetworkStatus.LOADING
        liveData.value = networkResource

        dashboardData!!.enqueue(object : Callback<QsCount> {
            override fun onResponse(
                call: Call<QsCount>,
                response: Response<QsCount>
            ) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            override fun onFailure(call: Call<QsCount>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }


    /**
     * skip and limit are both passed straight to the helper. The caller owns the paging
     * arithmetic, and nothing here keeps track of earlier pages.
     */
    fun getRecentLibraryItems(skip: Int, limit:Int, liveData:MutableLiveData<NetworkResource<HelpFeedDocuments>>) {
        val recentLibraryItems = webServicesHelper.getRecentLibraryItems(skip,limit)

        val networkResource = NetworkResource<HelpFeedDocuments>()
        // Sets the status through setStatus instead of assigning the status property. The LOADING
        // object posted next is the same instance that the callback updates later.
        networkResource.setStatus(NetworkStatus.LOADING)
        liveData.value = networkResource

        recentLibraryItems!!.enqueue(object : Callback<HelpFeedDocuments> {
            override fun onResponse(call: Call<HelpFeedDocuments>, response: Response<HelpFeedDocuments>) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            override fun onFailure(call: Call<HelpFeedDocuments>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }

    /**
     * Fetches a page of the help feed as an MFeedRoot, using the same skip and limit pass-through
     * as getRecentLibraryItems.
     */
    fun getLatestHelpFeed(skip: Int, limit:Int, liveData:MutableLiveData<NetworkResource<MFeedRoot>>) {
        val recentLibraryItems = webServicesHelper.getLatestHelpFeed(skip,limit)

        val networkResource = NetworkResource<MFeedRoot>()
        networkResource.status = NetworkStatus.LOADING
        liveData.value = networkResource

        // As in every other method, a null Call from the helper makes the !! throw here, after
        // LOADING has been posted.
        recentLibraryItems!!.enqueue(object : Callback<MFeedRoot> {
            override fun onResponse(call: Call<MFeedRoot>, response: Response<MFeedRoot>) {
                if (response.isSuccessful) {
                    networkResource.setData(response.body())
                    networkResource.setStatus(NetworkStatus.SUCCESS)
                    liveData.value = networkResource
                } else {
                    networkResource.setStatus(NetworkStatus.FAILED)
                    liveData.value = networkResource
                }
            }

            // A transport error leaves the feed data unset and sets FAILED. Any earlier page the
            // caller kept is left untouched.
            override fun onFailure(call: Call<MFeedRoot>, t: Throwable) {
                Log.d(TAG, "response fail : " + t.message)
                networkResource.setStatus(NetworkStatus.FAILED)
                liveData.value = networkResource
            }
        })
    }
}
