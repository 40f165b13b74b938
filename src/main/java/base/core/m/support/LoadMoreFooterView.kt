package base.core.m.support

/** The paged lists' footer under the name the fans list uses. */
typealias LoadMoreFooterView = app.core.widget.loadmore.LoadMoreFooterView
