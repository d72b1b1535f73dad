package com.app.main.wish

import com.common.utils.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The stored wishes, kept as JSON in AppConfig. */
object WishStore {
    var wishList: MutableList<WishItem>
        get() = Gson().fromJson<MutableList<WishItem>>(AppConfig.getString("wish_list"),
            object : TypeToken<MutableList<WishItem>>() {}.type) ?: ArrayList()
        set(value) = AppConfig.set("wish_list", Gson().toJson(value))

    /** Adds a new wish or replaces the one with the same id. */
    fun save(item: WishItem) {
        val list = wishList
        if (item.id == 0) item.id = (list.maxOfOrNull { it.id } ?: 0) + 1
        val index = list.indexOfFirst { it.id == item.id }
        if (index >= 0) list[index] = item else list.add(item)
        wishList = list
    }
}
