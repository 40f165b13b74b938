/*
 * Prepares app beans for a cleaning scan and then picks out the ones that hold space. The map
 * returned by resetAndIndexByPackage is meant to be filled with sizes before collectAppsWithData
 * reads it.
 */
package app.clean

import com.meta.common.utils.DateUtils
import com.meta.user.workspace.bean.AppMessageBean

object AppMessageUtils {
    /**
     * Zeroes sizes and flags so that a later fill starts from nothing; if two beans share a
     * package name, the later one wins.
     */
    fun resetAndIndexByPackage(dataList: ArrayList<AppMessageBean>): HashMap<String, AppMessageBean> {
        val messageMap = HashMap<String, AppMessageBean>()
        for (bean in dataList){
            bean.setDataSize(0);
            bean.setCodeSize(0);
            bean.apkSize = 0;
            bean.setLongUnused(false);
            bean.setDataChecked(false);
            bean.setCodeChecked(false);

            // Index by package name for quick lookup.
            messageMap.put(bean.packageName, bean)
        }

        return messageMap
    }

    fun collectAppsWithData(
        messageMap: HashMap<String, AppMessageBean>,
        isApk: Boolean
    ): ArrayList<AppMessageBean> {
        val dataList: ArrayList<AppMessageBean> = ArrayList<AppMessageBean>()
        for (item in messageMap){
            if (item.value.apkSize > 0){
                if (isApk){
                    // An app used within the last five days is kept unchanged. Otherwise it is
                    // flagged long unused, with each part pre-checked only if it is nonzero, so
                    // data 10 and code 0 checks data only.
                    if (DateUtils.getDiffDayByCurTime(item.value.getLastUseTime()) < 5){
                        dataList.add(item.value)
                        continue
                    }
                    item.value.setLongUnused(true)
                    item.value.setDataChecked(item.value.getDataSize() > 0)
                    item.value.setCodeChecked(item.value.getCodeSize() > 0)
                }
                dataList.add(item.value)
            }
        }
        return dataList
    }

}
