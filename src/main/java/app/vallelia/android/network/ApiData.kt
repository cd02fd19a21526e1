/*
 * Persists app data as Gson JSON strings in one private SharedPreferences file, one key per kind
 * of data, and parses them back with a TypeToken so generic lists keep their element type. Saves
 * use apply(), which writes to disk in the background while later reads in the same process see
 * the new value at once. Getters fall back to a default, such as an empty list or a new
 * DefaultData, where a key was never saved.
 */
package app.vallelia.android.network

import android.content.Context
import app.pagedetail.ui.PageListItem
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.android.network.models.cart.CartProductItem
import app.vallelia.android.network.models.countries.Country
import app.vallelia.android.network.models.defaultData.DefaultData
import app.vallelia.android.network.models.login.LoginData
import app.vallelia.android.network.models.settings.StoreSettings
import app.vallelia.android.network.models.userProfile.UserProfileData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's local store: what the server sent and the user chose, kept as JSON in the
 * "CMS_SHARED_PREFERENCES" preferences. Each getter and saver is reachable statically and on
 * [instance].
 */
class ApiData {
    fun getDefaultData(context: Context) = Companion.getDefaultData(context)
    fun getSettings(context: Context) = Companion.getSettings(context)
    fun getLoginData(context: Context) = Companion.getLoginData(context)
    fun getUserProfile(context: Context) = Companion.getUserProfile(context)
    fun getCartProducts(context: Context) = Companion.getCartProducts(context)
    fun saveRecentlyViewed(context: Context, product: Value, variation: String) =
        Companion.saveRecentlyViewed(context, product, variation)

    companion object {
        // Starts null and this class never assigns it, so it must be set before use.
        var instance: ApiData? = null

        private const val PREFERENCES = "CMS_SHARED_PREFERENCES"
        private const val RECENTLY_VIEWED_LIMIT = 20
        // One Gson instance serves every key.
        private val gson = Gson()

        private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

        // A null value becomes the JSON text "null", which reads back as null:
        // saveLoginData(context, null) makes getLoginData return null.
        private fun save(context: Context, key: String, value: Any?) =
            preferences(context).edit().putString(key, gson.toJson(value)).apply()

        // reified T lets the TypeToken keep the full generic type, e.g.
        // ArrayList<CartProductItem>, that a class literal would lose; a missing key returns null
        // without parsing, and text that is not valid JSON for T makes Gson throw.
        private inline fun <reified T> read(context: Context, key: String): T? =
            preferences(context).getString(key, null)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

        fun saveDefaultData(context: Context, data: DefaultData) = save(context, "default_data", data)
        fun getDefaultData(context: Context): DefaultData = read(context, "default_data") ?: DefaultData()

        fun saveSettings(context: Context, settings: StoreSettings) = save(context, "store_settings", settings)
        fun getSettings(context: Context): StoreSettings? = read(context, "store_settings")

        fun saveLoginData(context: Context, data: LoginData?) = save(context, "login_data", data)
        fun getLoginData(context: Context): LoginData? = read(context, "login_data")

        fun saveUserProfile(context: Context, profile: UserProfileData?) = save(context, "user_profile", profile)
        fun getUserProfile(context: Context): UserProfileData? = read(context, "user_profile")

        fun saveCartProducts(context: Context, items: List<CartProductItem>) = save(context, "cart_products", items)
        // Each call parses a fresh list, so edits to it persist only once passed to
        // saveCartProducts.
        fun getCartProducts(context: Context): ArrayList<CartProductItem> = read(context, "cart_products") ?: ArrayList()
        fun getCartItems(context: Context) = getCartProducts(context)

        /** The child categories that ProductCategoryFragment stores under "category_child_list". */
        fun getCategoryItems(context: Context): List<PageListItem> = read(context, "category_child_list") ?: emptyList()

        fun saveCountries(context: Context, countries: List<Country>) = save(context, "countries", countries)
        fun getCountries(context: Context): List<Country> = read(context, "countries") ?: emptyList()

        // Kept as raw text, not JSON, so both sides bypass Gson.
        fun saveSortSettings(context: Context, sort: String) = preferences(context).edit().putString("sort_settings", sort).apply()
        fun getSortSettings(context: Context): String = preferences(context).getString("sort_settings", null) ?: ""

        /** Newest first, each product once, at most [RECENTLY_VIEWED_LIMIT]. */
        fun saveRecentlyViewed(context: Context, product: Value, variation: String) {
            // Viewing A, then B, then A again gives [A, B]: the old A is filtered out before the
            // new one goes in front, and take trims the list to the limit.
            val viewed = getRecentlyViewed(context).filter { it.id != product.id }
            save(context, "recently_viewed", (listOf(product) + viewed).take(RECENTLY_VIEWED_LIMIT))
        }

        /** The ids of the orders placed from the app, kept for each signed-in user. */
        fun saveOrder(context: Context, id: Int) = save(context, "orders_" + getUserProfile(context)?.id, getOrders(context) + id)
        fun getOrders(context: Context): List<Int> = read(context, "orders_" + getUserProfile(context)?.id) ?: emptyList()

        fun getRecentlyViewed(context: Context): List<Value> = read(context, "recently_viewed") ?: emptyList()
    }
}
