/*
 * Base for message-list screens: subclasses supply the data source, title, items and optional
 * hooks. onCreate builds the message policy, adds a link-preview plugin when a request is given,
 * and registers with the messenger's listener manager and the event bus, which onDestroy undoes.
 * onCreateView fills the title and empty text, and onViewCreated ties two state flows to two
 * views' visibility for the view's lifetime. A more-options action opens a dialog of the policy's
 * menu entries, and the chosen one reaches onMenuAction.
 */
package us.zoom.zimmsg.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import us.zoom.libtools.event.ZmEventBus
import us.zoom.prism.dialog.PrismDialogBuilder
import us.zoom.proguard.ChatInstProvider
import us.zoom.proguard.LinkPreviewPlugin
import us.zoom.proguard.LinkPreviewRequest
import us.zoom.proguard.Logger
import us.zoom.proguard.MessageDataSource
import us.zoom.proguard.MessageItemArgs
import us.zoom.proguard.MessagePolicy
import us.zoom.proguard.PageTracker
import us.zoom.proguard.TrackConfig
import us.zoom.zmsg.model.GroupAction
import us.zoom.zmsg.ptapp.MessengerInst
import us.zoom.zmsg.ptapp.SimpleZoomMessengerUIListener
import us.zoom.zmsg.view.mm.MMMessageItem
import us.zoom.zmsg.view.mm.MessageItemAction

/**
 * The base of the message-list screens: the title, the list, the empty message and the progress,
 * the message policy and its menu, the plugins, and the app's event bus while the screen exists.
 */
abstract class MMCommMsgListFragment : Fragment() {
    /**
     * Set in onCreateView; reading it earlier throws, which is why loadingFinished checks it
     * first.
     */
    protected lateinit var viewBinding: MMCommMsgListBinding

    /** While true, the empty-message text shows. */
    val loadingStateFlow = MutableStateFlow(false)

    /** While true, the progress shows. */
    val emptyStateFlow = MutableStateFlow(false)

    val messengerInst: MessengerInst = ChatInstProvider.get()
    var currentSessionId: String? = null
    val navContext = MsgNavContext()
    /**
     * Assigned in onCreate just before initMessagePolicy runs, so overrides of that hook can use
     * it.
     */
    protected lateinit var policy: MessagePolicy
    private val plugins = mutableListOf<Any>()

    /**
     * Each read calls getMessageDataSource again; Java sees the getter as
     * currentMessageDataSource, avoiding a clash with the abstract method's JVM name.
     */
    val messageDataSource: MessageDataSource
        @JvmName("currentMessageDataSource") get() = getMessageDataSource()

    /**
     * Forwards only the group-action event, to the fragment's own open onGroupAction, so
     * subclasses override that rather than a listener.
     */
    private val groupActionListener = object : SimpleZoomMessengerUIListener() {
        override fun onGroupAction(groupAction: GroupAction) = this@MMCommMsgListFragment.onGroupAction(groupAction)
    }

    abstract fun getMessageDataSource(): MessageDataSource

    abstract fun getTitleResId(): Int

    abstract fun getMessageItems(): MutableList<MMMessageItem>

    open fun getEmptyMessageResId(): Int? = null

    open fun getPolicyClassName(): String? = null

    open fun getTrackConfig(): TrackConfig? = null

    open fun getLogTag(): String = "MMCommMsgListFragment"

    open fun createLinkPreviewRequest(): LinkPreviewRequest? = null

    open fun onGroupAction(groupAction: GroupAction) {}

    open fun initMessagePolicy() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a name, that class is loaded and built through its no-argument constructor and must
        // be a MessagePolicy or this throws; with null a plain MessagePolicy is used.
        policy = getPolicyClassName()?.let { Class.forName(it).getDeclaredConstructor().newInstance() as MessagePolicy }
            ?: MessagePolicy()
        initMessagePolicy()
        createLinkPreviewRequest()?.let { plugins.add(LinkPreviewPlugin(it, messengerInst)) }
        // The manager ignores a listener already added, and onDestroy removes this one.
        messengerInst.messengerUIListenerMgr.addListener(groupActionListener)
        ZmEventBus.instance.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = MMCommMsgListBinding.inflate(inflater, container)
        viewBinding.txtTitle.setText(getTitleResId())
        getEmptyMessageResId()?.let { viewBinding.txtEmptyView.setText(it) }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection ends when the view is destroyed, as the scope is the view lifecycle's; a
        // StateFlow first gives its current value, so visibility is set at once.
        viewLifecycleOwner.lifecycleScope.launch {
            loadingStateFlow.collect { viewBinding.txtEmptyView.visibility = if (it) View.VISIBLE else View.GONE }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            emptyStateFlow.collect { viewBinding.progressBar.visibility = if (it) View.VISIBLE else View.GONE }
        }
    }

    override fun onResume() {
        super.onResume()
        getTrackConfig()?.let { PageTracker.track(it) }
    }

    override fun onDestroy() {
        ZmEventBus.instance.unregister(this)
        messengerInst.messengerUIListenerMgr.removeListener(groupActionListener)
        super.onDestroy()
    }

    fun loadingFinished(needLoadMore: Boolean) {
        Logger.d(getLogTag(), "loadingFinished, needLoadMore: %s", needLoadMore)
        // Guards against a call before onCreateView has set the binding.
        if (::viewBinding.isInitialized) {
            viewBinding.swipeRefresh.isRefreshing = false
        }
    }

    fun findPlugin(pluginClass: Class<*>): Any? = plugins.firstOrNull { pluginClass.isInstance(it) }

    /** Re-reads the message from the messenger and redraws its row. */
    fun refreshMessage(dataSource: MessageDataSource, sessionId: String?, messageId: String?, redrawAll: Boolean) {
        // Returns without refreshing when there is no messenger, no session for the id or no such
        // message in it.
        val message = messengerInst.zoomMessenger?.getSessionById(sessionId)?.getMessageById(messageId) ?: return
        dataSource.refreshItem(MMMessageItem.from(sessionId, message), redrawAll)
    }

    /** Shows a message's options, as the policy provides them, in the kit's list dialog. */
    fun handleMessageItemAction(action: MessageItemAction, args: MessageItemArgs) {
        val item = args.item ?: return
        if (action != MessageItemAction.MessageItemClickMoreOptions) return
        // Each provider maps the item to an option or to null; nulls are dropped, so when every
        // provider declines no dialog is shown.
        val options = policy.menuOptions().itemProviders().mapNotNull { it(item) }
        if (options.isEmpty()) return
        PrismDialogBuilder(requireContext())
            .setItems(options.map { it.title as CharSequence }.toTypedArray()) { _, which ->
                onMenuAction(options[which].action, item)
            }
            .show()
    }

    protected open fun onMenuAction(action: Int, item: MMMessageItem) {
        // Only the jump action is handled here; others are ignored unless a subclass overrides
        // this.
        if (action == ACTION_JUMP_TO_MESSAGE) {
            navContext.openMessage(this, item)
        }
    }

    companion object {
        const val ACTION_JUMP_TO_MESSAGE = 297
    }
}
