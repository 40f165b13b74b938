package shared.common.record

import com.meta.common.room.bean.RecordVideoEntity

/**
 * A recording as my records' grid shows it, with whether it is selected.
 */
class RecordItem(val record: RecordVideoEntity, var isSelected: Boolean)
