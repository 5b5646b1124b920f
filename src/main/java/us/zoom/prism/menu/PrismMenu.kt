/*
 * Builds and shows a dropdown popup menu whose content is a ListView inflated from a binding and
 * filled by a ZMPrismMenuAdapter. Item lists, groups, the divider and checked-icon flags and the
 * click listener are passed straight to the adapter. Width and height go to the PopupWindow, while
 * offsets and gravity stay in fields until showAtAnchor reads them. So all configuration must
 * happen before showAtAnchor. The companion helpers create, configure and show a menu in one step.
 */
package us.zoom.prism.menu

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ListView
import android.widget.PopupWindow
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import us.zoom.prism.R
import us.zoom.proguard.DisplayUtils
import us.zoom.proguard.PrismMenuItem
import us.zoom.proguard.PrismMenuListBinding
import us.zoom.proguard.RoundCornerDrawable

/**
 * The constructor is private, so instances come only from create, show or showConfigured.
 */
class PrismMenu private constructor(private val context: Context) {

    companion object {
        /**
         * 默认的菜单弹窗对齐方式
         */
        private const val DEFAULT_GRAVITY = Gravity.START or Gravity.TOP

        @JvmStatic
        fun create(context: Context): PrismMenu {
            return PrismMenu(context)
        }

        /**
         * 直接显示一个配置好的菜单，适用于Java。
         */
        @JvmStatic
        fun show(
            context: Context,
            anchor: View,
            itemList: List<PrismMenuItem>,
            onMenuClickListener: OnMenuClickListener
        ) {
            // The configured instance is not returned, so a caller using show keeps no reference
            // with which to call dismiss.
            create(context).apply {
                setItemList(itemList)
                setOnMenuClickListener(onMenuClickListener)
                showAtAnchor(anchor)
            }
        }

        /**
         * 直接显示一个配置好的菜单，适用于Kotlin。
         */
        fun showConfigured(context: Context, anchor: View, block: (PrismMenu.() -> Unit)? = null) {
            val menu = PrismMenu(context)
            // A null block shows the menu with only the constructor's defaults.
            block?.invoke(menu)
            menu.showAtAnchor(anchor)
        }
    }

    /**
     * 用户操作菜单项的回调
     */
    fun interface OnMenuClickListener {
        /**
         * 点击菜单项时回调此函数
         */
        fun onMenuClick(item: PrismMenuItem)
    }

    private val listView: ListView
    private val adapter: ZMPrismMenuAdapter
    private val popupWindow: PopupWindow
    /**
     * Offsets and gravity are read only when showAtAnchor runs, so changing them affects only the
     * next show.
     */
    private var xOffset = 0
    private var yOffset = 0
    private var gravity = DEFAULT_GRAVITY

    init {
        listView = PrismMenuListBinding.inflate(LayoutInflater.from(context)).root
        adapter = ZMPrismMenuAdapter(context, this)
        popupWindow = PopupWindow()
        popupWindow.contentView = listView

        listView.adapter = adapter
        // Style is applied after the content view is set, and it gives the popup its starting
        // width, height and elevation.
        applyPopupStyle()

        // We manually group all items here, so we should add the COLLECTION_INFO to node information
        // for assistive technologies like talk back.
        listView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val a11yCompat = AccessibilityNodeInfoCompat.wrap(info)
                // The collection is reported as adapter.count rows by one column, not
                // hierarchical, with single selection; for example, 5 adapter entries are
                // announced as a 5 by 1 list. The count is read each time node info is built, so
                // it follows later setItemList or addGroup calls.
                a11yCompat.setCollectionInfo(
                    AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                        adapter.count,
                        1, false, AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_SINGLE
                    )
                )
            }
        }
    }

    private fun applyPopupStyle() {
        with(popupWindow) {
            setBackgroundDrawable(RoundCornerDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.fill_fill_default))
                setCornerSize(DisplayUtils.dpToPx(context, 12f))
            })
            // Taps outside the popup can reach it, and being focusable lets the popup take key
            // events such as back.
            isOutsideTouchable = true
            isFocusable = true
            // The default width is 200dp converted to pixels, which setWidth can replace with a
            // raw pixel value.
            width = DisplayUtils.dpToPx(context, 200f)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Elevation is 8dp in pixels, converted to Float because PopupWindow takes a float
            // elevation.
            elevation = DisplayUtils.dpToPx(context, 8f).toFloat()
        }
    }

    /**
     * 设置菜单蒙层的内容
     *
     * @param itemList Item列表
     */
    fun setItemList(itemList: List<PrismMenuItem>) {
        adapter.apply {
            setItemList(itemList)
        }
    }

    /**
     * 添加一个菜单组
     */
    fun addGroup(list: List<PrismMenuItem>) {
        adapter.apply {
            addGroup(list)
        }
    }

    /**
     * 设置是否显示各菜单组之间的分割线。
     */
    fun setShowDivider(show: Boolean) {
        adapter.apply {
            setShowDivider(show)
        }
    }

    /**
     * 用户反选选项时是否展示Checked Icon。
     */
    fun setShowCheckedIcon(show: Boolean) {
        adapter.apply {
            setShowCheckedIcon(show)
        }
    }

    /**
     * 设置菜单弹窗对齐方式。默认为[Gravity.START] | [Gravity.TOP]
     * @see android.widget.PopupWindow.showAsDropDown
     */
    fun setGravity(gravity: Int) {
        // The value is passed as the gravity argument of showAsDropDown on the next showAtAnchor.
        this.gravity = gravity
    }

    /**
     * 获取当前对齐方式
     * @see android.widget.PopupWindow.showAsDropDown
     */
    fun getGravity(): Int {
        return this.gravity
    }

    /**
     * 水平方向的偏移量，默认不偏移
     */
    fun setXOffset(xOffset: Int) {
        this.xOffset = xOffset
    }

    /**
     * 获取当前水平方向的偏移量
     */
    fun getXOffset(): Int {
        return xOffset
    }

    /**
     * 垂直方向的偏移量，默认不偏移
     */
    fun setYOffset(yOffset: Int) {
        this.yOffset = yOffset
    }

    /**
     * 获取当前垂直方向的偏移量
     */
    fun getYOffset(): Int {
        return yOffset
    }

    /**
     * 设置菜单宽度
     * @param width 菜单宽度（像素）
     */
    fun setWidth(@Px width: Int) {
        // PopupWindow applies a new width on the next show or update, so setting it while the menu
        // is showing does not resize the open menu.
        popupWindow.width = width
    }

    /**
     * 设置菜单高度
     * @param height 菜单高度（像素）
     */
    fun setHeight(@Px height: Int) {
        popupWindow.height = height
    }

    /**
     * 设置菜单项的回调监听
     */
    fun setOnMenuClickListener(listener: OnMenuClickListener?) {
        adapter.apply {
            setMenuClickListener(listener)
        }
    }

    /**
     * 展示菜单弹窗
     *
     * @param anchor 锚点，菜单内容将在其下方展示
     */
    fun showAtAnchor(anchor: View) {
        // With the default START | TOP, the menu opens below the anchor, aligned to its start edge
        // and shifted by xOffset and yOffset pixels.
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity)
    }

    /**
     * 隐藏菜单弹窗
     */
    fun dismiss() {
        popupWindow.dismiss()
    }
}
