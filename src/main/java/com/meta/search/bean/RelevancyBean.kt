package com.meta.search.bean

/** The suggestion service's answer. */
class RelevancyBean(val obj: Obj?) {
    class Obj(val keywords: List<String>?)
}
