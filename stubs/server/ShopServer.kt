// Stands in for the shop's REST server (the WordPress/WooCommerce API that ApiService calls),
// which is not part of this project. A small working replacement on loopback: okhttp's
// MockWebServer does the HTTP part, a Dispatcher answers every endpoint from a store loaded from
// a JSON data file (stubs/server/store.json by default) and kept in memory, so orders, new users,
// tokens and password changes last as long as the server runs.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToLong

/** An error answer: the HTTP status and the {"code", "message"} body. */
class HttpError(val status: Int, val code: String, message: String) : Exception(message)

class ShopServer(storePath: String? = null) {
    /** The whole store; handlers read and change it in place. */
    val store: JsonObject = JsonParser.parseString(File(findStore(storePath)).readText()).asJsonObject
    /** Access token -> user id. */
    private val tokens = HashMap<String, Int>()
    /** E-mail -> the last password-reset link sent to it (tests read it). */
    val passwordResetLinks = LinkedHashMap<String, String>()
    private val server = MockWebServer()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()

    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    init {
        store.getAsJsonObject("sessions")?.entrySet()?.forEach { (t, id) -> tokens[t] = id.asInt }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
    }

    fun start(port: Int = 0) = server.start(InetAddress.getByName("127.0.0.1"), port)
    fun shutdown() = server.shutdown()
    fun takeRequest(timeoutSeconds: Long = 10): RecordedRequest =
        server.takeRequest(timeoutSeconds, TimeUnit.SECONDS) ?: error("No request within $timeoutSeconds s")

    // ---- HTTP ----------------------------------------------------------------------------------

    /** One request: its path segments, query, JSON body, token, and the answer's status/headers. */
    private class Req(r: RecordedRequest) {
        val url: HttpUrl = r.requestUrl!!
        val method = r.method ?: "GET"
        val seg = url.pathSegments.filter { it.isNotEmpty() }
        val token = r.getHeader("Authorization")?.trim()?.removePrefix("Bearer")?.trim()?.ifEmpty { null }
        val text = r.body.snapshot().utf8()
        val body: JsonObject by lazy {
            if (text.isBlank()) JsonObject() else try { JsonParser.parseString(text).asJsonObject }
            catch (e: Exception) { throw HttpError(400, "invalid_json", "The request body is not a JSON object.") }
        }
        var status = 200
        val headers = LinkedHashMap<String, String>()
        /** A parameter from the query (name or name[]) or else the JSON body. */
        fun q(name: String): String? = (url.queryParameter(name) ?: url.queryParameter("$name[]") ?: body.str(name))?.trim()
        fun int(name: String): Int? = q(name)?.ifEmpty { null }?.let { it.toDoubleOrNull()?.toInt() ?: throw bad("Invalid parameter: $name.") }
        /** A list parameter: name=1,2  name[]=1&name[]=2  or a body array. */
        fun list(name: String): List<String> =
            ((url.queryParameterValues(name) + url.queryParameterValues("$name[]")).filterNotNull() +
                ((body.get(name) as? JsonArray)?.map { it.asString } ?: listOfNotNull(body.str(name))))
                .flatMap { it.split(",") }.map { it.trim('[', ']', ' ') }.filter { it.isNotEmpty() }
    }

    private fun answer(r: RecordedRequest): MockResponse = synchronized(this) {
        val req = Req(r)
        val (status, answer) = try {
            route(req).let { req.status to it }
        } catch (e: HttpError) {
            e.status to json("code" to e.code, "message" to e.message, "data" to json("status" to e.status))
        } catch (e: Exception) {
            e.printStackTrace()
            500 to json("code" to "internal_error", "message" to e.toString())
        }
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
            .apply { req.headers.forEach { (k, v) -> setHeader(k, v) } }.setBody(gson.toJson(answer))
    }

    private fun route(c: Req): JsonElement {
        val rest = c.seg.drop(1)
        if (c.seg.firstOrNull() in POST_ONLY && c.method != "POST" && c.method != "PUT") throw noRoute()
        return when (c.seg.firstOrNull()) {
            "default-data" -> defaultData()
            "settings" -> section("settings")
            "init-data" -> section("init_data")
            "dashboard" -> json("products" to objs("products").map(::product),
                "sale_products" to objs("products").filter { it.bool("on_sale") }.map(::product),
                "new_products" to objs("products").sortedByDescending { it.int("id") }.take(4).map(::product))
            "auth-cookies" -> authCookies(c)
            "login" -> login(c)
            "register" -> register(c)
            "verify-user" -> verifyUser(c)
            "password-reset" -> passwordReset(c)
            "change-password" -> changePassword(c)
            "edit-profile" -> editProfile(c)
            "billing" -> updateBilling(c)
            "delete-user" -> deleteUser(c)
            "profile" -> profile(user(c)!!)
            "apps" -> JsonArray().apply { objs("apps").filter { a -> c.q("platform")?.let { a.str("platform") == it } ?: true }.forEach { add(it) } }
            "logout" -> { c.token?.let { tokens.remove(it) }; json("message" to "You are now logged out.") }
            "coupons" -> coupon(rest.firstOrNull() ?: c.q("code"))
            "categories" -> categories(c)
            "blog-categories" -> blogCategories(c, rest.firstOrNull() ?: "categories")
            "custom-pages" -> JsonArray().apply { objs("custom_post_types").filter { t -> c.q("post_type")?.let { t.str("post_type") == it } ?: true }.forEach { add(it) } }
            "custom-posts" -> customPosts(c, rest)
            "pages" -> arr(page(c, filterPages(c)).map(::pageJson))
            "page-details" -> pageDetails(c, rest)
            "posts" -> arr(page(c, filterPosts(c, objs("posts"))).map { postJson(it) })
            "post-details" -> postDetails(c, rest)
            "related-posts" -> relatedPosts(c, rest)
            "products" -> arr(page(c, filterProducts(c)).map(::product))
            "product-filters" -> productFilters(c)
            "new-products" -> arr(page(c, filterProducts(c).sortedByDescending { it.int("id") }).map(::product))
            "related-products" -> relatedProducts(c, rest)
            "variations" -> variations(c, rest)
            "reviews" -> reviews(c, rest)
            "review-rating" -> reviewRating(c, rest)
            "submit-review" -> submitReview(c)
            "rewards" -> rewards(user(c, required = false))
            "effective-discount" -> effectiveDiscount(c)
            "payment-methods" -> section("payment_methods")
            "orders" -> if (c.method == "POST" && rest.isEmpty()) createOrder(c) else orders(c, rest)
            "order-details" -> orderDetails(c, rest.firstOrNull() ?: c.q("id") ?: c.q("order_id"))
            "countries" -> section("countries")
            "menu" -> nest(objs("menu"), "0") { m -> json("id" to m.str("id"), "title" to m.str("title"), "parent" to m.str("parent"),
                "termId" to m.str("object_id"), "type" to m.str("type")) }
            "custom-api" -> customApi(rest.firstOrNull() ?: c.q("id"))
            else -> throw noRoute()
        }
    }

    // ---- Start-up data -------------------------------------------------------------------------

    /** api_version_info key of the DefaultData model -> path on this server. */
    private val endpoints = linkedMapOf(
        "api_ams_wc_get_all_blog_categories" to "blog-categories", "api_ams_wc_get_all_categories" to "categories",
        "api_ams_wc_get_countries" to "countries", "api_ams_wc_get_coupon" to "coupons",
        "api_ams_wc_get_custom_posts" to "custom-posts", "api_ams_wc_get_product_attributes_and_terms" to "product-filters",
        "api_ams_wc_get_search_products" to "products", "api_ams_wc_get_user_profile" to "profile",
        "api_ams_wc_post_send_password_reset_link" to "password-reset", "api_ams_wc_login" to "login",
        "api_ams_wc_register_user" to "register", "api_ams_wc_verify_user" to "verify-user",
        "api_ams_wc_change_password" to "change-password", "api_ams_wc_edit_user_profile" to "edit-profile",
        "api_ams_wc_delete_user" to "delete-user", "api_ams_wc_create_order" to "orders",
        "api_ams_wc_get_order_details" to "order-details", "api_ams_wc_get_payment_methods" to "payment-methods",
        "api_ams_wc_get_rewards_and_points" to "rewards", "api_ams_wc_get_effective_discount" to "effective-discount",
        "api_ams_wc_get_reviews" to "reviews", "api_ams_wc_get_review_rating" to "review-rating",
        "api_ams_wc_submit_review" to "submit-review", "api_ams_wc_get_related_products" to "related-products",
        "api_ams_wc_get_new_products" to "new-products", "api_ams_wc_get_product_variations" to "variations",
        "api_ams_wc_get_posts" to "posts", "api_ams_wc_get_post_details" to "post-details",
        "api_ams_wc_get_related_posts" to "related-posts", "api_ams_wc_get_page_details" to "page-details",
        "api_ams_wc_get_pages" to "pages", "api_ams_wc_get_custom_page_list" to "custom-pages",
        "api_ams_wc_get_custom_api_data" to "custom-api", "api_ams_wc_get_menu" to "menu",
        "api_ams_wc_get_dashboard" to "dashboard", "api_ams_wc_get_auth_cookies" to "auth-cookies",
        "api_ams_wc_update_billing" to "billing", "api_ams_wc_get_settings" to "settings",
        "api_ams_wc_get_init_data" to "init-data",
    )

    private fun defaultData() = store.getAsJsonObject("default_data").deepCopy().apply {
        add("api_version_info", JsonObject().apply { endpoints.forEach { (k, p) -> add(k, json("apiUrl" to baseUrl + p)) } })
    }

    private fun customApi(id: String?): JsonElement {
        if (id.isNullOrBlank()) throw bad("Missing parameter: id.")
        return store.getAsJsonObject("custom_api")?.get(id) ?: throw notFound("custom_api_not_found", "No custom API data with id $id.")
    }

    // ---- Users and sessions --------------------------------------------------------------------

    private fun findUser(login: String?) = login?.trim()?.takeIf { it.isNotEmpty() }?.let { l ->
        objs("users").find { it.str("username").equals(l, true) || it.str("email").equals(l, true) }
    }

    /** The user of the request's token (Authorization header, or "token" in the body). */
    private fun user(c: Req, required: Boolean = true): JsonObject? {
        val t = c.token ?: c.body.str("token")?.removePrefix("Bearer")?.trim()?.ifEmpty { null }
            ?: if (required) throw HttpError(401, "unauthorized", "Authorization token is missing.") else return null
        val id = tokens[t] ?: throw HttpError(401, "invalid_token", "The token is invalid or has expired.")
        return objs("users").find { it.int("id") == id } ?: throw HttpError(401, "invalid_token", "The token's user no longer exists.")
    }

    private fun randomHex(bytes: Int = 20) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    private fun newToken(userId: Int): String = randomHex().also { tokens[it] = userId }

    private fun loginData(u: JsonObject) = json("token_type" to "Bearer", "access_token" to newToken(u.int("id")!!), "expires_in" to 604800,
        "user_id" to u.int("id"), "user_email" to u.str("email"), "user_display_name" to displayName(u))

    private fun displayName(u: JsonObject) =
        listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" ").trim().ifEmpty { u.str("username") }

    private fun profile(u: JsonObject) = json("id" to u.int("id"), "username" to u.str("username"),
        "first_name" to (u.str("first_name") ?: ""), "last_name" to (u.str("last_name") ?: ""), "name" to displayName(u),
        "email" to u.str("email"), "phone" to (u.str("phone") ?: ""), "ams_rewards_points_balance" to (u.int("rewards_points") ?: 0),
        "billing" to address(BILLING, u.obj("billing")), "shipping" to address(SHIPPING, u.obj("shipping")))

    private fun checkLogin(login: String?, password: String?): JsonObject {
        if (login.isNullOrBlank() || password.isNullOrEmpty()) throw bad("Username and password are required.")
        val u = findUser(login) ?: throw HttpError(401, "invalid_username", "Unknown username or e-mail address.")
        if (u.str("password") != password) throw HttpError(401, "incorrect_password", "The password you entered is incorrect.")
        return u
    }

    private fun login(c: Req): JsonObject {
        val b = c.body
        return loginData(checkLogin(b.str("username") ?: b.str("email") ?: b.str("user_login"), b.str("password")))
    }

    private fun authCookies(c: Req): JsonObject {
        val u = checkLogin(c.body.str("username"), c.body.str("password"))
        val expiry = System.currentTimeMillis() / 1000 + 1209600
        return json("cookie" to "${u.str("username")}|$expiry|${newToken(u.int("id")!!)}",
            "cookie_name" to "wordpress_logged_in_" + "%08x".format(baseUrl.hashCode()), "user_id" to u.int("id"))
    }

    private fun register(c: Req): JsonObject {
        val b = c.body
        val email = b.str("email")?.trim() ?: ""
        if (!EMAIL.matches(email)) throw bad("Please provide a valid email address.", "registration-error-invalid-email")
        if (findUser(email) != null) throw bad("An account is already registered with your email address. Please log in.", "registration-error-email-exists")
        val social = (b.str("register_type") ?: "0") != "0"
        val password = b.str("password") ?: ""
        if (!social && password.isEmpty()) throw bad("Please enter an account password.", "registration-error-missing-password")
        var username = email.substringBefore("@")
        while (findUser(username) != null) username += "1"
        val first = b.str("first_name") ?: ""; val last = b.str("last_name") ?: ""; val phone = b.str("phone") ?: ""
        val u = json("id" to (objs("users").maxOfOrNull { it.int("id")!! } ?: 0) + 1, "username" to username, "email" to email,
            "password" to password.ifEmpty { randomHex() }, "first_name" to first, "last_name" to last, "phone" to phone,
            "rewards_points" to 0, "social_id" to b.str("social_id"),
            "billing" to json("first_name" to first, "last_name" to last, "email" to email, "phone" to phone), "shipping" to JsonObject())
        list("users").add(u)
        c.status = 201
        return loginData(u)
    }

    private fun verifyUser(c: Req): JsonObject {
        val login = c.body.str("username") ?: c.body.str("email")
        if (login.isNullOrBlank()) throw bad("Missing parameter: username.")
        val u = findUser(login) ?: throw notFound("invalid_username", "No account uses $login.")
        return json("message" to "User exists.", "user_id" to u.int("id"))
    }

    private fun passwordReset(c: Req): JsonObject {
        val login = c.body.str("email") ?: c.body.str("user_login") ?: c.body.str("username")
        if (login.isNullOrBlank()) throw bad("Please enter an e-mail address.", "empty_username")
        val u = findUser(login) ?: throw notFound("invalid_email", "There is no account with that username or e-mail address.")
        val key = randomHex(10)
        passwordResetLinks[u.str("email")!!] = "${store.str("site_url")}my-account/lost-password/?key=$key&login=${u.str("username")}"
        return json("message" to "A password reset link has been sent to your e-mail address.")
    }

    private fun changePassword(c: Req): JsonObject {
        val u = user(c)!!
        val b = c.body
        val new = b.str("password") ?: b.str("new_password")
        if (new.isNullOrEmpty()) throw bad("Please enter a new password.")
        (b.str("old_password") ?: b.str("current_password"))?.let { if (it != u.str("password")) throw bad("The current password is incorrect.", "incorrect_password") }
        b.str("confirm_password")?.let { if (it != new) throw bad("The passwords do not match.") }
        u.addProperty("password", new)
        return json("message" to "Password changed successfully.")
    }

    private fun editProfile(c: Req): JsonObject {
        val u = user(c)!!
        val b = c.body
        b.str("email")?.trim()?.let { e ->
            if (!EMAIL.matches(e)) throw bad("Please provide a valid email address.")
            if (findUser(e)?.let { it !== u } == true) throw bad("This e-mail address is already registered.")
            u.addProperty("email", e)
        }
        listOf("first_name", "last_name", "phone").forEach { k -> b.str(k)?.let { u.addProperty(k, it) } }
        return profile(u)
    }

    private fun updateBilling(c: Req): JsonObject {
        val u = user(c)!!
        val billing = c.body.obj("billing") ?: c.body
        billing.str("email")?.takeIf { it.isNotBlank() && !EMAIL.matches(it.trim()) }?.let { throw bad("Please provide a valid billing email address.") }
        val stored = u.obj("billing") ?: JsonObject().also { u.add("billing", it) }
        BILLING.forEach { k -> billing.str(k)?.let { stored.addProperty(k, it.trim()) } }
        c.body.obj("shipping")?.let { s ->
            val st = u.obj("shipping") ?: JsonObject().also { u.add("shipping", it) }
            SHIPPING.forEach { k -> s.str(k)?.let { st.addProperty(k, it.trim()) } }
        }
        return profile(u)
    }

    private fun deleteUser(c: Req): JsonObject {
        if (c.method != "DELETE" && c.method != "POST") throw noRoute()
        val u = user(c)!!
        val password = c.body.str("password")
        if (password.isNullOrEmpty()) throw bad("Please enter your password.")
        if (password != u.str("password")) throw bad("The password is incorrect.", "incorrect_password")
        list("users").remove(u)
        tokens.values.removeAll { it == u.int("id") }
        return json("message" to "Your account has been deleted.")
    }

    // ---- Rewards --------------------------------------------------------------------------------

    private fun pointsPerUnit() = store.obj("rewards")?.dbl("points_per_unit") ?: 100.0

    private fun rewards(u: JsonObject?): JsonObject {
        val points = u?.int("rewards_points") ?: 0
        return json("points_balance" to points, "points_value" to money(points / pointsPerUnit()), "currency_symbol" to currency())
    }

    /** The most the reward points may take off one product line (capped by the user's points). */
    private fun effectiveDiscount(c: Req): JsonObject {
        val b = c.body
        val product = b.int("product_id")?.takeIf { it != 0 }?.let { id -> findProduct(id) ?: throw notFound("invalid_product", "Invalid product ID $id.") }
        val price = b.dbl("price") ?: product?.dbl("price") ?: throw bad("Missing parameter: price.")
        val qty = b.int("quantity") ?: 1
        if (qty < 1 || price < 0) throw bad("Price and quantity must be positive.")
        var discount = price * qty * (store.obj("rewards")?.dbl("max_discount_percent") ?: 100.0) / 100
        user(c, required = false)?.let { discount = min(discount, (it.int("rewards_points") ?: 0) / pointsPerUnit()) }
        return json("product_id" to product?.int("id"), "points_balance" to ceil(round2(discount) * pointsPerUnit()).toInt(),
            "points_value" to money(discount), "currency_symbol" to currency())
    }

    // ---- Catalogue ------------------------------------------------------------------------------

    private fun findProduct(id: Int) = objs("products").find { it.int("id") == id }
    private fun ratings(productId: Int?) = objs("reviews").filter { it.int("product_id") == productId }.map { it.int("rating")!! }
    private fun List<Int>.avg() = if (isEmpty()) 0.0 else average()

    /** Keeps the items whose id is listed in the [name] parameter (for "exclude": is not); no list, no filter. */
    private fun List<JsonObject>.byIds(c: Req, name: String) =
        c.list(name).let { ids -> if (ids.isEmpty()) this else filter { (it.str("id") in ids) == (name != "exclude") } }

    private fun coupon(code: String?): JsonArray {
        if (code.isNullOrBlank()) throw bad("Missing parameter: code.")
        val cp = objs("coupons").find { it.str("code").equals(code.trim(), true) }
            ?: throw notFound("invalid_coupon", "Coupon \"$code\" does not exist!")
        return arr(listOf(cp.deepCopy().apply {
            listOf("product_ids", "excluded_product_ids", "product_categories", "excluded_product_categories", "used_by", "email_restrictions")
                .forEach { if (!has(it)) add(it, JsonArray()) }
            listOf("individual_use", "exclude_sale_items", "free_shipping").forEach { if (!has(it)) addProperty(it, false) }
            if (!has("usage_count")) addProperty("usage_count", 0)
        }))
    }

    /** Categories nested as the productCategory models expect; ?category=ID gives that subtree. */
    private fun categories(c: Req): JsonArray {
        val root = c.q("category")?.ifEmpty { null } ?: c.q("parent")?.ifEmpty { null } ?: "0"
        if (root != "0" && objs("categories").none { it.str("id") == root }) throw notFound("term_invalid", "Category $root does not exist.")
        return nest(objs("categories"), root) { cat ->
            json("term_id" to cat.int("id"), "name" to cat.str("name"), "slug" to cat.str("slug"), "parent" to (cat.int("parent") ?: 0),
                "count" to objs("products").count { cat.int("id") in it.ints("categories") })
        }
    }

    private fun categoryRef(id: Int, from: String = "categories") =
        objs(from).find { it.int("id") == id }?.let { json("id" to id, "name" to it.str("name"), "slug" to it.str("slug")) }

    /** The category and all its descendants. */
    private fun subtree(id: Int): Set<Int> =
        setOf(id) + objs("categories").filter { it.int("parent") == id }.flatMap { subtree(it.int("id")!!) }

    private fun product(p: JsonObject): JsonObject {
        val id = p.int("id")!!
        val ratings = ratings(id)
        return json("id" to id, "name" to p.str("name"), "slug" to p.str("slug"), "permalink" to "${store.str("site_url")}product/${p.str("slug")}/",
            "type" to if (objs("variations").any { it.int("parent_id") == id }) "variable" else "simple",
            "on_sale" to p.bool("on_sale"), "price" to p.str("price"), "regular_price" to p.str("regular_price"),
            "sale_price" to if (p.bool("on_sale")) p.str("price") else "", "short_description" to p.str("short_description"),
            "stock_status" to (p.str("stock_status") ?: "instock"),
            "categories" to p.ints("categories").mapNotNull { categoryRef(it) },
            "images" to (p.get("images") as? JsonArray ?: JsonArray()).mapIndexed { i, u -> json("id" to id * 10 + i, "src" to u.asString, "thumbnail" to u.asString) },
            "attributes" to objs("attributes").mapNotNull { a ->
                val ids = p.obj("attributes")?.ints(a.str("slug")!!).orEmpty()
                if (ids.isEmpty()) null else json("id" to a.int("id"), "name" to a.str("name"), "slug" to a.str("slug"),
                    "options" to a.arrObjs("terms").filter { it.int("id") in ids }.map { it.str("name") })
            },
            "variations" to objs("variations").filter { it.int("parent_id") == id }.map { it.int("id") },
            "average_rating" to money(ratings.avg()), "rating_count" to ratings.size)
    }

    private fun filterProducts(c: Req): List<JsonObject> {
        var ps = objs("products")
        c.q("search")?.lowercase()?.takeIf { it.isNotEmpty() }?.let { s -> ps = ps.filter { p -> listOf("name", "short_description").any { p.str(it)?.lowercase()?.contains(s) == true } } }
        c.int("category")?.let { cat ->
            if (objs("categories").none { it.int("id") == cat }) throw notFound("term_invalid", "Category $cat does not exist.")
            val all = subtree(cat); ps = ps.filter { p -> p.ints("categories").any { it in all } }
        }
        ps = ps.byIds(c, "include").byIds(c, "exclude")
        c.q("on_sale")?.let { v -> ps = ps.filter { it.bool("on_sale") == (v == "true" || v == "1") } }
        c.q("min_price")?.toDoubleOrNull()?.let { m -> ps = ps.filter { it.dbl("price")!! >= m } }
        c.q("max_price")?.toDoubleOrNull()?.let { m -> ps = ps.filter { it.dbl("price")!! <= m } }
        c.q("attribute")?.let { a -> val terms = c.list("attribute_term"); ps = ps.filter { p -> p.obj("attributes")?.ints(a).orEmpty().any { terms.isEmpty() || it.toString() in terms } } }
        val desc = (c.q("order") ?: "desc").lowercase() == "desc"
        val sorted = when (c.q("orderby") ?: "date") {
            "title", "name" -> ps.sortedBy { it.str("name")!!.lowercase() }
            "price" -> ps.sortedBy { it.dbl("price") }
            "popularity", "rating" -> ps.sortedBy { ratings(it.int("id")).avg() }
            "menu_order" -> ps
            "date", "id" -> ps.sortedBy { it.int("id") }
            else -> throw bad("Invalid parameter: orderby.")
        }
        return if (desc) sorted.reversed() else sorted
    }

    /** Attributes with the terms the (category's) products use and how many products use each. */
    private fun productFilters(c: Req): JsonArray {
        val ps = c.int("category")?.let { cat -> subtree(cat).let { all -> objs("products").filter { p -> p.ints("categories").any { it in all } } } } ?: objs("products")
        return arr(objs("attributes").mapNotNull { a ->
            val terms = a.arrObjs("terms").mapNotNull { t ->
                val n = ps.count { t.int("id") in it.obj("attributes")?.ints(a.str("slug")!!).orEmpty() }
                if (n == 0) null else t.deepCopy().apply { addProperty("count", n) }
            }
            if (terms.isEmpty()) null else json("id" to a.int("id"), "name" to a.str("name"), "slug" to a.str("slug"), "terms" to terms)
        })
    }

    private fun productParam(c: Req, rest: List<String>, vararg names: String): JsonObject? {
        val id = rest.firstOrNull() ?: names.firstNotNullOfOrNull { c.q(it)?.ifEmpty { null } } ?: return null
        return id.toIntOrNull()?.let(::findProduct) ?: throw notFound("invalid_product", "Invalid product ID $id.")
    }

    private fun relatedProducts(c: Req, rest: List<String>): JsonArray {
        val p = productParam(c, rest, "product_id", "product", "id") ?: throw bad("Missing parameter: product_id.")
        val cats = p.ints("categories").flatMap { subtree(it) }.toSet()
        return arr(page(c, objs("products").filter { it !== p && it.ints("categories").any { x -> x in cats } }).map(::product))
    }

    private fun variations(c: Req, rest: List<String>): JsonArray {
        val p = productParam(c, rest, "product_id", "product", "parent")
        return arr(objs("variations").filter { p == null || it.int("parent_id") == p.int("id") }.map { v ->
            val parent = findProduct(v.int("parent_id")!!)!!
            product(parent).apply {
                listOf("id", "name", "price", "regular_price", "attributes").forEach { add(it, v[it]) }
                addProperty("on_sale", v.bool("on_sale")); addProperty("parent_id", parent.int("id"))
                addProperty("sale_price", if (v.bool("on_sale")) v.str("price") else ""); addProperty("type", "variation")
            }
        })
    }

    // ---- Reviews --------------------------------------------------------------------------------

    private fun reviews(c: Req, rest: List<String>): JsonArray {
        val p = productParam(c, rest, "product", "product_id")
        return arr(page(c, objs("reviews").filter { p == null || it.int("product_id") == p.int("id") }
            .sortedByDescending { it.str("date_created") }).map { it.deepCopy().apply { addProperty("status", "approved") } })
    }

    private fun reviewRating(c: Req, rest: List<String>): JsonObject {
        val p = productParam(c, rest, "product_id", "product", "id") ?: throw bad("Missing parameter: product_id.")
        val ratings = ratings(p.int("id"))
        return json("product_id" to p.int("id"), "average_rating" to money(ratings.avg()),
            "rating_count" to ratings.size, "rating_counts" to (1..5).associate { r -> r.toString() to ratings.count { it == r } })
    }

    private fun submitReview(c: Req): JsonObject {
        val b = c.body
        val pid = b.int("product_id") ?: throw bad("Missing parameter: product_id.")
        findProduct(pid) ?: throw notFound("invalid_product", "Invalid product ID $pid.")
        val text = b.str("review")?.trim()
        if (text.isNullOrEmpty()) throw bad("Please write a review.")
        val rating = b.int("rating") ?: 0
        if (rating !in 1..5) throw bad("The rating must be between 1 and 5.")
        val u = user(c, required = false)
        val review = json("id" to (objs("reviews").maxOfOrNull { it.int("id")!! } ?: 0) + 1, "product_id" to pid, "date_created" to now(),
            "reviewer" to (b.str("reviewer")?.ifBlank { null } ?: u?.let(::displayName) ?: "Anonymous"),
            "reviewer_email" to (b.str("reviewer_email") ?: u?.str("email") ?: ""), "review" to text, "rating" to rating, "verified" to false)
        list("reviews").add(review)
        c.status = 201
        return review.deepCopy().apply { addProperty("status", "approved") }
    }

    // ---- Blog, pages, custom posts --------------------------------------------------------------

    private fun blogCategories(c: Req, taxonomy: String): JsonArray {
        val (name, key) = when (taxonomy) { "categories" -> "blog_categories" to "categories"; "tags" -> "tags" to "tags"
            else -> throw notFound("rest_taxonomy_invalid", "Unknown taxonomy $taxonomy.") }
        var terms = objs(name)
        c.q("parent")?.let { p -> terms = terms.filter { (it.str("parent") ?: "0") == p } }
        terms = terms.byIds(c, "include")
        c.q("search")?.lowercase()?.let { s -> terms = terms.filter { it.str("name")!!.lowercase().contains(s) } }
        val out = terms.map { t -> json("id" to t.int("id"), "name" to t.str("name"), "slug" to t.str("slug"), "parent" to (t.int("parent") ?: 0),
            "count" to objs("posts").count { t.int("id") in it.ints(key) }, "taxonomy" to if (key == "tags") "post_tag" else "category") }
        return arr(page(c, if (c.q("hide_empty") == "true") out.filter { it.int("count")!! > 0 } else out, 100))
    }

    private fun postJson(p: JsonObject, type: String = "post"): JsonObject {
        val author = objs("authors").find { it.int("id") == p.int("author") }
        val terms = if (type == "post") listOf(p.ints("categories").mapNotNull { categoryRef(it, "blog_categories")?.apply { addProperty("taxonomy", "category") } },
            p.ints("tags").mapNotNull { categoryRef(it, "tags")?.apply { addProperty("taxonomy", "post_tag") } })
        else listOf(p.ints("terms").mapNotNull { categoryRef(it, "custom_terms")?.apply { addProperty("taxonomy", customType(type)?.str("slug")) } })
        val content = p.str("content") ?: ""
        return json("id" to p.int("id"), "date" to p.str("date"), "slug" to p.str("slug"), "type" to type,
            "link" to "${store.str("site_url")}${if (type == "post") "blog" else type}/${p.str("slug")}/",
            "title" to json("rendered" to p.str("title")), "content" to json("rendered" to content),
            "excerpt" to json("rendered" to content.replace(Regex("<[^>]*>"), "").take(120)),
            "author" to p.int("author"), "categories" to p.ints("categories"), "tags" to p.ints("tags"), "sticky" to p.bool("sticky"),
            "featured_image_src" to p.str("featured_image_src"),
            "_embedded" to json("author" to listOfNotNull(author?.let { json("id" to it.int("id"), "name" to it.str("name"), "avatar_urls" to json("96" to it.str("avatar"))) }),
                "wp:term" to terms))
    }

    private fun filterPosts(c: Req, from: List<JsonObject>): List<JsonObject> {
        var ps = from
        for (key in listOf("categories", "tags")) c.list(key).takeIf { it.isNotEmpty() }?.let { ids -> ps = ps.filter { p -> p.ints(key).any { it.toString() in ids } } }
        ps = ps.byIds(c, "include").byIds(c, "exclude")
        c.q("author")?.let { a -> ps = ps.filter { it.str("author") == a } }
        c.q("sticky")?.let { s -> ps = ps.filter { it.bool("sticky") == (s == "true" || s == "1") } }
        c.q("search")?.lowercase()?.takeIf { it.isNotEmpty() }?.let { s -> ps = ps.filter { p -> listOf("title", "content").any { p.str(it)!!.lowercase().contains(s) } } }
        val sorted = when (c.q("orderby") ?: "date") {
            "date" -> ps.sortedBy { it.str("date") }; "title" -> ps.sortedBy { it.str("title")!!.lowercase() }; "id" -> ps.sortedBy { it.int("id") }
            else -> throw bad("Invalid parameter: orderby.")
        }
        return if ((c.q("order") ?: "desc").lowercase() == "desc") sorted.reversed() else sorted
    }

    private fun ids(c: Req, rest: List<String>, vararg names: String) =
        (listOfNotNull(rest.firstOrNull()) + c.list("include") + names.mapNotNull { c.q(it)?.ifEmpty { null } }).distinct()

    private fun postDetails(c: Req, rest: List<String>): JsonArray {
        val ids = ids(c, rest, "id", "post_id")
        val slug = c.q("slug")
        if (ids.isEmpty() && slug == null) throw bad("Missing parameter: id.")
        val found = objs("posts").filter { it.str("id") in ids || it.str("slug") == slug }.map { postJson(it) } +
            objs("custom_posts").filter { it.str("id") in ids || it.str("slug") == slug }.map { postJson(it, it.str("post_type")!!) }
        if (found.isEmpty()) throw notFound("rest_post_invalid_id", "Invalid post ID.")
        return arr(found)
    }

    /** Posts sharing a category or tag with the given post, most shared first. */
    private fun relatedPosts(c: Req, rest: List<String>): JsonArray {
        val id = ids(c, rest, "post_id", "id").firstOrNull()
        val post = id?.let { i -> objs("posts").find { it.str("id") == i } ?: throw notFound("rest_post_invalid_id", "Invalid post ID.") }
        val cats = post?.ints("categories") ?: c.list("categories").mapNotNull { it.toIntOrNull() }
        if (post == null && cats.isEmpty()) throw bad("Missing parameter: post_id.")
        val tags = post?.ints("tags").orEmpty()
        val scored = objs("posts").byIds(c, "exclude").filter { it !== post }.map { p -> p to p.ints("categories").count { it in cats } + p.ints("tags").count { it in tags } }
            .filter { it.second > 0 }.sortedWith(compareByDescending<Pair<JsonObject, Int>> { it.second }.thenByDescending { it.first.str("date") })
        return arr(page(c, scored.map { postJson(it.first) }, 5))
    }

    private fun pageJson(p: JsonObject) = json("id" to p.int("id"), "slug" to p.str("slug"), "link" to "${store.str("site_url")}${p.str("slug")}/",
        "parent" to (p.int("parent") ?: 0), "menu_order" to (p.int("menu_order") ?: 0),
        "title" to json("rendered" to p.str("title")), "content" to json("rendered" to p.str("content")))

    private fun filterPages(c: Req): List<JsonObject> {
        var ps = objs("pages")
        ps = ps.byIds(c, "include")
        c.q("parent")?.let { p -> ps = ps.filter { (it.str("parent") ?: "0") == p } }
        c.q("search")?.lowercase()?.takeIf { it.isNotEmpty() }?.let { s -> ps = ps.filter { p -> listOf("title", "content").any { p.str(it)!!.lowercase().contains(s) } } }
        return when (c.q("orderby") ?: "menu_order") { "title" -> ps.sortedBy { it.str("title") }; "id" -> ps.sortedBy { it.int("id") }; else -> ps.sortedBy { it.int("menu_order") } }
            .let { if (c.q("order")?.lowercase() == "desc") it.reversed() else it }
    }

    private fun pageDetails(c: Req, rest: List<String>): JsonArray {
        val ids = ids(c, rest, "page_id", "id")
        val title = c.q("page_title"); val slug = c.q("slug")
        if (ids.isEmpty() && title == null && slug == null) throw bad("Missing parameter: page_id.")
        val found = objs("pages").filter { it.str("id") in ids || it.str("slug") == slug }
            .ifEmpty { objs("pages").filter { title != null && it.str("title").equals(title, true) } }
        if (found.isEmpty()) throw notFound("rest_post_invalid_id", "Invalid page ID.")
        return arr(found.map(::pageJson))
    }

    private fun customType(key: String) = objs("custom_post_types").find { it.str("rest_base") == key || it.str("post_type") == key }

    private fun termItem(t: JsonObject, type: JsonObject) = json("id" to t.int("id"), "name" to t.str("name"), "slug" to t.str("slug"),
        "post_type" to type.str("post_type"), "rest_base" to type.str("rest_base"), "parent" to (t.int("parent") ?: 0),
        "count" to objs("custom_posts").count { t.int("id") in it.ints("terms") })

    /**
     * custom-posts: the custom post types. custom-posts/<type>: its top terms, or with ?<taxonomy>=<term id> the posts in that
     * term (and its sub-terms). custom-posts/<type>/<id>: the sub-terms of a term, or the post with that id.
     */
    private fun customPosts(c: Req, rest: List<String>): JsonElement {
        if (rest.isEmpty()) return section("custom_post_types")
        val type = customType(rest[0]) ?: throw notFound("rest_no_route", "Unknown post type ${rest[0]}.")
        val pt = type.str("post_type")!!
        val terms = objs("custom_terms").filter { it.str("post_type") == pt }
        fun below(id: String): Set<String> = setOf(id) + terms.filter { it.str("parent") == id }.flatMap { below(it.str("id")!!) }
        val posts = objs("custom_posts").filter { it.str("post_type") == pt }
        if (rest.size > 1) {
            val id = rest[1]
            if (terms.any { it.str("id") == id }) return arr(terms.filter { it.str("parent") == id }.map { termItem(it, type) })
            return arr(listOf(postJson(posts.find { it.str("id") == id } ?: throw notFound("rest_post_invalid_id", "Invalid post ID."), pt)))
        }
        val term = (c.q(type.str("slug")!!) ?: c.q("term"))?.ifEmpty { null } ?: return arr(page(c, terms.filter { (it.str("parent") ?: "0") == "0" }.map { termItem(it, type) }, 100))
        if (terms.none { it.str("id") == term }) throw notFound("term_invalid", "Term $term does not exist.")
        val all = below(term)
        return arr(page(c, filterPosts(c, posts.filter { p -> p.ints("terms").any { it.toString() in all } })).map { postJson(it, pt) })
    }

    // ---- Orders ---------------------------------------------------------------------------------

    private class Line(val product: JsonObject, val variation: JsonObject?, val qty: Int) {
        val price = (variation ?: product).dbl("price")!!
        val onSale = (variation ?: product).bool("on_sale")
        val subtotal = price * qty
        var discount = 0.0
        val left get() = subtotal - discount
    }

    private fun eligible(cp: JsonObject, l: Line): Boolean {
        val pid = l.product.int("id")!!; val cats = l.product.ints("categories")
        if (cp.bool("exclude_sale_items") && l.onSale) return false
        if (pid in cp.ints("excluded_product_ids") || cats.any { it in cp.ints("excluded_product_categories") }) return false
        val ids = cp.ints("product_ids"); val pc = cp.ints("product_categories")
        return (ids.isEmpty() && pc.isEmpty()) || pid in ids || cats.any { it in pc }
    }

    /** Checks the coupon against the cart and customer, spreads its discount over the lines, returns its total. */
    private fun applyCoupon(cp: JsonObject, lines: List<Line>, subtotal: Double, customer: String?, email: String): Double {
        val code = cp.str("code")
        val limit = cp.int("usage_limit") ?: 0
        if (limit > 0 && (cp.int("usage_count") ?: 0) >= limit) throw bad("Usage limit for coupon \"$code\" has been reached.", "coupon_usage_limit")
        val perUser = cp.int("usage_limit_per_user") ?: 0
        if (perUser > 0 && customer != null && cp.strs("used_by").count { it == customer } >= perUser)
            throw bad("Coupon \"$code\" has already been used by you.", "coupon_usage_limit")
        val emails = cp.strs("email_restrictions")
        if (emails.isNotEmpty() && emails.none { Regex(Regex.escape(it.lowercase()).replace("*", "\\E.*\\Q")).matches(email.lowercase()) })
            throw bad("Sorry, coupon \"$code\" is not valid for your e-mail address.", "coupon_email_restriction")
        cp.dbl("minimum_amount")?.let { if (subtotal < it) throw bad("The minimum spend for coupon \"$code\" is ${money(it)}.", "coupon_min_spend") }
        cp.dbl("maximum_amount")?.let { if (it > 0 && subtotal > it) throw bad("The maximum spend for coupon \"$code\" is ${money(it)}.", "coupon_max_spend") }
        val hits = lines.filter { eligible(cp, it) }
        if (hits.isEmpty()) throw bad("Sorry, coupon \"$code\" is not applicable to the selected products.", "coupon_not_applicable")
        val amount = cp.dbl("amount") ?: 0.0
        var total = 0.0
        when (cp.str("discount_type")) {
            "percent" -> hits.forEach { l -> val d = min(l.left, round2(l.subtotal * amount / 100)); l.discount += d; total += d }
            "fixed_product" -> hits.forEach { l -> val d = min(l.left, amount * l.qty); l.discount += d; total += d }
            "fixed_cart" -> { val base = hits.sumOf { it.left }; val all = min(amount, base)
                hits.forEach { l -> val d = if (base > 0) all * l.left / base else 0.0; l.discount += d }; total = all }
            else -> throw bad("Coupon \"$code\" has an unknown discount type.")
        }
        return round2(total)
    }

    private fun createOrder(c: Req): JsonObject {
        val b = c.body
        // The app sends an order key or a user token in Authorization; an unknown one places a guest order.
        val u = c.token?.let { t -> tokens[t]?.let { id -> objs("users").find { it.int("id") == id } } }
        val items = b.arrObjs("line_items")
        if (items.isEmpty()) throw bad("The order has no line_items.")
        val lines = items.map { li ->
            val pid = li.int("product_id") ?: throw bad("Each line item needs a product_id.")
            val p = findProduct(pid) ?: throw bad("Invalid product ID $pid.", "invalid_product_id")
            val v = li.int("variation_id")?.takeIf { it != 0 }?.let { vid -> objs("variations").find { it.int("id") == vid && it.int("parent_id") == pid }
                ?: throw bad("Invalid variation ID $vid.", "invalid_variation_id") }
            Line(p, v, (li.int("quantity") ?: 1).also { if (it < 1) throw bad("Quantity must be at least 1.") })
        }
        val billing = address(BILLING, u?.obj("billing"), b.obj("billing"))
        val email = billing.str("email")?.ifEmpty { null } ?: u?.str("email") ?: ""
        val subtotal = round2(lines.sumOf { it.subtotal })
        val coupons = b.arrObjs("coupon_lines").mapNotNull { it.str("code")?.trim()?.lowercase() }.distinct().map { code ->
            objs("coupons").find { it.str("code").equals(code, true) } ?: throw bad("Coupon \"$code\" does not exist!", "invalid_coupon")
        }
        coupons.find { it.bool("individual_use") }?.takeIf { coupons.size > 1 }?.let {
            throw bad("Sorry, coupon \"${it.str("code")}\" cannot be used in conjunction with other coupons.", "coupon_individual_use") }
        val customer = u?.str("id") ?: email.ifEmpty { null }
        val couponLines = coupons.map { cp -> json("code" to cp.str("code"), "discount_type" to cp.str("discount_type"),
            "discount" to money(applyCoupon(cp, lines, subtotal, customer, email)), "free_shipping" to cp.bool("free_shipping")) }
        val discount = round2(lines.sumOf { it.discount })
        val ship = store.obj("shipping") ?: JsonObject()
        val free = coupons.any { it.bool("free_shipping") }
        val shippingLines = b.arrObjs("shipping_lines").ifEmpty { listOf(JsonObject()) }.map { s ->
            json("method_id" to (if (free) "free_shipping" else s.str("method_id") ?: ship.str("method_id")),
                "method_title" to (if (free) "Free shipping" else s.str("method_title") ?: ship.str("method_title")),
                "total" to money(if (free) 0.0 else s.dbl("total") ?: ship.dbl("cost") ?: 0.0))
        }
        val shippingTotal = round2(shippingLines.sumOf { it.dbl("total")!! })
        val tax = round2((subtotal - discount) * (store.obj("tax")?.dbl("rate") ?: 0.0) / 100)
        val method = b.str("payment_method")?.ifEmpty { null }
        val pm = method?.let { m -> objs("payment_methods").find { it.str("id") == m && it.bool("enabled") } ?: throw bad("Invalid payment method $m.", "invalid_payment_method") }
        val id = (objs("orders").maxOfOrNull { it.int("id")!! } ?: 1000) + 1
        val order = json("id" to id, "order_key" to "wc_order_" + randomHex(6), "number" to id.toString(),
            "status" to "processing", "currency" to store.obj("settings")?.str("currency"), "currency_symbol" to currency(),
            "date_created" to now(), "customer_id" to (u?.int("id") ?: 0), "customer_note" to (b.str("customer_note") ?: ""),
            "payment_method" to (method ?: ""), "payment_method_title" to (b.str("payment_method_title") ?: pm?.str("title") ?: ""),
            "billing" to billing, "shipping" to address(SHIPPING, u?.obj("shipping"), b.obj("shipping")),
            "line_items" to lines.mapIndexed { i, l -> json("id" to i + 1, "product_id" to l.product.int("id"), "variation_id" to (l.variation?.int("id") ?: 0),
                "name" to (l.variation ?: l.product).str("name"), "quantity" to l.qty, "price" to l.price, "subtotal" to money(l.subtotal), "total" to money(l.left)) },
            "coupon_lines" to couponLines, "shipping_lines" to shippingLines,
            "subtotal" to money(subtotal), "discount_total" to money(discount), "shipping_total" to money(shippingTotal),
            "total_tax" to money(tax), "total" to money(subtotal - discount + shippingTotal + tax))
        list("orders").add(order)
        coupons.forEach { cp ->
            cp.addProperty("usage_count", (cp.int("usage_count") ?: 0) + 1)
            customer?.let { who -> (cp.get("used_by") as? JsonArray ?: JsonArray().also { cp.add("used_by", it) }).add(who) }
        }
        c.status = 201
        return order
    }

    private fun orders(c: Req, rest: List<String>): JsonElement {
        val id = rest.firstOrNull() ?: c.q("id") ?: c.q("order_id")
        if (id != null) return orderDetails(c, id)
        val u = user(c)!!
        return arr(page(c, objs("orders").filter { it.int("customer_id") == u.int("id") }.sortedByDescending { it.int("id") }))
    }

    private fun orderDetails(c: Req, id: String?): JsonObject {
        if (id.isNullOrBlank()) throw bad("Missing parameter: order_id.")
        val order = objs("orders").find { it.str("id") == id.trim() } ?: throw notFound("woocommerce_rest_shop_order_invalid_id", "Invalid order ID.")
        c.q("order_key")?.ifEmpty { null }?.let { if (it != order.str("order_key")) throw notFound("woocommerce_rest_shop_order_invalid_id", "Invalid order ID.") }
        c.token?.let { t -> tokens[t]?.let { uid -> if (order.int("customer_id").let { it != 0 && it != uid })
            throw HttpError(403, "woocommerce_rest_cannot_view", "Sorry, you cannot view this order.") } }
        return order
    }

    // ---- Helpers --------------------------------------------------------------------------------

    private fun section(name: String): JsonElement = store[name] ?: throw notFound("not_found", "The store has no $name.")
    private fun list(name: String): JsonArray = store.getAsJsonArray(name) ?: JsonArray().also { store.add(name, it) }
    private fun objs(name: String): List<JsonObject> = list(name).map { it.asJsonObject }
    private fun currency() = store.obj("settings")?.str("currency_symbol") ?: "$"

    /** Items with "id" and "parent", nested under [parent] with "children". */
    private fun nest(items: List<JsonObject>, parent: String, map: (JsonObject) -> JsonObject): JsonArray = arr(
        items.filter { (it.str("parent") ?: "0") == parent }.map { map(it).apply { add("children", nest(items, it.str("id")!!, map)) } })

    /** [per_page] items of page [page] (1-based); an empty page past the end. */
    private fun <T> page(c: Req, items: List<T>, defaultPer: Int = 10): List<T> {
        val per = c.int("per_page") ?: defaultPer
        val page = c.int("page") ?: 1
        if (per < 1 || per > 100 || page < 1) throw bad("Invalid paging parameters.", "rest_invalid_param")
        c.headers["X-WP-Total"] = items.size.toString()
        c.headers["X-WP-TotalPages"] = ((items.size + per - 1) / per).toString()
        return items.drop((page - 1) * per).take(per)
    }

    /** The [keys] of an address, each from the last of [from] that has it, else "". */
    private fun address(keys: List<String>, vararg from: JsonObject?) =
        JsonObject().apply { keys.forEach { k -> addProperty(k, from.mapNotNull { it?.str(k) }.lastOrNull() ?: "") } }
    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    companion object {
        val POST_ONLY = setOf("auth-cookies", "login", "register", "verify-user", "password-reset", "change-password",
            "edit-profile", "billing", "submit-review", "effective-discount", "new-products", "apps", "logout")
        val BILLING = listOf("first_name", "last_name", "company", "email", "phone", "address_1", "address_2", "city", "state", "country", "postcode")
        val SHIPPING = listOf("first_name", "last_name", "company", "address_1", "address_2", "city", "state", "country", "postcode")
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** The given path, or stubs/server/store.json in the working directory or one of its parents. */
        fun findStore(path: String?): String {
            if (path != null) return path
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                File(dir, "stubs/server/store.json").takeIf { it.isFile }?.let { return it.path }
                dir = dir.parentFile
            }
            error("stubs/server/store.json not found from ${File("").absolutePath}")
        }
    }
}

private fun bad(message: String, code: String = "rest_invalid_param") = HttpError(400, code, message)
private fun notFound(code: String, message: String) = HttpError(404, code, message)
private fun noRoute() = HttpError(404, "rest_no_route", "No route was found matching the URL and request method.")

private fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.int(k: String): Int? = str(k)?.toDoubleOrNull()?.toInt()
private fun JsonObject.dbl(k: String): Double? = str(k)?.toDoubleOrNull()
private fun JsonObject.bool(k: String): Boolean = str(k)?.let { it == "true" || it == "1" } ?: false
private fun JsonObject.obj(k: String): JsonObject? = get(k) as? JsonObject
private fun JsonObject.ints(k: String): List<Int> = (get(k) as? JsonArray)?.mapNotNull { it.asString.toDoubleOrNull()?.toInt() }.orEmpty()
private fun JsonObject.strs(k: String): List<String> = (get(k) as? JsonArray)?.map { it.asString }.orEmpty()
private fun JsonObject.arrObjs(k: String): List<JsonObject> = (get(k) as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()

private fun round2(d: Double) = (d * 100).roundToLong() / 100.0
private fun money(d: Double) = String.format(Locale.ROOT, "%.2f", round2(d))
private fun arr(items: List<Any?>) = JsonArray().apply { items.forEach { add(tree(it)) } }
private fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, tree(v)) } }
private fun tree(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> arr(v.toList())
    is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> add(k.toString(), tree(x)) } }
    else -> error("Not JSON: $v")
}

/** Starts the server: args[0] the port (0 = any free one), args[1] an optional store file. */
fun main(args: Array<String>) {
    val server = ShopServer(args.getOrNull(1))
    server.start(args.getOrNull(0)?.toIntOrNull() ?: 0)
    println(server.baseUrl)
    Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
    Thread.currentThread().join()
}
