/*
 * Builds unexecuted Retrofit calls for the WebServices endpoints, adding the access token and,
 * where needed, a JSON where filter. Each method reads the token from PrefManager when called,
 * while the user id is fixed when the helper is created and the company id comes from a constant.
 * When the stored user type equals "salesrep", question and feed filters match records shared to
 * the user or owned by them. Other users get filters on their own userid, or, for the feed, on
 * sendToAllCustomer or shareto. Filters are either Gson trees or hand-written JSON strings.
 */
package com.milerex.fluidguy.service

import android.content.Context
import android.util.Log

import com.milerex.fluidguy.Utils.Constants
import com.milerex.fluidguy.Utils.PrefManager
import com.milerex.fluidguy.model.`$or`
import com.milerex.fluidguy.model.CreatedAt
import com.milerex.fluidguy.model.DashboardData
import com.milerex.fluidguy.model.ExternalIdResponse
import com.milerex.fluidguy.model.HelpFeedDocuments
import com.milerex.fluidguy.model.MFeedRoot
import com.milerex.fluidguy.model.MTemplateCategory
import com.milerex.fluidguy.model.QsCount
import com.milerex.fluidguy.model.QsPriorityInput
import com.milerex.fluidguy.model.QsResolvedInput
import com.milerex.fluidguy.model.QuestionCountForGraph
import com.milerex.fluidguy.model.QuestionResponse
import com.milerex.fluidguy.retrofit.ApiIClient
import com.google.gson.Gson
import com.google.gson.JsonElement

import dagger.hilt.android.qualifiers.ApplicationContext

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import retrofit2.Call

class WebServicesHelper @Inject constructor(@ApplicationContext context: Context) {
    private val TAG = WebServicesHelper::class.simpleName
    private val pref: PrefManager = PrefManager.getInstance(context)

    /**
     * Read once at construction, so a later profile change is not seen by calls built here.
     */
    private val userId: String = pref.profileID
    private val companyId: String = Constants.COMPANYID
    /**
     * Public and mutable, and every method goes through whatever implementation this holds at call
     * time, so assigning another one redirects all requests.
     */
    var apiService: WebServices = ApiIClient.getClient(context).create(WebServices::class.java)
    fun getRecentTemplateSubmissions(skip:Int): Call<MTemplateCategory>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")

        return apiService.getRecentTemplateSubmissions(pref.accessToken, skip,companyId, userId)
    }

    fun getDashboardData(): Call<DashboardData>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")


        return apiService.getDashboardData(pref.accessToken, companyId)
    }

    fun getDashboardQCount(): Call<QsCount>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")

        val userType=pref.userType
        // Only an exact, case-sensitive "salesrep" selects the rep count endpoint; any other user
        // type goes to the customer endpoint.
        return if (pref.userType.equals("salesrep"))
            apiService.getDashboardCountRep(pref.accessToken, userId ,companyId)
        else
            apiService.getDashboardCountCustomer(pref.accessToken, userId, companyId)
    }

    /**
     * A property, so each read builds a new call whose date window is recomputed from the current
     * clock.
     */
    val questionData: Call<QuestionResponse>?
        get() {
            Log.d(TAG, "companyId $companyId")
            Log.d(TAG, "userId $userId")

            val qsGraphInput = qsGraphInput

            // Fixed paging: skip 0 and limit 50, sorted by "-lastAnsweredAt".
            return apiService.getQuestionData(pref.accessToken, qsGraphInput, "-lastAnsweredAt", 0, 50)
        }

    /**
     * For a customer with resolved = false the filter text is
     * {"companyid":"<company>","userid":"<user>","isResolved":false}, with the boolean unquoted.
     */
    fun getOpenQuestionData(resolved: Boolean): Call<QuestionResponse>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")
        val openInput:String;
        // Sales reps get a filter that matches either shareto or userid. Customers get a filter
        // keyed only on their own userid.
        openInput = if (pref.userType.equals("salesrep")) {
            getQsResolvedInputJson(companyId, userId, resolved)
        } else{
            "{\"companyid\":\"$companyId\",\"userid\":\"$userId\",\"isResolved\":$resolved"+"}"
        }
        return apiService.getQuestionData(pref.accessToken, openInput, "-lastAnsweredAt", 0, 50)
    }
    fun getPriorityQuestionData(priority: String): Call<QuestionResponse>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")
        val priorityInput:String ;
        priorityInput = if (pref.userType.equals("salesrep")) {
            // The priority string ends up quoted in both branches, by the template here and by
            // Gson in getPriorityInputJson.
            getPriorityInputJson(companyId, userId, priority)
        } else{
            "{\"companyid\":\"$companyId\",\"userid\":\"$userId\",\"priority\":\"$priority\""+"}"
        }
        return apiService.getQuestionData(pref.accessToken, priorityInput, "-lastAnsweredAt", 0, 50)
    }

    /**
     * skip and limit pass straight through, and this endpoint gets no user id.
     */
    fun getRecentLibraryItems(skip: Int, limit: Int): Call<HelpFeedDocuments>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")


        return apiService.getRecentLibraryItemsAdded(pref.accessToken, skip,limit, companyId)
    }

    /**
     * companyId is a non-null String, so Retrofit always has a value for the {companyId} path
     * segment.
     */
    fun getExtenalIds(): Call<ExternalIdResponse>? {
        Log.d(TAG, "companyId $companyId")
        Log.d(TAG, "userId $userId")

        return apiService.getExternalIds(pref.accessToken, companyId)
    }


    fun getLatestHelpFeed(skip: Int, limit: Int): Call<MFeedRoot>? {
        return apiService.getLatestHelpFeed(pref.accessToken, skip,limit, helpFeedWhere, companyId)
    }

    private val helpFeedWhere:String
        get() {
            // Reps match sendToAllReps true, shareto, or their own userid. Other users match
            // sendToAllCustomer true or shareto only. The backslash before $ stops Kotlin from
            // reading $or as a template.
            return if (pref.userType.equals("salesrep")) {
                "{\"companyid\":\"" + companyId + "\",\"\$or\":[{\"sendToAllReps\"" + ": true },{\"shareto\":\"" + userId + "\"},{\"userid\":\"" + userId + "\"}]}"
            } else {
                "{\"companyid\":\"" + Constants.COMPANYID + "\",\"\$or\":[{\"sendToAllCustomer\"" + ": true },{\"shareto\":\"" + userId + "\"}]}"
            }
        }
    private val qsGraphInput: String
        get() {

// Get the current date
            val currentDate = Date()

// Format today's date
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // SimpleDateFormat uses the device's default time zone, so day boundaries follow local
            // time.
            val todayDate = sdf.format(currentDate)

// Get the date for tomorrow
            val calendar = Calendar.getInstance()
            calendar.time = currentDate
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val tomorrowDate = sdf.format(calendar.time)

// Go back seven days from tomorrow, i.e. six days before today
            calendar.add(Calendar.DAY_OF_YEAR, -7)
            // The net shift is +1 then -7, so $gt below holds today minus 6 and $lt holds today
            // plus 1, both as yyyy-MM-dd text.
            val dayBeforeYesterdayDate = sdf.format(calendar.time)
            val questionCountForGraph = QuestionCountForGraph()
            // Both slots are filled before serialization, so the $or array never carries a null
            // element.
            val orarr = arrayOfNulls<`$or`>(2)
            val shareSettings = `$or`()
            shareSettings.shareto = userId
            orarr[0] = shareSettings
            val shareSettings1 = `$or`()
            shareSettings1.userid = userId
            orarr[1] = shareSettings1
            val createdDate = CreatedAt()
            createdDate.`$gt` = dayBeforeYesterdayDate
            createdDate.`$lt` = tomorrowDate
            questionCountForGraph.createdAt = createdDate
            questionCountForGraph.`$or` = orarr
            questionCountForGraph.companyid = Constants.COMPANYID
            val gson = Gson()
                return gson.toJson(questionCountForGraph)
        }

    /**
     * Builds the rep filter: an $or of two entries, one setting shareto and one setting userid,
     * plus the company id and resolved flag. Key names come from QsResolvedInput.
     */
    private fun getQsResolvedInputJson(companyid: String, userid: String?, resolved: Boolean): String {
        val qsResolvedInput = QsResolvedInput()
        val orarr = arrayOfNulls<QsResolvedInput.`$or`>(2)
        val or = qsResolvedInput.getOrInstance()
        or.shareto = userid
        orarr[0] = or
        val or1 = qsResolvedInput.getOrInstance()
        or1.userid = userid
        orarr[1] = or1
        qsResolvedInput.`$or` = orarr
        qsResolvedInput.companyid = companyid
        qsResolvedInput.resolved = resolved
        val gson = Gson()
        val qsString: String = gson.toJson(qsResolvedInput)
        // The tree's toString gives compact JSON text, which is returned.
        val jsonElement: JsonElement = gson.toJsonTree(qsResolvedInput)
        val jsonString: String = jsonElement.toString()
        // Retrofit percent-encodes the where query value itself.
        return jsonString
    }  private fun getPriorityInputJson(companyid:String ,userid: String?, priority: String): String {
        // Same shape as getQsResolvedInputJson, with the priority string in place of the resolved
        // flag.
        val qsPriorityInput = QsPriorityInput()
        val orarr = arrayOfNulls<QsPriorityInput.`$or`>(2)
        val or1 = qsPriorityInput.orInstance
        or1.shareto = userid
        orarr[0] = or1
        val or2 = qsPriorityInput.orInstance
        or2.userid = userid
        orarr[1] = or2
        qsPriorityInput.`$or` = orarr
        qsPriorityInput.companyid = companyid
        qsPriorityInput.priority = priority
        val gson = Gson()
        // jsonInputString is not used; only the tree form is returned.
        val jsonInputString = gson.toJson(qsPriorityInput)
        val jsonInputTree = gson.toJsonTree(qsPriorityInput)
        val priorityInput = jsonInputTree.toString()
        return priorityInput
    }
}
