/*
 * Shows a home dashboard: header counters, a highlight, and four horizontal lists of questions,
 * templates, recommended articles and updates, all filled from MainDashboardViewModel.
 * onViewCreated finds the views, starts six view-model loads and then observes the matching
 * LiveData streams. On SUCCESS each observer builds a fresh adapter for its section's
 * RecyclerView. The add button leads to showPopupMenu, which builds entries through
 * createActionItemMenu; a single entry is posted straight away as an OpenEvent, and openEvent
 * turns its type code into navigation once the camera permission is granted. The question counter
 * chips built by populateQuestionCount reload the question list, and the questionData observer
 * ends the progress those taps start.
 */
package com.milerex.fluidguy.activity

import android.Manifest
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.milerex.fluidguy.R
import com.milerex.fluidguy.Utils.Constants
import com.milerex.fluidguy.Utils.Utility
import com.milerex.fluidguy.adapter.DashLibUpdatesAdapter
import com.milerex.fluidguy.adapter.DashQsAdapter
import com.milerex.fluidguy.adapter.DashboardTemplatesAdapter
import com.milerex.fluidguy.adapter.FeedAdapter
import com.milerex.fluidguy.adapter.MainMenuAdapter
import com.milerex.fluidguy.enums.BaseFragment
import com.milerex.fluidguy.event.LibraryPickerEvent
import com.milerex.fluidguy.event.NotifyEvent
import com.milerex.fluidguy.event.OpenEvent
import com.milerex.fluidguy.fragment.AccountFragment
import com.milerex.fluidguy.fragment.CameraFragment
import com.milerex.fluidguy.fragment.CreateQsTextFragment
import com.milerex.fluidguy.fragment.DocumentDetailFragment
import com.milerex.fluidguy.fragment.DocumentVideoDetailFragment
import com.milerex.fluidguy.fragment.FeedFragment
import com.milerex.fluidguy.fragment.LibCateFragment
import com.milerex.fluidguy.fragment.QsAddCategoryFragment
import com.milerex.fluidguy.fragment.QsAddInformationFragment
import com.milerex.fluidguy.fragment.QsFragment
import com.milerex.fluidguy.fragment.TemplateBaseFragment
import com.milerex.fluidguy.model.ActionItem
import com.milerex.fluidguy.model.DashboardData
import com.milerex.fluidguy.model.HelpFeedDocuments
import com.milerex.fluidguy.model.MFeedRoot
import com.milerex.fluidguy.model.MTemplateCategory
import com.milerex.fluidguy.model.NetworkResource
import com.milerex.fluidguy.model.NetworkStatus
import com.milerex.fluidguy.model.QsCount
import com.milerex.fluidguy.model.QuestionResponse
import com.milerex.fluidguy.service.NetworkService
import com.milerex.fluidguy.viewmodels.MainDashboardViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe

import dagger.hilt.android.AndroidEntryPoint

/**
 * Declared as a Hilt entry point with BaseFragment named in the annotation, so the declared
 * superclass is Hilt_MainDashboard rather than BaseFragment; the annotation argument and the
 * superclass must stay paired if the base changes.
 */
@AndroidEntryPoint(BaseFragment::class)
class MainDashboard: Hilt_MainDashboard() {
    /**
     * Fragment-scoped view model, created lazily on first use in onViewCreated; it outlives view
     * recreation, so its LiveData can hand the last result to a new view's observers.
     */
    private val model by viewModels<MainDashboardViewModel>()
    /**
     * Assigned anew by each showPopupMenu call and dismissed by openEvent; being lateinit, it
     * throws UninitializedPropertyAccessException if read before the first showPopupMenu.
     */
    private lateinit var popupWindow: PopupWindow

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the layout root's layout_ attributes are not resolved
        // against the container; the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.layout_maindashboard, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The four sections reuse one child structure, with text_title, text_empty,
        // recycler_horizontal_list and text_viewall under the same ids. Every lookup below is made
        // on the section view, because a lookup on the root would return whichever match it
        // reaches first.
        val layoutQuestions = view.findViewById<View>(R.id.layout_questions)
        val layoutTemplates = view.findViewById<View>(R.id.layout_templates)
        val layoutArticles = view.findViewById<View>(R.id.layout_articles)
        val layoutUpdates = view.findViewById<View>(R.id.layout_updates)
        val imgAvatar = view.findViewById<ImageView>(R.id.img_avatar)
        // The three counter tiles share the text_count and text_desc ids and are filled by the
        // dashboardData observer.
        val countQuestions = view.findViewById<LinearLayout>(R.id.count_questions)
        val countUpdates = view.findViewById<LinearLayout>(R.id.count_updates)
        val countArticles = view.findViewById<LinearLayout>(R.id.count_articles)
        val imageHighlight = view.findViewById<ImageView>(R.id.image_highlight)
        val textHighlightDesc = view.findViewById<TextView>(R.id.text_highlight_desc)
        val imageHeaderBg = view.findViewById<ImageView>(R.id.image_header_bg)
        val questionCountScrollLayout = layoutQuestions.findViewById<View>(R.id.question_count_scroll_layout)
        val questionCountLayout = layoutQuestions.findViewById<LinearLayout>(R.id.question_count_layout)
        val addFab = view.findViewById<FloatingActionButton>(R.id.add_fab)
        val textGm = view.findViewById<TextView>(R.id.text_gm)

        // The greeting is set only when isValid accepts the profile name; otherwise textGm keeps
        // the layout's text.
        if (isValid(getProfileName())) {
            textGm.text = "Good morning, ${getProfileName()}"
        }
        // Question and template titles go through getLabel with a key, while the article and
        // update titles come from fixed string resources.
        layoutQuestions.findViewById<TextView>(R.id.text_title).text = getLabel("question")
        layoutTemplates.findViewById<TextView>(R.id.text_title).text = getLabel("template")
        layoutArticles.findViewById<TextView>(R.id.text_title).text =
            getString(R.string.recommended_articles)
        layoutUpdates.findViewById<TextView>(R.id.text_title).text = getString(R.string.updates)
        // Empty-state texts are set up front and their visibility is left to the observers; the
        // questions section gets none, and the templates observer may later replace its text with
        // dash_temp_empty.
        layoutTemplates.findViewById<TextView>(R.id.text_empty).text =
            getString(R.string.template_empty)
        layoutArticles.findViewById<TextView>(R.id.text_empty).text =
            getString(R.string.articles_empty)
        layoutUpdates.findViewById<TextView>(R.id.text_empty).text = getString(R.string.updates_empty)

        // Loads start before any observer is attached. LiveData hands its latest value to an
        // observer once it becomes active, so a result set before observe runs is still delivered.
        model.loadDashboardData()
        model.loadRecentTemplateSubmissions()

        model.loadQuestionCount()
        model.loadQuestionData()
        // Both list loads pass the same arguments, 0 and 10.
        model.loadRecentLibraryUpdates(0, 10)
        model.loadLatestHelpFeed(0, 10)


        // Bound to viewLifecycleOwner, so the observer goes away with the view and a recreated
        // view registers fresh ones. Only SUCCESS touches the views; LOADING and FAILED leave the
        // counters, highlight and header as they are.
        model.dashboardData.observe(viewLifecycleOwner, object : Observer<NetworkResource<DashboardData>> {
            override fun onChanged(t: NetworkResource<DashboardData>) {
                if (t.status == NetworkStatus.LOADING) {

                } else if (t.status == NetworkStatus.SUCCESS) {
                    // The cast needs non-null data on SUCCESS; null data would throw here before
                    // isValid is reached.
                    val data = t.data as DashboardData
                    if (isValid(data)) {
                        //populate
                        countQuestions.findViewById<TextView>(R.id.text_count).text = data.newQuestionCount.toInt().toString()
                        countQuestions.findViewById<TextView>(R.id.text_desc).text = getString(R.string.new_questions, data.newQuestionCount.toInt().toString())
                        countUpdates.findViewById<TextView>(R.id.text_count).text = data.newFeedCount.toInt().toString()
                        countUpdates.findViewById<TextView>(R.id.text_desc).text = getString(R.string.new_updates, data.newFeedCount.toInt().toString())
                        countArticles.findViewById<TextView>(R.id.text_count).text = data.newLibraryCount.toInt().toString()
                        countArticles.findViewById<TextView>(R.id.text_desc).text = getString(R.string.new_articles, data.newLibraryCount.toInt().toString())
                        // With a highlight, the description shows its title. The click handler is
                        // attached only when docurl is non-null. It writes the title into the
                        // shared WebActivity.title before the start call, which receives only the
                        // context and the URL.
                        if (data.highlight != null) {
                            textHighlightDesc.text = data.highlight.title
                            if (data.highlight.docurl != null) {
                                textHighlightDesc.setOnClickListener {
                                    WebActivity.title = data.highlight.title
                                    WebActivity.startWebActivity(requireContext(), data.highlight.docurl)
                                }
                            }
                        }
                        // background is appended to GLOBAL_IMAGE_URL, so it is used as a path
                        // under that base. A grey colour fills the view until Glide finishes, and
                        // RESULT caches the transformed image on disk.
                        if (data.background != null) {
                            Glide.with(requireContext()).load(NetworkService.GLOBAL_IMAGE_URL + data.background)
                                .placeholder(ColorDrawable(resources.getColor(R.color.grey)))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageHeaderBg)
                        }
                    }
                } else if (t.status == NetworkStatus.FAILED) {

                }
            }
        })

        // Feeds the recommended articles section. LOADING, and a SUCCESS with a null list, change
        // nothing, so the empty text keeps its previous visibility; FAILED shows it.
        model.libUpdates.observe(viewLifecycleOwner, object : Observer<NetworkResource<HelpFeedDocuments>> {
            override fun onChanged(t: NetworkResource<HelpFeedDocuments>) {
                if (t.status == NetworkStatus.SUCCESS) {
                    val results = t.data as HelpFeedDocuments
                    if (results.resultsList != null) {
                        // A new adapter and a horizontal LinearLayoutManager are built on every
                        // SUCCESS and replace the previous ones, so the list starts again from its
                        // first item.
                        val updateAdapter = DashLibUpdatesAdapter(requireContext(), results.resultsList, true)
                        val recyclerhorizontalList = layoutArticles.findViewById<RecyclerView>(R.id.recycler_horizontal_list)
                        recyclerhorizontalList.visibility = View.VISIBLE
                        val layoutManager = LinearLayoutManager(requireContext())
                        layoutManager.orientation = RecyclerView.HORIZONTAL
                        recyclerhorizontalList.layoutManager = layoutManager
                        recyclerhorizontalList.adapter = updateAdapter
                        layoutArticles.findViewById<TextView>(R.id.text_empty).visibility = View.GONE
                    }
                } else if (t.status == NetworkStatus.FAILED) {
                    layoutArticles.findViewById<TextView>(R.id.text_empty).visibility = View.VISIBLE
                }
            }
        })

        // Same pattern for the updates section, with FeedAdapter over the help feed results.
        model.helpFeed.observe(viewLifecycleOwner, object : Observer<NetworkResource<MFeedRoot>> {
            override fun onChanged(t: NetworkResource<MFeedRoot>) {
                if (t.status == NetworkStatus.SUCCESS) {
                    val feedRoot = t.data as MFeedRoot
                    if (feedRoot.resultsList != null) {
                        val updateAdapter = FeedAdapter(requireContext(), feedRoot.resultsList, true)
                        val recyclerhorizontalList = layoutUpdates.findViewById<RecyclerView>(R.id.recycler_horizontal_list)
                        recyclerhorizontalList.visibility = View.VISIBLE
                        val layoutManager = LinearLayoutManager(requireContext())
                        layoutManager.orientation = RecyclerView.HORIZONTAL
                        recyclerhorizontalList.layoutManager = layoutManager
                        recyclerhorizontalList.adapter = updateAdapter
                        layoutUpdates.findViewById<TextView>(R.id.text_empty).visibility = View.GONE
                    }
                } else if (t.status == NetworkStatus.FAILED) {
                    layoutUpdates.findViewById<TextView>(R.id.text_empty).visibility = View.VISIBLE
                }
            }
        })

        // populateQuestionCount appends four new chips to questionCountLayout without removing
        // existing ones, so a second SUCCESS on the same view adds another set of four.
        model.questionCount.observe(viewLifecycleOwner, Observer { t ->
            if (t.status == NetworkStatus.SUCCESS) populateQuestionCount(questionCountLayout, t.data as QsCount)
        })

        model.questionData.observe(viewLifecycleOwner, object : Observer<NetworkResource<QuestionResponse>> {
            override fun onChanged(t: NetworkResource<QuestionResponse>) {
                // The questions section has no empty-text handling. On success or failure it hides the
                // progress started by a chip tap, and a null list leaves the old adapter in place.
                if (t.status == NetworkStatus.FAILED) hideProgress()
                if (t.status == NetworkStatus.SUCCESS) {
                    hideProgress()
                    val questionResponse = t.data as QuestionResponse
                    if (questionResponse.resultsList != null) {
                        val adapter = DashQsAdapter(requireContext(), questionResponse.resultsList)
                        val recyclerhorizontalList = layoutQuestions.findViewById<RecyclerView>(R.id.recycler_horizontal_list)
                        recyclerhorizontalList.visibility = View.VISIBLE
                        val layoutManager = LinearLayoutManager(requireContext())
                        layoutManager.orientation = RecyclerView.HORIZONTAL
                        recyclerhorizontalList.layoutManager = layoutManager
                        recyclerhorizontalList.adapter = adapter
                    }
                }
            }
        })

        // Templates is the one section that handles a null list: it shows the empty text and swaps
        // the earlier template_empty text for dash_temp_empty. FAILED and LOADING are ignored
        // here, so a failed load leaves the section as the layout and earlier results left it.
        model.recentTemplateSubmissions.observe(viewLifecycleOwner, object : Observer<NetworkResource<MTemplateCategory>> {
            override fun onChanged(t: NetworkResource<MTemplateCategory>) {
                if (t.status == NetworkStatus.SUCCESS) {
                    val templateCategory = t.data as MTemplateCategory
                    if (templateCategory.resultsList != null) {
                        val adapter = DashboardTemplatesAdapter(requireContext(), templateCategory.resultsList)
                        val recyclerhorizontalList = layoutTemplates.findViewById<RecyclerView>(R.id.recycler_horizontal_list)
                        recyclerhorizontalList.visibility = View.VISIBLE
                        val layoutManager = LinearLayoutManager(requireContext())
                        layoutManager.orientation = RecyclerView.HORIZONTAL
                        recyclerhorizontalList.layoutManager = layoutManager
                        recyclerhorizontalList.adapter = adapter
                        layoutTemplates.findViewById<TextView>(R.id.text_empty).visibility = View.GONE
                    } else {
                        layoutTemplates.findViewById<TextView>(R.id.text_empty).visibility = View.VISIBLE
                        layoutTemplates.findViewById<TextView>(R.id.text_empty).text = getString(R.string.dash_temp_empty)
                    }
                }
            }
        })

        // The view-all links open their full screens through showFragmentHomeActivity.
        layoutQuestions.findViewById<TextView>(R.id.text_viewall).setOnClickListener {
            showFragmentHomeActivity(QsFragment())
        }

        // Before opening QsAddCategoryFragment, this clears the shared Constants fields and sets
        // the CreateQsTextFragment and QsAddInformationFragment flags. The same block runs for
        // menu type 1 in openEvent, so a change to one belongs in the other too.
        layoutTemplates.findViewById<TextView>(R.id.text_viewall).setOnClickListener {
            CreateQsTextFragment.islocationNeeds = true
            CreateQsTextFragment.isTemplate = true
            Constants.question_title = null
            Constants.annotedlist = null
            Constants.question_video_data = null
            Constants.question_origin_image = null
            Constants.question_image = null
            Constants.question_image_data = null
            Constants.categorylist = null
            Constants.categoryGrouplist = null
            Constants.selectall_flag = false
            Constants.sharedlist = null
            Constants.assign_user_id = null
            Constants.totalrecommendation = 0
            QsAddInformationFragment.isVideoFragment = false
            showFragmentHomeActivity(QsAddCategoryFragment())
        }


        layoutArticles.findViewById<TextView>(R.id.text_viewall).setOnClickListener {
            showFragmentHomeActivity(LibCateFragment())
        }

        layoutUpdates.findViewById<TextView>(R.id.text_viewall).setOnClickListener {
            showFragmentHomeActivity(FeedFragment())
        }

        imgAvatar.setOnClickListener {
            showFragmentHomeActivity(AccountFragment())
        }

        // Loaded with the activity as Glide's lifecycle owner; when isValid rejects the URL, the
        // avatar keeps the layout's image.
        if (isValid(getProfileImageURL())) {
            Glide.with(requireActivity()).load(NetworkService.GLOBAL_IMAGE_URL + getProfileImageURL())
                .into(imgAvatar)
        }

        // The menu opens only when Utility.checkPermission(activity, "CG") returns true; otherwise
        // the tap has no effect here.
        addFab.setOnClickListener {
            if (Utility.checkPermission(activity, "CG")) {
                showPopupMenu(it)
            }
        }
    }

    /**
     * Builds a new PopupWindow on every call and stores it in popupWindow before looking at the
     * menu. This lets openEvent dismiss it even in the one-entry case, where it is never shown;
     * dismissing a PopupWindow that is not showing has no effect. More than one entry shows the
     * list, exactly one entry skips the popup and runs performAction, and a list that isValid
     * rejects shows a toast.
     */
    fun showPopupMenu(view: View) {
        val menuView: View = LayoutInflater.from(activity).inflate(R.layout.main_menu_view,null)
        popupWindow = PopupWindow(activity)
        val recyclerMenu = menuView.findViewById<RecyclerView>(R.id.recycler_menu)
        val iconClose = menuView.findViewById<View>(R.id.icon_close)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerMenu.layoutManager = layoutManager
        recyclerMenu.addItemDecoration(
            DividerItemDecoration(
                activity, DividerItemDecoration.VERTICAL
            )
        )
        val actionItemmenu: ArrayList<ActionItem> = createActionItemMenu()
        if (isValid(actionItemmenu)) {
            if (actionItemmenu.size > 1) {
                val adapter = MainMenuAdapter(activity, actionItemmenu)
                recyclerMenu.adapter = adapter
                popupWindow.contentView = menuView
                popupWindow.isOutsideTouchable = true
                // The popup hangs from the button's lower-left corner, moved 300 pixels left and
                // four button heights up; for a button 56 pixels tall, the vertical offset is
                // -224.
                popupWindow.showAsDropDown(view, -300, -view.height * 4)
            } else if (actionItemmenu.size == 1) {
                performAction(actionItemmenu[0].type)
            }
        } else {
            Toast.makeText(activity, getString(R.string.no_menu_config_found), Toast.LENGTH_LONG).show()
        }
        // The close icon's listener is set after the branches, so it is in place whenever the
        // popup is shown.
        iconClose.setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * Wraps the menu type under the key "type" and posts it on the main thread as an OpenEvent;
     * openEvent below reads that same key, so the two must agree.
     */
    private fun performAction(type: Int) {
        val bundle = Bundle()
        bundle.putInt("type", type)
        postEventOnMainThread(OpenEvent(true, bundle))
    }

    /**
     * Maps a menu type to a destination, matching the codes createActionItemMenu assigns. Type 3
     * opens CameraFragment, 2 starts a normal video session through getAllReps, and 1 opens the
     * template flow after resetting shared state. Type 4 opens CameraFragment with action 1 in its
     * arguments, and 5 starts InstructionsContainer. A missing type reads as -1 and does nothing,
     * as does any other number.
     */
    @Subscribe
    fun openEvent(openEvent: OpenEvent) {
        // The dashboard hears the bus while covered too: what a chat over it posts is not its menu's.
        if (isValid(openEvent) && isResumed) {
            if (isValid(openEvent.extras)) {
                // Dismissed before navigating; this relies on popupWindow having been assigned by
                // showPopupMenu.
                popupWindow.dismiss()
                val action = openEvent.extras.getInt("type", -1)
                // The camera permission gates every action, types 1, 2 and 5 included.
                val camera = Utility.checkPermission(context, "camera")
                if (camera) {
                    Log.d("camera7", "onCreateView: 1$camera")
                    if (action != -1) {
                        if (action == 3) {
                            showFragmentHomeActivity(CameraFragment())
                        } else if (action == 2) {
                            getAllReps(TemplateBaseFragment.VideoSession.NORMAL)
                        } else if (action == 1) {
                            CreateQsTextFragment.islocationNeeds = true
                            CreateQsTextFragment.isTemplate = true
                            Constants.question_title = null
                            Constants.annotedlist = null
                            Constants.question_video_data = null
                            Constants.question_origin_image = null
                            Constants.question_image = null
                            Constants.question_image_data = null
                            Constants.categorylist = null
                            Constants.categoryGrouplist = null
                            Constants.selectall_flag = false
                            Constants.sharedlist = null
                            Constants.assign_user_id = null
                            Constants.totalrecommendation = 0
                            QsAddInformationFragment.isVideoFragment = false
                            showFragmentHomeActivity(QsAddCategoryFragment())
                        } else if (action == 4) {
                            val bundle = Bundle()
                            bundle.putInt("action", 1)
                            showFragmentHomeActivity(CameraFragment(), bundle)
                        } else if (action == 5) {
                            startActivity(Intent(activity, InstructionsContainer::class.java))
                        }
                    }
                } else {
                    Log.d("camera7", "onCreateView: 1$camera")
                    // Without the permission, it is requested with code 124 and the chosen action
                    // is dropped; nothing in this class replays it after the user grants it.
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 124)
                }
            }
        }
    }

    /**
     * Builds the add menu from NetworkService.company. The first result's questionMenu is tested
     * for "text" (type 3), "template" (type 1), "scan" (type 4) and "instruction" (type 5). A
     * video session entry (type 2) is added when the hosting HomeActivity reports
     * isVideoSessionEnabled. Entries keep this order. For example, a questionMenu holding
     * "template" alone yields one entry, which showPopupMenu runs at once as type 1. The [0] index
     * needs resultsList to have at least one entry.
     */
    private fun createActionItemMenu(): ArrayList<ActionItem> {
        if (isValid(NetworkService.company)) {
            val actionItemMenu: ArrayList<ActionItem> = ArrayList()
            val company = NetworkService.company
            if (isValid(company.resultsList[0].questionMenu)) {
                if (company.resultsList[0].questionMenu.contains("text")) {
                    val questionLabel = getString(R.string._new) + " " + getLabel("question")
                    actionItemMenu.add(ActionItem(resources.getDrawable(R.drawable.question), questionLabel, 3))
                }
                if (company.resultsList[0].questionMenu.contains("template")) {
                    val templateLabel = getString(R.string._new) + " " + getLabel("template")
                    actionItemMenu.add(ActionItem(resources.getDrawable(R.drawable.template),
                            templateLabel, 1))
                }
                // The video entry depends on the host activity, but it sits inside the
                // questionMenu check, so it is left out when questionMenu fails isValid.
                if (activity is HomeActivity) {
                    val homeActivity = activity as HomeActivity?
                    if (homeActivity!!.isVideoSessionEnabled) {
                        val videodesklabel = getString(R.string._new) + " " + getLabel("videoSession")
                        actionItemMenu.add(ActionItem(resources.getDrawable(R.drawable.video),
                                videodesklabel, 2))
                    }
                }
                if (company.resultsList[0].questionMenu.contains("scan")) {
                    actionItemMenu.add(ActionItem(resources.getDrawable(R.drawable.scan),
                            getString(R.string.new_scan), 4))
                }
                if (company.resultsList[0].questionMenu.contains("instruction")) {
                    actionItemMenu.add(ActionItem(resources.getDrawable(R.drawable.template), getString(R.string.instructions), 5))
                }
            }
            return actionItemMenu
        }
        // Without a valid company the menu is empty.
        return ArrayList()
    }

    /**
     * Opens a picked library document. A type equal to "video" in any letter case goes to
     * DocumentVideoDetailFragment, anything else goes to DocumentDetailFragment, and the event's
     * extras are passed along.
     */
    @Subscribe
    fun onEvent(event: LibraryPickerEvent) {
        // Only its own rows' taps: a library picker over it posts the picked document for itself.
        if (isValid(event.results) && isResumed) {
            val extras = event.extras
            val results = event.results
            if (defString(results.type).equals("video", true)) {
                showFragmentHomeActivity(DocumentVideoDetailFragment(), extras)
            } else {
                showFragmentHomeActivity(DocumentDetailFragment(), extras)
            }
        }
    }

    /**
     * Builds the four question-count chips from one layout: open, resolved, high priority and
     * critical. Each chip fetches circle_color separately and tints it with SRC_ATOP: white for
     * open, resolved_green, md_red_A400 and md_red_A700, so the indicator dots differ in colour.
     */
    private fun populateQuestionCount(questionCountView: LinearLayout, data: QsCount) {
        val openCountView =
            LayoutInflater.from(requireContext()).inflate(R.layout.view_question_count, null)
        val resolvedCountView =
            LayoutInflater.from(requireContext()).inflate(R.layout.view_question_count, null)
        val hpCountView =
            LayoutInflater.from(requireContext()).inflate(R.layout.view_question_count, null)
        val critCountView =
            LayoutInflater.from(requireContext()).inflate(R.layout.view_question_count, null)

        val openColor = requireContext().getDrawable(R.drawable.circle_color)
        openColor?.colorFilter = PorterDuffColorFilter(
            requireContext().getColor(R.color.white),
            PorterDuff.Mode.SRC_ATOP
        )
        openCountView.findViewById<View>(R.id.text_count_indicator)
            .setBackgroundDrawable(openColor)

        val resolveColor = requireContext().getDrawable(R.drawable.circle_color)
        resolveColor?.colorFilter = PorterDuffColorFilter(
            requireContext().getColor(R.color.resolved_green),
            PorterDuff.Mode.SRC_ATOP
        )
        resolvedCountView.findViewById<View>(R.id.text_count_indicator)
            .setBackgroundDrawable(resolveColor)

        val hpColor = requireContext().getDrawable(R.drawable.circle_color)
        hpColor?.colorFilter = PorterDuffColorFilter(
            requireContext().getColor(R.color.md_red_A400),
            PorterDuff.Mode.SRC_ATOP
        )
        hpCountView.findViewById<View>(R.id.text_count_indicator).setBackgroundDrawable(hpColor)

        val critColor = requireContext().getDrawable(R.drawable.circle_color)
        critColor?.colorFilter = PorterDuffColorFilter(
            requireContext().getColor(R.color.md_red_A700),
            PorterDuff.Mode.SRC_ATOP
        )
        critCountView.findViewById<View>(R.id.text_count_indicator)
            .setBackgroundDrawable(critColor)

        // These tags select the load in the shared listener below; its string checks must match
        // them exactly, and a view without a tag is ignored there.
        openCountView.tag = "open"
        resolvedCountView.tag = "resolved"
        hpCountView.tag = "high_priority"
        critCountView.tag = "critical"

        // One listener serves all four chips. It resets every card to white with
        // question_count_color text, then marks the tapped one fluidblue with white text, so one
        // chip at a time is highlighted. It then starts progress, which the questionData observer
        // hides, and picks the load by tag; for example, "resolved" calls
        // loadOpenQuestionData(true) and "open" calls it with false.
        val listener = View.OnClickListener {
            Utility.clickAnimation(it)
            if (it.tag != null) {
                openCountView.findViewById<CardView>(R.id.item_count)
                    .setCardBackgroundColor(resources.getColor(R.color.white, null))
                critCountView.findViewById<CardView>(R.id.item_count)
                    .setCardBackgroundColor(resources.getColor(R.color.white, null))
                hpCountView.findViewById<CardView>(R.id.item_count)
                    .setCardBackgroundColor(resources.getColor(R.color.white, null))
                resolvedCountView.findViewById<CardView>(R.id.item_count)
                    .setCardBackgroundColor(resources.getColor(R.color.white, null))

                openCountView.findViewById<TextView>(R.id.text_count)
                    .setTextColor(resources.getColor(R.color.question_count_color, null))
                critCountView.findViewById<TextView>(R.id.text_count)
                    .setTextColor(resources.getColor(R.color.question_count_color, null))
                hpCountView.findViewById<TextView>(R.id.text_count)
                    .setTextColor(resources.getColor(R.color.question_count_color, null))
                resolvedCountView.findViewById<TextView>(R.id.text_count)
                    .setTextColor(resources.getColor(R.color.question_count_color, null))

                it.findViewById<CardView>(R.id.item_count)
                    .setCardBackgroundColor(resources.getColor(R.color.fluidblue, null))
                it.findViewById<TextView>(R.id.text_count)
                    .setTextColor(resources.getColor(R.color.white, null))

                // Load data as per selection
                setLoading()
                showProgress()
                val tag = it.tag
                if (tag == "open") {
                    model.loadOpenQuestionData(false)
                } else if (tag == "resolved") {
                    model.loadOpenQuestionData(true)
                } else if (tag == "high_priority") {
                    model.loadHighPriorityQuestionData()
                } else if (tag == "critical") {
                    model.loadCriticalPriorityQuestionData()
                }
            }
        }

        openCountView.setOnClickListener(listener)
        resolvedCountView.setOnClickListener(listener)
        hpCountView.setOnClickListener(listener)
        critCountView.setOnClickListener(listener)

        // Counts are appended in brackets to each label; for example, an openCount of 5 gives the
        // open string followed by "(5)". If isValid rejects data, the chips keep the layout's
        // text.
        if (isValid(data)) {
            openCountView.findViewById<TextView>(R.id.text_count).text =
                getString(R.string.open) + "(" + data.openCount + ")"
            resolvedCountView.findViewById<TextView>(R.id.text_count).text =
                getString(R.string.resolved) + "(" + data.resolveCount + ")"
            hpCountView.findViewById<TextView>(R.id.text_count).text =
                getString(R.string.high_txt) + "(" + data.highPriorityCount + ")"
            critCountView.findViewById<TextView>(R.id.text_count).text =
                getString(R.string.critical_txt) + "(" + data.criticalPriorityCount + ")"
        }

        // Added in this order after any chips already in the row, which is the order the
        // LinearLayout lays them out.
        questionCountView.addView(openCountView)
        questionCountView.addView(resolvedCountView)
        questionCountView.addView(hpCountView)
        questionCountView.addView(critCountView)
    }

    override fun onNotifyEvent(event: NotifyEvent?) {
        TODO("Not yet implemented")
    }
}
