/*
 * Builds an Epoxy list of one full-width history row then a row per drama; the setters only store
 * lists and callbacks, so new data shows at the next model build.
 */
package com.xq.qyad.ui.v2.drama.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.bytedance.sdk.djx.model.DJXDrama

class DramaFraController : EpoxyController() {
    private var hisList: List<DJXDrama> = emptyList()
    private var dramaList: List<DJXDrama> = emptyList()
    private var click: ((DJXDrama) -> Unit)? = null
    private var more: (() -> Unit)? = null

    init {
        // A second model with an id already used in a build is dropped instead of raising an
        // error, so dramas sharing an id show once.
        setFilterDuplicates(true)
    }

    fun setDataDramaHisList(list: List<DJXDrama>) {
        hisList = list
    }

    fun setDataDramaList(list: List<DJXDrama>) {
        dramaList = list
    }

    fun setClickListener(l: (DJXDrama) -> Unit) {
        click = l
    }

    fun setMoreClickListener(l: () -> Unit) {
        more = l
    }

    override fun buildModels() {
        // Entries 短剧3 at index 2 and 短剧8 at index 7 give "短剧3 第2集  短剧8 第7集"; a null title becomes
        // empty.
        val his = if (hisList.isEmpty()) "暂无观看记录" else hisList.joinToString("  ") { (it.title ?: "") + " 第" + it.index + "集" }
        RowModel(his, "更多", true) { more?.invoke() }.id("history").addTo(this)
        for (d in dramaList) RowModel(d.title ?: "", "第" + d.index + "集", false) { click?.invoke(d) }.id("drama", d.id).addTo(this)
    }

    private class RowModel(val title: String, val sub: String, val header: Boolean, val onClick: () -> Unit) : EpoxyModel<View>() {
        /**
         * Layout 0 means no XML layout: buildView makes each row in code, and the two view types
         * keep header and drama views from being recycled into each other.
         */
        override fun getDefaultLayout() = 0

        override fun getViewType() = if (header) 1 else 2

        override fun buildView(parent: ViewGroup): View {
            val row = LinearLayout(parent.context)
            row.orientation = if (header) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            row.setPadding(16, 16, 16, 16)
            row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // In the header the first text stretches on one line and the red second text stays at
            // the end; drama rows stack title over subtitle.
            for (i in 0..1) {
                val tv = TextView(parent.context)
                tv.setTextColor(if (header && i == 1) Color.parseColor("#E53935") else Color.parseColor("#222222"))
                tv.gravity = Gravity.CENTER_VERTICAL
                if (header && i == 0) {
                    tv.setSingleLine()
                    row.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                } else row.addView(tv)
            }
            return row
        }

        override fun bind(view: View) {
            val row = view as LinearLayout
            (row.getChildAt(0) as TextView).text = title
            val second = row.getChildAt(1) as TextView
            second.text = sub
            (if (header) second else row).setOnClickListener { onClick() }
        }

        override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int) = if (header) totalSpanCount else 1

        /**
         * title and sub join equality, so a row whose text changed under the same id is rebound;
         * onClick is left out.
         */
        override fun equals(other: Any?) = other is RowModel && super.equals(other) && other.title == title && other.sub == sub

        override fun hashCode() = (super.hashCode() * 31 + title.hashCode()) * 31 + sub.hashCode()
    }
}
