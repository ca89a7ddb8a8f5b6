/*
 * Loads dashboard data for the UI and exposes each kind through read-only LiveData. Every load
 * method launches a coroutine in viewModelScope and hands a private MutableLiveData to
 * DashboardRepository, which is left to publish NetworkResource results into it. Five
 * question-loading methods share one question LiveData, and questionListingType records which of
 * them was called last. That field is set synchronously before the request starts, so it names the
 * last listing requested, not necessarily the one whose result arrived last.
 */
package com.milerex.fluidguy.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.milerex.fluidguy.model.DashboardData
import com.milerex.fluidguy.model.HelpFeedDocuments
import com.milerex.fluidguy.model.MFeedRoot
import com.milerex.fluidguy.model.MTemplateCategory
import com.milerex.fluidguy.model.NetworkResource
import com.milerex.fluidguy.model.QsCount
import com.milerex.fluidguy.model.QuestionResponse
import com.milerex.fluidguy.repository.DashboardRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class MainDashboardViewModel @Inject constructor(
    private val dashboardRepository: DashboardRepository
) : ViewModel() {

    /**
     * Codes stored in questionListingType to tell observers which question query filled
     * questionData; they are instance properties, not companion constants.
     */
    val TYPE_DEFAULT = 0
    val TYPE_OPEN = 1
    val TYPE_RESOLVED = 2
    val TYPE_HIGH = 3
    val TYPE_CRITICAL = 4

    /**
     * Starts at TYPE_DEFAULT (0) and is overwritten by each question-loading method before its
     * coroutine is launched.
     */
    var questionListingType = TYPE_DEFAULT

    /**
     * Lazy, so the holder is created on first access from either a load method or its public
     * getter.
     */
    private val questionDataMutable by lazy { MutableLiveData<NetworkResource<QuestionResponse>>() }

    private val questionCountMutable by lazy { MutableLiveData<NetworkResource<QsCount>>() }
    private val helpFeedMutable by lazy { MutableLiveData<NetworkResource<MFeedRoot>>() }

    private val recentLibUpdatesMutable by lazy { MutableLiveData<NetworkResource<HelpFeedDocuments>>() }

    private val dashboardDataMutable by lazy { MutableLiveData<NetworkResource<DashboardData>>() }

    private val recentTemplateSubmissionsMutable by lazy { MutableLiveData<NetworkResource<MTemplateCategory>>() }

    /**
     * Each getter returns the same mutable instance typed as LiveData, so observers can read
     * results but cannot post values.
     */
    val recentTemplateSubmissions: LiveData<NetworkResource<MTemplateCategory>> get() = recentTemplateSubmissionsMutable
    val dashboardData: LiveData<NetworkResource<DashboardData>> get() = dashboardDataMutable

    fun loadRecentTemplateSubmissions() {
        viewModelScope.launch {
            // The repository receives the LiveData itself; nothing is returned here, and results
            // arrive only through observation.
            dashboardRepository.getRecentTemplateSubmissions(0,recentTemplateSubmissionsMutable)
        }
    }

    fun loadDashboardData() {
        viewModelScope.launch {
            dashboardRepository.getDashboardData(dashboardDataMutable)
        }
    }

    fun loadQuestionData() {
        questionListingType = TYPE_DEFAULT
        viewModelScope.launch {
            dashboardRepository.getQuestionData(questionDataMutable)
        }
    }

    fun loadOpenQuestionData(isResolved: Boolean) {
        // For example, true sets TYPE_RESOLVED (2) and false sets TYPE_OPEN (1); the same flag is
        // forwarded to the repository.
        if(isResolved) questionListingType = TYPE_RESOLVED else questionListingType = TYPE_OPEN
        viewModelScope.launch {
            dashboardRepository.getOpenQuestionData(isResolved,questionDataMutable)
        }
    }

    fun loadHighPriorityQuestionData() {
        // High and critical listings call the same repository method and differ only in the level
        // string and the type code.
        questionListingType = TYPE_HIGH
        // "P2" is the high priority level
        viewModelScope.launch {
            dashboardRepository.getPriorityQuestionData("P2",questionDataMutable)
        }
    }

    fun loadCriticalPriorityQuestionData() {
        questionListingType = TYPE_CRITICAL
        // "P1" is the critical priority level
        viewModelScope.launch {
            dashboardRepository.getPriorityQuestionData("P1",questionDataMutable)
        }
    }

    fun loadQuestionCount() {
        viewModelScope.launch {
            dashboardRepository.getDashboardQCount(questionCountMutable)
        }
    }

    /**
     * skip and limit are forwarded unchanged; this method does no range checking.
     */
    fun loadRecentLibraryUpdates(skip: Int, limit: Int) {
        viewModelScope.launch {
            dashboardRepository.getRecentLibraryItems(skip,limit,recentLibUpdatesMutable)
        }
    }

    fun loadLatestHelpFeed(skip: Int, limit: Int) {
        viewModelScope.launch {
            dashboardRepository.getLatestHelpFeed(skip,limit,helpFeedMutable)
        }
    }

    /**
     * Shared by all five question-loading methods; read questionListingType to learn which query
     * the current value was requested for.
     */
    val questionData: LiveData<NetworkResource<QuestionResponse>> get() = questionDataMutable
    val libUpdates: LiveData<NetworkResource<HelpFeedDocuments>> get() = recentLibUpdatesMutable
    val helpFeed: LiveData<NetworkResource<MFeedRoot>> get() = helpFeedMutable

    val questionCount: LiveData<NetworkResource<QsCount>> get() = questionCountMutable
}
