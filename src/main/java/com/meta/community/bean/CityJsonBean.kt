package com.meta.community.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * A province of the asset province.json with its cities.
 */
class CityJsonBean(val name: String, @SerializedName("city") val cityList: List<CityBean>?) : IPickerViewData {
    class CityBean(val name: String)

    override fun getPickerViewText() = name
}
