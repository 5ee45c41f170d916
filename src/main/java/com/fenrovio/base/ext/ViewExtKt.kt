/*
 * Extension helpers for RecyclerView setup with BaseQuickAdapter, TextView compound drawables,
 * EditText search and toasts. initGrid and initLinear pass their layout setup as a lambda to
 * initRecyclerView, which runs it only on first setup or a forced refresh. Each drawable setter
 * replaces one side and keeps the other three.
 */
package com.fenrovio.base.ext

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrovio.base.ext.util.CenterGridItemDecoration
import com.fenrovio.base.utils.ImeUtils
import com.fenrovio.base.utils.ToastUtil

fun BaseQuickAdapter<*, *>.addEmptyView(emptyViewId: Int = 0) {
    if (emptyViewId != 0) {
        // Zero means no empty view; inflating with a null parent drops the layout root's own
        // layout params.
        val emptyView = LayoutInflater.from(context).inflate(emptyViewId, null)
        setEmptyView(emptyView)
    }
}

private fun TextView.getDrawableOrNull(drawableResId: Int): Drawable? {
    // A zero id yields null, which clears that side when passed to the setters below.
    return if (drawableResId != 0) ContextCompat.getDrawable(context, drawableResId) else null
}

// An already attached adapter is only refreshed unless a full re-setup is requested.
@SuppressLint("NotifyDataSetChanged")
private fun initRecyclerView(recyclerView: RecyclerView, needRefresh: Boolean = false, configuration: RecyclerView.() -> Unit) {
    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    if (recyclerView.adapter == null || needRefresh) {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = null
        // Runs the caller's setup with the RecyclerView as receiver, so layoutManager and adapter
        // inside it refer to this view.
        recyclerView.configuration()
    } else {
        recyclerView.adapter?.notifyDataSetChanged()
    }
}

fun RecyclerView.initGrid(spanCount: Int, adapter: BaseQuickAdapter<*, *>, spacing: Int = 0) {
    // If an adapter is already attached, the adapter argument here is not attached; the existing
    // one is only notified.
    initRecyclerView(this) {
        layoutManager = GridLayoutManager(context, spanCount)
        this.adapter = adapter
        adapter.addEmptyView()
        if (spacing > 0) {
            // Added only during first setup, so repeated calls do not stack decorations.
            addItemDecoration(CenterGridItemDecoration(spanCount, spacing))
        }
    }
}

fun RecyclerView.initLinear(adapter: BaseQuickAdapter<*, *>, orientation: Int = LinearLayoutManager.VERTICAL) {
    // Passes needRefresh as false, so an attached adapter is refreshed rather than replaced.
    initLinear(adapter, orientation, false)
}

fun RecyclerView.initLinear(adapter: BaseQuickAdapter<*, *>, orientation: Int = LinearLayoutManager.VERTICAL, needRefresh: Boolean = false) {
    initRecyclerView(this,needRefresh) {
        layoutManager = LinearLayoutManager(context, orientation, false)
        this.adapter = adapter
        adapter.addEmptyView()
    }
}



fun TextView.setDrawableTop(drawableResId: Int) {
    // compoundDrawables is ordered left, top, right, bottom, so these setters map start to index 0
    // and end to index 2.
    setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], getDrawableOrNull(drawableResId), compoundDrawables[2], compoundDrawables[3])
}

fun TextView.setDrawableEnd(drawableResId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], getDrawableOrNull(drawableResId), compoundDrawables[3])
}

fun TextView.setDrawableBottom(drawableResId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], getDrawableOrNull(drawableResId))
}

fun TextView.setDrawableStart(drawableResId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(getDrawableOrNull(drawableResId), compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
}

fun EditText.setOnSearchAction(onSearch: (String) -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_SEARCH
    setOnEditorActionListener { _, actionId, event ->
        if (this.isSearchAction(actionId, event)) {
            this.handleSearchAction(onSearch)
        } else {
            false
        }
    }
}

private fun EditText.isSearchAction(actionId: Int, event: KeyEvent?): Boolean {
    // Also accepts Enter on key down only, so a hardware Enter press fires once rather than on
    // both down and up.
    return actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
}

private fun EditText.handleSearchAction(onSearch: (String) -> Unit): Boolean {
    val searchText = text.toString().trim()
    // Whitespace-only input such as "  " trims to empty: no callback and the keyboard stays open,
    // yet the event is still consumed below.
    if (searchText.isNotEmpty()) {
        onSearch(searchText)
        ImeUtils.hideSoftInputFromView(this)
    }
    return true
}


fun toast(stringId: Int) {
    ToastUtil.show(stringId)
}


fun toast(s: CharSequence) {
    ToastUtil.show(s)
}
