/*
 * Shows a session's starred messages as a list and keeps that list in step with the messenger.
 * onActivityCreated loads the starred entries into messageList and fills sessionMessageIds.
 * postPageTasks then queues one PageLoadTask per page on the main-thread uiHandler. Each task
 * sends its page as MSG_LOAD_RESULT, and the last task also sends MSG_LOAD_DONE. That step asks
 * the messenger to sync the entries gathered in pendingList, and the reply arrives in
 * notify_StarMessagesData. Messenger, template and event-bus callbacks update sessionMessageIds
 * and the adapter rows. The listeners registered in onCreateView are removed in onDestroyView,
 * which also drops all queued handler work.
 */
package us.zoom.zimmsg.chats

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.common.eventbus.Subscribe
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.util.imZoomMessenger
import us.zoom.proguard.BookmarkHelper
import us.zoom.proguard.BookmarkListAdapter
import us.zoom.proguard.BundleUtils
import us.zoom.proguard.LinkPreviewPlugin
import us.zoom.proguard.LinkPreviewRequest
import us.zoom.proguard.Logger
import us.zoom.proguard.LogFormat
import us.zoom.proguard.MapLinkPreviewRequest
import us.zoom.proguard.MessageBookmarkPolicy
import us.zoom.proguard.MessageDataSource
import us.zoom.proguard.MessageItemArgs
import us.zoom.proguard.PageTrackConfig
import us.zoom.proguard.PolicyMenuItem
import us.zoom.proguard.RefreshEvent
import us.zoom.proguard.SessionUtils
import us.zoom.proguard.StarMessageEvent
import us.zoom.proguard.StarredEntry
import us.zoom.proguard.StarredItemProvider
import us.zoom.proguard.StringUtils
import us.zoom.proguard.TrackConfig
import us.zoom.uicommon.widget.recyclerview.BaseRecyclerViewAdapter
import us.zoom.videomeetings.R
import us.zoom.zimmsg.comm.MMCommMsgListFragment
import us.zoom.zimmsg.model.IMPage
import us.zoom.zmsg.model.GroupAction
import us.zoom.zmsg.ptapp.SimpleZoomMessengerUIListener
import us.zoom.zmsg.ptapp.callback.ZoomMessageTemplateUI
import us.zoom.zmsg.view.mm.MMMessageItem
import us.zoom.zmsg.view.mm.MessageItemAction

/**
 * Implements StarredItemProvider by checking messages against sessionMessageIds.
 */
class MMBookmarkFragment : MMCommMsgListFragment(), StarredItemProvider {

    /**
     * The adapter is built on the first read of listAdapter, using the fragment's context at that
     * moment.
     */
    private val adapterLazy = lazy {
        BookmarkListAdapter(context)
    }
    private val listAdapter: BookmarkListAdapter
        get() = adapterLazy.value

    /**
     * Maps each session id to the server times starred in it. loadStarredItems fills it, the
     * adapter gets the same map through setSessionMessageIds, and onStarMessageEvent edits it in
     * place.
     */
    private val sessionMessageIds = HashMap<String, MutableSet<Long?>?>()
    /**
     * Holds the entries of the current load round. It is reassigned by onActivityCreated and
     * notify_StarMessageDataUpdate.
     */
    private var messageList: MutableList<StarredEntry> = mutableListOf()
    /**
     * Shared with every PageLoadTask of a round as their pendingEntries list, and read by
     * MSG_LOAD_DONE through the field.
     */
    private var pendingList: MutableList<StarredEntry> = mutableListOf()

    /**
     * Runs on the main looper, so page tasks, result messages and refreshRunnable all run on the
     * UI thread in queue order. Every page task is posted before any result message is sent, so
     * MSG_LOAD_DONE is handled after all tasks of that round have run.
     */
    @SuppressLint("HandlerLeak")
    private val uiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // Updates the UI for the current task.
                MSG_LOAD_RESULT -> {
                    // The page built by BookmarkHelper.loadPage. An empty page sets the loading
                    // flow to true.
                    val items = msg.obj as List<MMMessageItem>
                    loadingStateFlow.value = items.isEmpty()
                    listAdapter.setItems(items, false)
                    scrollToBottom()
                }

                // All pages are posted; syncs the pending messages with the server.
                MSG_LOAD_DONE -> {
                    // Without a messenger nothing is synced and both state flows stay as they are.
                    val zoomMessenger = messengerInst.zoomMessenger
                    if (zoomMessenger == null) {
                        return
                    }
                    // Nothing was left pending, so the list is complete and loadingFinished gets
                    // true.
                    if (pendingList.isEmpty()) {
                        emptyStateFlow.value = false
                        loadingFinished(true)
                        return
                    }

                    // Groups pending server times by session. For example, entries (A,10), (A,20)
                    // and (B,5) become {A:[10,20], B:[5]}.
                    val checkMsgMap = HashMap<String?, MutableList<Long?>>()
                    pendingList.forEach { entry ->
                        if (checkMsgMap.containsKey(entry.sessionId)) {
                            checkMsgMap[entry.sessionId]?.add(entry.serverTime)
                        } else {
                            checkMsgMap[entry.sessionId] = mutableListOf(entry.serverTime)
                        }
                    }

                    // The reply for this request comes back through notify_StarMessagesData.
                    val reqId = zoomMessenger.starMessageSyncMessages(checkMsgMap)
                    Logger.d(getLogTag(), LogFormat.format("starMessageSyncMessages, reqId", reqId))

                    // A request was issued while the list still has no rows, so the empty state is
                    // shown until the reply arrives.
                    if (reqId != null && listAdapter.itemCount <= 0) {
                        emptyStateFlow.value = true
                    }
                }

                // Clears the list and resets the state flows.
                MSG_CLEAR -> {
                    // Both messageList and the adapter's rows are emptied. The sender,
                    // notify_StarMessageDataUpdate, has already replaced messageList with an empty
                    // list by the time this runs.
                    messageList.clear()
                    listAdapter.setItems(emptyList(), true)
                    loadingStateFlow.value = true
                    emptyStateFlow.value = false
                }
            }
        }
    }

    companion object {
        private const val TAG = "MMBookmarkFragment"
        private const val MSG_LOAD_RESULT = 1
        private const val MSG_LOAD_DONE = 2
        private const val MSG_CLEAR = 3

        /**
         * Number of starred entries each PageLoadTask covers.
         */
        private const val PAGE_SIZE = 50

        /**
         * Stores sessionId under the "sessionID" key, which onCreate, onActivityCreated and
         * onDestroyView read back.
         */
        @JvmStatic
        fun showBookmarks(fragment: Fragment?, sessionId: String?) {
            val bundle: Bundle = BundleUtils.createBundle("sessionID", sessionId)
            SimpleActivity.show(
                fragment,
                MMBookmarkFragment::class.java.name,
                bundle,
                0,
                0,
                false,
                1
            )
        }
    }

    /**
     * Loads the slice of entries from start to start + pageSize on the UI thread. Entries that
     * loadPage places in pendingEntries are synced later by MSG_LOAD_DONE.
     */
    inner class PageLoadTask(
        private val entries: MutableList<StarredEntry>,
        private val pendingEntries: MutableList<StarredEntry>,
        private val start: Int,
        private val pageSize: Int
    ) : Runnable {
        @SuppressLint("StaticFieldLeak")
        override fun run() {
            // The end index may pass entries.size. With 51 entries, the second task asks for 50 to
            // 100.
            val msg = uiHandler.obtainMessage(
                MSG_LOAD_RESULT,
                BookmarkHelper.loadPage(
                    entries,
                    pendingEntries,
                    start,
                    start + pageSize,
                    context,
                    currentSessionId,
                    messageDataSource,
                )
            )
            msg.sendToTarget()

            // Only the task whose slice reaches the end reports done. With 51 entries, the task at
            // 0 gives 50 >= 51, which is false, and the task at 50 gives 100 >= 51, which is true.
            if (!entries.isNullOrEmpty() && start + pageSize >= entries.size) {
                // We have loaded all message then report the loading is done.
                uiHandler.obtainMessage(MSG_LOAD_DONE)
                    .sendToTarget()
            }
        }
    }

    /**
     * Called from onCreateView, once the base class has created viewBinding.
     */
    private fun initListView() {
        viewBinding.recyclerView.run {
            adapter = listAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun scrollToBottom() {
        viewBinding.recyclerView.scrollToPosition(
            listAdapter.itemCount - 1
        )
    }

    /**
     * Does nothing without a messenger. If the session is not found, the adapter's top pin is set
     * to null.
     */
    private fun loadTopPinMessage() {
        val messenger = imZoomMessenger()
            ?: return

        val session = messenger.findSessionById(currentSessionId)
        listAdapter.setTopPinMessage(session?.topPinMessage)
    }

    /**
     * Link previews are matched against the request ids the adapter tracks.
     */
    override fun createLinkPreviewRequest(): LinkPreviewRequest {
        return MapLinkPreviewRequest(listAdapter.linkPreviewReqIds)
    }

    override fun getEmptyMessageResId(): Int? = R.string.zm_mm_starred_message_empty_owp40_283018

    /**
     * The adapter holds the rows and also serves as the MessageDataSource, so both calls refer to
     * the same items.
     */
    override fun getMessageItems(): MutableList<MMMessageItem> = listAdapter.data

    override fun getMessageDataSource(): MessageDataSource = listAdapter

    override fun getTitleResId(): Int = R.string.zm_mme_starred_message_title_name_274700

    /**
     * The added provider ignores its argument, so every message's menu gets the jump option.
     */
    override fun initMessagePolicy() {
        super.initMessagePolicy()

        // Adds the "jump to message" option to the message menu.
        policy.menuOptions().itemProviders().add { _ ->
            PolicyMenuItem(
                getString(R.string.zm_mm_jump_to_message_210513),
                ACTION_JUMP_TO_MESSAGE
            )
        }
    }

    override fun getTrackConfig(): TrackConfig {
        return PageTrackConfig(IMPage.BOOKMARK, true)
    }

    override fun getPolicyClassName(): String? {
        return MessageBookmarkPolicy::class.qualifiedName
    }

    override fun getLogTag(): String = TAG

    /**
     * The order matters here: the session id is read first, then starred items are loaded, then
     * the adapter is configured, and only then are page tasks posted, so tasks see a ready
     * adapter.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        currentSessionId = arguments?.getString("sessionID")

        // loadStarredItems fills sessionMessageIds and reports through the callback whether more
        // can be loaded.
        messageList = BookmarkHelper.loadStarredItems(
            currentSessionId,
            sessionMessageIds
        ) { needLoadMore ->
            loadingFinished(needLoadMore)
        }
        // A new pending list for this load round.
        pendingList = mutableListOf()

        listAdapter.run {
            setListener(this@MMBookmarkFragment)
            setSessionId(currentSessionId)
            setNavContext(navContext)
            setMessengerInst(messengerInst)
            setSessionMessageIds(sessionMessageIds)
            setOnRecyclerViewListener(object : BaseRecyclerViewAdapter.OnRecyclerViewListener {
                override fun onItemClick(view: View?, position: Int) {
                    handleMessageItemAction(
                        MessageItemAction.MessageItemClickMoreOptions,
                        MessageItemArgs(listAdapter.getItem(position))
                    )
                }

                override fun onItemLongClick(view: View?, position: Int): Boolean = false
            })
        }

        // With 0 entries, loading is true, empty is false and postPageTasks posts nothing, so
        // MSG_LOAD_DONE never runs.
        loadingStateFlow.value = messageList.isEmpty()
        emptyStateFlow.value = messageList.isNotEmpty()

        postPageTasks(messageList, pendingList)

        if (imZoomMessenger()?.isPinMessageEnabled == true) {
            loadTopPinMessage()
        }
    }

    /**
     * Registers the session for the outdated-message check with type 1. onDestroyView removes the
     * same pair, and Notify_RemovedSessionForOutdatedMsgCheck reacts only to type 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imZoomMessenger()?.addSessionForOutdatedMsgCheck(arguments?.getString("sessionID"), 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Listeners are added once the view exists and are removed in onDestroyView.
        // Swipe-to-refresh is turned off for this list.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            messengerInst.messengerUIListenerMgr.addListener(messengerUIListener)
            messengerInst.messageTemplateUI.addListener(templateUIListener)

            viewBinding.swipeRefresh.isEnabled = false
            initListView()
        }
    }

    /**
     * Clearing the handler drops queued page tasks, load messages and refreshRunnable, so none of
     * them touch the list after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        (findPlugin(LinkPreviewPlugin::class.java) as? LinkPreviewPlugin)?.cancel()

        imZoomMessenger()?.removeSessionForOutdatedMsgCheck(arguments?.getString("sessionID"), 1)

        messengerInst.messengerUIListenerMgr.removeListener(messengerUIListener)
        messengerInst.messageTemplateUI.removeListener(templateUIListener)

        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Rebuilds the adapter's data on each resume, which covers refreshes that refreshRunnable
     * skipped while paused.
     */
    override fun onResume() {
        super.onResume()

        listAdapter.run {
            refreshData()
            notifyDataSetChanged()
        }
    }

    /**
     * Posts one PageLoadTask for each PAGE_SIZE slice, so 0 entries post nothing and 51 entries
     * post two tasks, starting at 0 and 50. Every task shares the same entries and pendingEntries
     * lists, so pages loaded later can add to the pending list that earlier ones started.
     */
    private fun postPageTasks(entries: MutableList<StarredEntry>, pendingEntries: MutableList<StarredEntry>) {
        val listSize = entries.size
        var index = 0
        while (index < listSize) {
            uiHandler.post(PageLoadTask(entries, pendingEntries, index, PAGE_SIZE))
            index += PAGE_SIZE
        }
    }

    /**
     * True when the message's session and server time are in sessionMessageIds.
     */
    override fun isStarredItem(messageItem: MMMessageItem): Boolean {
        return BookmarkHelper.isStarred(messageItem, sessionMessageIds)
    }

    /**
     * Pin callbacks for other sessions are ignored, and a null callback info is ignored too.
     */
    private fun refreshPinMessage(pinMessageCallBackInfo: IMProtos.PinMessageCallBackInfo?) {
        if (pinMessageCallBackInfo != null && SessionUtils.isSameSession(
                currentSessionId,
                pinMessageCallBackInfo.sessionID
            )
        ) {
            loadTopPinMessage()
        }
    }

    /**
     * Reacts only to action type 4 when the current user is among the buddies. It reloads
     * sessionMessageIds but leaves messageList unchanged.
     */
    override fun onGroupAction(groupAction: GroupAction) {
        Logger.e(getLogTag(), "onGroupAction: %s, isMeInBuddies: %s", groupAction.actionType, groupAction.isMeInBuddies)
        if (groupAction.actionType == 4
            && groupAction.isMeInBuddies
        ) {
            BookmarkHelper.loadStarredItems(
                currentSessionId,
                sessionMessageIds
            ) {
                loadingFinished(false)
            }

            // refresh list view after updating data
            uiHandler.removeCallbacks(refreshRunnable)
            uiHandler.postDelayed(refreshRunnable, 500)
        }
    }

    /**
     * Skipped when the fragment is not resumed; onResume then refreshes the adapter.
     */
    private val refreshRunnable = Runnable { if (isResumed) {
        listAdapter.run {
            refreshData()
            notifyDataSetChanged()
        }
    } }

    private val messengerUIListener = object : SimpleZoomMessengerUIListener() {
        override fun Indicate_RemovePinMessage(removePinMsgCallBackInfo: IMProtos.PinMessageCallBackInfo?, session: String?) {
            refreshPinMessage(removePinMsgCallBackInfo)
        }

        override fun Indicate_TopPinMessage(topPinMessageCallBackInfo: IMProtos.PinMessageCallBackInfo?, session: String?) {
            refreshPinMessage(topPinMessageCallBackInfo)
        }

        override fun Indicate_UnTopPinMessage(unTopPinMessageCallBackInfo: IMProtos.PinMessageCallBackInfo?, session: String?) {
            refreshPinMessage(unTopPinMessageCallBackInfo)
        }

        // Only the type 1 check, the one registered in onCreate, triggers a reload and a delayed
        // refresh.
        override fun Notify_RemovedSessionForOutdatedMsgCheck(sessionId: String?, type: Int) {
            if (type != 1) {
                return
            }

            BookmarkHelper.loadStarredItems(
                currentSessionId,
                sessionMessageIds
            ) {
                loadingFinished(false)
            }

            // refresh list view after updating data
            uiHandler.removeCallbacks(refreshRunnable)
            uiHandler.postDelayed(refreshRunnable, 500)
        }

        // Reloads the starred entries. With none left, the list is cleared through MSG_CLEAR.
        // Otherwise rows no longer starred are removed and a new load round is posted.
        override fun notify_StarMessageDataUpdate() {
            messageList = BookmarkHelper.loadStarredItems(
                currentSessionId,
                sessionMessageIds
            ) {
                loadingFinished(false)
            }

            if (messageList.isEmpty()) {
                uiHandler.sendEmptyMessage(MSG_CLEAR)
            } else {
                // A row stays only if an equal StarredEntry exists. For example, a row in session
                // A at time 10 needs StarredEntry(A,10) in messageList. A row with a null item is
                // compared using time 0.
                listAdapter.removeIf { messageItem ->
                    !messageList.contains(
                        StarredEntry(
                            messageItem?.sessionId,
                            messageItem?.serverTime ?: 0L
                        )
                    )
                }

                // Tasks from an earlier round that are still queued keep writing to the list they
                // were given. MSG_LOAD_DONE reads whatever list this field holds when it runs.
                pendingList = mutableListOf()

                postPageTasks(messageList, pendingList)
            }
        }

        // Only result type 0 is parsed. If parsing returns null or no messenger exists, the method
        // returns before the empty flow and scroll are updated. Otherwise the empty flow is set to
        // false and the list scrolls for every type.
        override fun notify_StarMessagesData(reqId: String?, type: Int, bytes: ByteArray?) {
            Logger.d(getLogTag(), "notify_StarMessagesData: reqID = [$reqId], result = [$type]")

            if (type == 0) {
                try {
                    val starredGuidList = IMProtos.StarredGuidList.parseFrom(bytes)
                    if (starredGuidList == null) {
                        return
                    }

                    val mmMessageItems = mutableListOf<MMMessageItem>()
                    val messenger = imZoomMessenger() ?: return
                    // Each key is a session id and each value a server time. Every match found in
                    // the data source has its auto-downloads started and is added to the result.
                    starredGuidList.starredGuidInfoList.forEach { starredGuidInfo ->
                        starredGuidInfo.valueList.forEach { serverTime ->
                            val messageItem =
                                messageDataSource.findMessage(starredGuidInfo.key, serverTime)
                            context?.let {
                                messenger.checkGiphyAutoDownload(
                                    it,
                                    currentSessionId,
                                    messageItem?.giphyUrl,
                                    false
                                )
                            }
                            messageItem?.let {
                                val session = messenger.getSessionById(it.sessionId)
                                session?.run {
                                    checkAutoDownloadForMessage(it.messageGuid)
                                    // The preview attachment is downloaded only when the message
                                    // has a preview and a non-empty preview path.
                                    if (it.hasPreview && !StringUtils.isEmptyOrNull(it.previewPath)) {
                                        downloadPreviewAttachmentForMessage(it.messageGuid)
                                    }
                                }

                                mmMessageItems.add(it)
                            }
                        }
                    }

                    // Loading stays true only when the adapter and this batch are both empty.
                    loadingStateFlow.value = listAdapter.itemCount == 0 &&
                        mmMessageItems.isEmpty()
                    listAdapter.setItems(mmMessageItems, false)
                } catch (e: Exception) {
                    // A parse failure leaves the rows as they are; loading is true only if there
                    // are none.
                    loadingStateFlow.value = listAdapter.itemCount == 0
                }
            }

            emptyStateFlow.value = false
            scrollToBottom()
        }

        // A null or empty session id is ignored; any other id schedules the debounced refresh.
        override fun onNotify_ChatSessionUpdate(session: String?) {
            session?.let {
                if (it.isNotEmpty()) {
                    // refresh list view after updating data
                    uiHandler.removeCallbacks(refreshRunnable)
                    uiHandler.postDelayed(refreshRunnable, 500)
                }
            }
        }
    }

    /**
     * Ignores events that arrive when the fragment is not added, that lack a session id, or that
     * carry server time 0.
     */
    @Subscribe
    fun onStarMessageEvent(star: StarMessageEvent?) {
        val sessionId = star?.sessionId
        if (!isAdded || star == null || star.serverTime == 0L || sessionId == null) {
            return
        }

        // The session's own set is edited in place, so the add and remove below reach
        // sessionMessageIds. A session without one gets a new set put into the map.
        var localMsgs = sessionMessageIds[sessionId]
        // Starring records the time and redraws the matching row if it is present. It does not add
        // a new row.
        if (star.isStar) {
            if (localMsgs == null) {
                localMsgs = HashSet()
                sessionMessageIds[sessionId] = localMsgs
            }
            localMsgs.add(star.serverTime)
            val zoomMessage = imZoomMessenger()?.getSessionById(sessionId)
                ?.getMessageByServerTime(star.serverTime, true)
            zoomMessage?.messageID?.let { messageId ->
                messageDataSource.findMessage(sessionId, messageId)?.let { messageItem ->
                    messageDataSource.refreshItem(messageItem, false)
                }
            }
            return
        }

        // Unstarring removes the time from the session's set and every row with the same session
        // and server time.
        localMsgs?.remove(star.serverTime)
        listAdapter.removeIf { messageItem ->
            messageItem?.let { isSameStarred(star, it) } ?: false
        }
    }

    /**
     * TextUtils.equals treats two null session ids as equal.
     */
    private fun isSameStarred(starMessageEvent: StarMessageEvent, messageItem: MMMessageItem): Boolean {
        return messageItem.serverTime == starMessageEvent.serverTime
            && TextUtils.equals(messageItem.sessionId, starMessageEvent.sessionId)
    }

    /**
     * Keeps template and robot message rows current. Each callback refreshes or removes a row
     * through messageDataSource.
     */
    private val templateUIListener: ZoomMessageTemplateUI.IZoomMessageTemplateUIListener =
        object : ZoomMessageTemplateUI.SimpleZoomMessageTemplateUIListener() {
        override fun Notify_RevokeRobotMessage(
            groupId: String?,
            msgId: String?,
            reqId: String?
        ) {
            // A removal needs both ids; otherwise the revoke is ignored.
            if (groupId != null && msgId != null) {
                messageDataSource.removeMessage(groupId, msgId)
            }
        }

        override fun Notify_EditRobotMessage(groupId: String?, msgId: String?) {
            refreshMessage(messageDataSource, groupId, msgId, true)
        }

        override fun Notify_SelectCommandResponse(
            code: Boolean,
            selectParam: IMProtos.SelectParam?
        ) {
            refreshMessage(
                messageDataSource,
                selectParam?.sessionId ?: "",
                selectParam?.messageId ?: "",
                true
            )
        }

        // A row is refreshed only when needUpdate is set.
        override fun notifyCheckBoxsCommandResponse(
            groupId: String?,
            msgId: String?,
            selectedId: String?,
            reqId: String?,
            needUpdate: Boolean
        ) {
            if (needUpdate) {
                refreshMessage(messageDataSource, groupId, msgId, true)
            }
        }

        // With needUpdate, the row is reloaded. Otherwise the chosen radio button in the adapter's
        // copy is checked and the whole list redrawn. The method returns silently if the item,
        // template or button is missing.
        override fun notifyRadioButtonCommandResponse(
            groupId: String?,
            msgId: String?,
            selectedId: String?,
            reqId: String?,
            needUpdate: Boolean
        ) {
            if (needUpdate) {
                refreshMessage(messageDataSource, groupId, msgId, true)
                return
            }

            val item = listAdapter.findItem(groupId, msgId) ?: return
            val templateContent = item.templateContent ?: return
            val radioButton = templateContent.findRadioButton(selectedId) ?: return

            radioButton.isChecked = true
            listAdapter.notifyDataSetChanged()
        }

        // Follows the radio-button path, but checks the matching date picker.
        override fun notifyDatepickerCommandResponse(
            groupId: String?,
            msgId: String?,
            selectedId: String?,
            reqId: String?,
            needUpdate: Boolean
        ) {
            if (needUpdate) {
                refreshMessage(messageDataSource, groupId, msgId, true)
                return
            }

            val item = listAdapter.findItem(groupId, msgId) ?: return
            val templateContent = item.templateContent ?: return
            val datePicker = templateContent.findDatePicker(selectedId) ?: return

            datePicker.isChecked = true
            listAdapter.notifyDataSetChanged()
        }

        // Follows the radio-button path, but checks the matching time picker.
        override fun notifyTimepickerCommandResponse(
            groupId: String?,
            msgId: String?,
            selectedId: String?,
            reqId: String?,
            needUpdate: Boolean
        ) {
            if (needUpdate) {
                refreshMessage(messageDataSource, groupId, msgId, true)
                return
            }

            val item = listAdapter.findItem(groupId, msgId) ?: return
            val templateContent = item.templateContent ?: return
            val timePicker = templateContent.findTimePicker(selectedId) ?: return

            timePicker.isChecked = true
            listAdapter.notifyDataSetChanged()
        }

        // Refreshes the row whatever the value of needUpdate.
        override fun notifyTextAreaCommandResponse(
            groupId: String?,
            msgId: String?,
            selectedId: String?,
            text: String?,
            needUpdate: Boolean
        ) {
            refreshMessage(messageDataSource, groupId, msgId, true)
        }

        // msgId is an XMPP guid, and the row is found by the message's linkMsgID instead.
        override fun notify_EditLinkUnfuringMessage(sessionId: String?, msgId: String?) {
            val messenger = messengerInst.zoomMessenger ?: return
            val session = messenger.getSessionById(sessionId) ?: return
            val message = session.getMessageByXMPPGuid(msgId) ?: return

            refreshMessage(messageDataSource, sessionId, message.linkMsgID, true)
        }

        // Removes the row keyed by the linked message's linkMsgID. It needs a session id and a
        // linkMsgID.
        override fun notify_RevokeLinkUnfuringMessage(sessionId: String?, msgId: String?) {
            val messenger = messengerInst.zoomMessenger ?: return
            val session = messenger.getSessionById(sessionId) ?: return
            val message = session.getMessageByXMPPGuid(msgId) ?: return

            sessionId?.let { id ->
                message.linkMsgID?.let { linkMsgId ->
                    messageDataSource.removeMessage(id, linkMsgId)
                }
            }
        }
    }

    /**
     * Refreshes the single message named by the event, once the fragment is added.
     */
    @Subscribe
    fun onRefreshEvent(refresh: RefreshEvent?) {
        if (!isAdded || refresh == null) {
            return
        }

        refreshMessage(
            messageDataSource,
            refresh.sessionId,
            refresh.messageId,
            true
        )
    }
}
