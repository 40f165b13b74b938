package com.meta.user.fragment.bean

/**
 * A tool of the My tab's tools version: its icon (an address, or the app's own picture resId), its name and
 * the route or page that it opens (none for the app's own tools).
 */
data class Tab(var icon: String?, var name: String?, var url: String?, val resId: Int = 0)

/** A group of tools, shown in the order of its sort. */
class ToolsGroup(val tabName: String?, val sort: Int, val tabList: MutableList<Tab>)

/** The back end's tool groups. */
class ToolsData(val data: List<ToolsGroup> = emptyList())
