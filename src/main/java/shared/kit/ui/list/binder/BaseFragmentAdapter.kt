package shared.kit.ui.list.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drakeet.multitype.ItemViewBinder
import com.meta.widget.recyclerview.MetaViewHolder

/**
 * The binder of one item type of a MetaMultiTypeAdapter inside a fragment: its layout, and convert to fill it.
 */
abstract class BaseFragmentAdapter<T>(protected val fragment: Fragment) : ItemViewBinder<T, MetaViewHolder>() {
    abstract val layoutId: Int

    abstract fun convert(holder: MetaViewHolder, data: T)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MetaViewHolder(inflater.inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: MetaViewHolder, item: T) = convert(holder, item)
}
