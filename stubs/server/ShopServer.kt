// Stands in for the shop's REST server (the WordPress/WooCommerce API that ApiService calls): okhttp's MockWebServer
// on loopback answers every endpoint from a JSON store (stubs/server/store.json) kept in memory while it runs.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.time.Instant
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.roundToLong

/** An error answer: the HTTP status and the message of its {"message": ...} body. */
class HttpError(val status: Int, message: String) : Exception(message)

class ShopServer(storePath: String? = null) {
    /** The store, changed in place; its "sessions" map access tokens to user ids. */
    val store: JsonObject = JsonParser.parseString(File(storePath ?: "stubs/server/store.json").readText()).asJsonObject

    /** E-mail -> the last password-reset link sent to it. */
    val passwordResetLinks = LinkedHashMap<String, String>()

    private val server = MockWebServer()
    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(store) { answer(Req(request)) }
        }
    }

    fun start(port: Int = 0) = server.start(InetAddress.getByName("127.0.0.1"), port)
    fun shutdown() = server.shutdown()
    fun takeRequest(timeoutSeconds: Long = 10): RecordedRequest =
        server.takeRequest(timeoutSeconds, TimeUnit.SECONDS) ?: error("No request within $timeoutSeconds s")
}

private class Req(r: RecordedRequest) {
    val url = r.requestUrl!!
    val path = url.pathSegments.filter { it.isNotEmpty() }
    val method = r.method
    val token = bare(r.getHeader("Authorization"))
    val body: JsonObject = r.body.snapshot().utf8().let {
        if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject
    }

    /** A parameter from the query (name or name[]) or the JSON body; blank counts as missing. */
    fun param(name: String) =
        (url.queryParameter(name) ?: url.queryParameter("$name[]") ?: body.str(name))?.trim()?.ifEmpty { null }

    fun int(name: String) = param(name)?.toDoubleOrNull()?.toInt()

    /** A list in the query: name=1,2 or name[]=1&name[]=2. */
    fun list(name: String) = (url.queryParameterValues(name) + url.queryParameterValues("$name[]")).filterNotNull()
        .flatMap { it.split(",") }.map { it.trim('[', ']', ' ') }.filter { it.isNotEmpty() }
}

private fun ShopServer.answer(request: Req): MockResponse {
    val (status, body) = try {
        200 to route(request, request.path.getOrNull(1), request.body)
    } catch (e: HttpError) {
        // An error body holds only "message". WordPress REST errors also carry a "code" and a
        // "data" object with the status, as {"code": "rest_no_route", "message": ..., "data":
        // {"status": 404}} for an unknown route.
        e.status to json("message" to e.message)
    } catch (e: Exception) {
        500 to json("message" to e.toString())
    }
    return MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
        .setBody(GSON.toJson(body))
}

/** The answer to [request]; [id] is the path segment after the endpoint's name, as in coupons/<code>. */
private fun ShopServer.route(request: Req, id: String?, b: JsonObject): JsonElement = when (request.path.firstOrNull()) {
    "default-data" -> defaultData()
    "settings", "init-data", "payment-methods", "countries" -> store[request.path[0].replace('-', '_')]
    "dashboard" -> json("products" to objs("products").map(::product))
    "auth-cookies" -> authCookies(checkLogin(b.str("username"), b.str("password")))
    "login" -> loginData(checkLogin(b.str("username"), b.str("password")))
    "register" -> optionalUser(request)?.also { copy(b, it, "first_name", "last_name", "phone") }?.let { loginData(it) } ?: register(b)
    "verify-user" -> json("message" to "User ${knownUser(b.str("username")).str("username")} exists.")
    "password-reset" -> passwordReset(knownUser(b.str("email")))
    "change-password" -> user(request).let { u ->
        u.addProperty("password", b.str("password")?.ifEmpty { null } ?: throw bad("Please enter a new password."))
        json("message" to "Password changed successfully.")
    }
    "edit-profile" -> profile(user(request).also { u -> copy(b, u, "email", "first_name", "last_name", "phone") })
    "billing" -> profile(user(request).also { u -> u.add("billing", merge(u.obj("billing"), b.obj("billing") ?: b)) })
    "delete-user" -> deleteUser(user(request), b.str("password"))
    "profile" -> profile(user(request))
    "rewards" -> rewards(request)
    "effective-discount" -> effectiveDiscount(request)
    "apps" -> arr(objs("apps").filter { app -> request.param("platform").let { it == null || it == app.str("platform") } })
    "logout" -> json("message" to "You are now logged out.").also { request.token?.let { sessions.remove(it) } }
    "coupons" -> coupon(id ?: request.param("code"))
    "categories" -> nest(objs("categories"), request.param("category") ?: "0") {
        json("term_id" to it.int("id"), "name" to it.str("name"), "parent" to (it.int("parent") ?: 0))
    }
    "blog-categories" -> blogCategories(request, id)
    "posts" -> arr(page(request, filterPosts(request, objs("posts"))).map { postJson(it) })
    "post-details" -> postDetails(listOfNotNull(id, request.param("id")) + request.list("include"))
    "related-posts" -> relatedPosts(request, id ?: request.param("post_id"))
    "pages" -> arr(page(request, objs("pages").filter { it.mentions(request.param("search")) }).map(::pageJson))
    "page-details" -> pageDetails(listOfNotNull(id, request.param("page_id")) + request.list("include"), request.param("page_title"))
    "custom-pages" -> store["custom_post_types"]
    "custom-posts" -> customPosts(request, id, request.path.getOrNull(2))
    "products" -> arr(page(request, filterProducts(request)).map(::product))
    "new-products" -> arr(page(request, objs("products").sortedByDescending { it.int("id") }).map(::product))
    "product-filters" -> productFilters(request.int("category"))
    "related-products" -> relatedProducts(request, productParam(request, id) ?: throw bad("No product_id."))
    "variations" -> variations(productParam(request, id))
    "reviews" -> reviews(request, productParam(request, id))
    "review-rating" -> reviewRating(productParam(request, id) ?: throw bad("No product_id."))
    "submit-review" -> submitReview(request)
    "orders" -> if (request.method == "POST" && id == null) createOrder(request) else orderDetails(id ?: request.param("id"))
    "order-details" -> orderDetails(id ?: request.param("id") ?: request.param("order_id"))
    "menu" -> nest(objs("menu"), "0") { it.deepCopy() }
    "custom-api" -> store.obj("custom_api")?.get(id ?: request.param("id").orEmpty()) ?: throw notFound("No such data.")
    else -> throw notFound("No route was found matching the URL.")
}

/** The api_version_info keys (after "api_ams_wc_"): "=path", or else the path is the key less get_/all_ with "-". */
private val ENDPOINTS = """
    get_all_blog_categories get_all_categories get_countries get_coupon=coupons get_custom_posts
    get_product_attributes_and_terms=product-filters get_search_products=products get_user_profile=profile
    post_send_password_reset_link=password-reset login register_user=register verify_user change_password
    edit_user_profile=edit-profile delete_user create_order=orders get_order_details get_payment_methods
    get_rewards_and_points=rewards get_effective_discount get_reviews get_review_rating submit_review
    get_related_products get_new_products get_product_variations=variations get_posts get_post_details
    get_related_posts get_pages get_page_details get_custom_page_list=custom-pages get_custom_api_data=custom-api
    get_menu get_dashboard get_auth_cookies update_billing=billing get_settings get_init_data
""".trim().split(Regex("\\s+"))

private fun ShopServer.defaultData() = store.obj("default_data")!!.deepCopy().apply {
    addProperty("aws_url", baseUrl + "assets")
    add("api_version_info", JsonObject().apply {
        ENDPOINTS.forEach { entry ->
            val key = entry.substringBefore("=")
            val path = entry.substringAfter("=", key.removePrefix("get_").removePrefix("all_").replace('_', '-'))
            add("api_ams_wc_$key", json("apiUrl" to baseUrl + path))
        }
    })
}

private val ShopServer.sessions get() = store.obj("sessions") ?: JsonObject().also { store.add("sessions", it) }

private fun ShopServer.findUser(login: String?) =
    objs("users").find { it.str("username").equals(login, true) || it.str("email").equals(login, true) }

private fun ShopServer.knownUser(login: String?) = findUser(login?.trim()) ?: throw notFound("No account for $login.")

/** The user of the token in the Authorization header or the body; null without one. */
private fun ShopServer.optionalUser(request: Req): JsonObject? {
    val token = request.token ?: bare(request.body.str("token")) ?: return null
    return objs("users").find { it["id"] == sessions[token] } ?: throw HttpError(401, "Invalid or expired token.")
}

private fun ShopServer.user(request: Req) = optionalUser(request) ?: throw HttpError(401, "Authorization token is missing.")

private fun ShopServer.newToken(u: JsonObject) = UUID.randomUUID().toString().also { sessions.add(it, u["id"]) }

private fun ShopServer.loginData(u: JsonObject) = json("token_type" to "Bearer", "access_token" to newToken(u))

private fun profile(u: JsonObject): JsonObject {
    val (first, last) = u.str("first_name").orEmpty() to u.str("last_name").orEmpty()
    return json("id" to u.int("id"), "first_name" to first, "last_name" to last, "name" to "$first $last".trim(),
        "email" to u.str("email"), "ams_rewards_points_balance" to (u.int("rewards_points") ?: 0),
        "billing" to u.obj("billing"))
}

private fun ShopServer.checkLogin(login: String?, password: String?) =
    findUser(login?.trim())?.takeIf { !password.isNullOrEmpty() && it.str("password") == password }
        ?: throw HttpError(401, "Wrong username or password.")

/**
 * WordPress names its logged-in cookie "wordpress_logged_in_" plus the MD5 hash of the site URL,
 * and sets its value to username|expiry|token|HMAC. Here the suffix is the base URL's Java
 * hashCode in eight hex digits, the value has no HMAC, and the token is a new API session token.
 * The expiry is 14 days (1,209,600 s) after the current time, the length WordPress gives a
 * remembered login.
 */
private fun ShopServer.authCookies(u: JsonObject) = json(
    "cookie_name" to "wordpress_logged_in_%08x".format(baseUrl.hashCode()),
    "cookie" to "${u.str("username")}|${Instant.now().epochSecond + 14 * 86400}|${newToken(u)}")

private fun ShopServer.register(b: JsonObject): JsonObject {
    val email = b.str("email")?.trim().orEmpty()
    if ('@' !in email || b.str("password").isNullOrEmpty()) throw bad("An e-mail address and a password are needed.")
    if (findUser(email) != null) throw bad("An account is already registered with that e-mail address.")
    val u = json("id" to nextId("users"), "username" to email, "billing" to json("email" to email))
    copy(b, u, "email", "password", "first_name", "last_name", "phone")
    store.getAsJsonArray("users").add(u)
    return loginData(u)
}

private fun ShopServer.passwordReset(u: JsonObject): JsonObject {
    // No e-mail goes out here, though the answer says one was sent and WordPress mails its reset
    // link. The link is only kept in passwordResetLinks under the account's e-mail, and a later
    // reset for the same address replaces it.
    passwordResetLinks[u.str("email")!!] =
        "${store.str("site_url")}my-account/lost-password/?key=${UUID.randomUUID()}&login=${u.str("username")}"
    return json("message" to "A password reset link has been sent to your e-mail address.")
}

private fun ShopServer.deleteUser(u: JsonObject, password: String?): JsonObject {
    if (password != u.str("password")) throw bad("The password is incorrect.")
    store.getAsJsonArray("users").remove(u)
    sessions.entrySet().removeIf { it.value == u["id"] }
    return json("message" to "Your account has been deleted.")
}

private fun ShopServer.pointsPerUnit() = store.obj("rewards")?.dbl("points_per_unit") ?: 100.0

/** The points a product (product_id) earns, one per unit of its price, or a user's (user_id, or the token's). */
private fun ShopServer.rewards(request: Req): JsonObject {
    val user = request.int("user_id")?.let { id -> objs("users").find { it.int("id") == id } ?: throw notFound("Invalid user ID $id.") }
    val points = productParam(request, null)?.dbl("price")?.toInt() ?: (user ?: optionalUser(request))?.int("rewards_points") ?: 0
    return json("points_balance" to points, "points_value" to money(points / pointsPerUnit()))
}

/** The most the points may take off a product line: a share of its price, capped by the user's points. */
private fun ShopServer.effectiveDiscount(request: Req): JsonObject {
    val b = request.body
    val price = b.dbl("price") ?: throw bad("Missing parameter: price.")
    val share = price * (b.int("quantity") ?: 1) * (store.obj("rewards")?.dbl("max_discount_percent") ?: 100.0) / 100
    val discount = min(share, optionalUser(request)?.let { (it.int("rewards_points") ?: 0) / pointsPerUnit() } ?: share)
    val points = (round2(discount) * pointsPerUnit()).roundToLong()
    return json("points_balance" to points, "points_value" to money(discount))
}

private fun ShopServer.findProduct(id: Int) = objs("products").find { it.int("id") == id }
private fun ShopServer.findCoupon(code: String) = objs("coupons").find { it.str("code").equals(code.trim(), true) }

/** The coupon, with empty lists and false flags for what the store leaves out. */
private fun ShopServer.coupon(code: String?): JsonArray {
    val coupon = findCoupon(code.orEmpty()) ?: throw notFound("Coupon \"$code\" does not exist!")
    val defaults = JsonParser.parseString("""{"product_ids": [], "excluded_product_ids": [], "product_categories": [],
        "excluded_product_categories": [], "used_by": [], "email_restrictions": [], "exclude_sale_items": false,
        "free_shipping": false}""").asJsonObject
    return arr(listOf(merge(defaults, coupon)))
}

private fun ShopServer.subtree(id: Int): Set<Int> =
    setOf(id) + objs("categories").filter { it.int("parent") == id }.flatMap { subtree(it.int("id")!!) }

private fun inCategory(p: JsonObject, cats: Set<Int>?) = cats == null || p.ints("categories").any { it in cats }

private fun ShopServer.ref(from: String, id: Int) =
    objs(from).find { it.int("id") == id }?.let { json("id" to id, "name" to it.str("name")) }

/** Images are named on this server, which has none to give: the app shows its placeholders. */
private fun ShopServer.asset(path: String?) = path?.let { baseUrl + "assets/" + it }

private fun ShopServer.product(p: JsonObject) = json("id" to p.int("id"), "name" to p.str("name"),
    "permalink" to "${store.str("site_url")}?p=${p.str("id")}", "on_sale" to p.bool("on_sale"),
    "price" to p.str("price"), "regular_price" to (p.str("regular_price") ?: p.str("price")),
    "categories" to p.ints("categories").mapNotNull { ref("categories", it) },
    "images" to p.strs("images").map { json("thumbnail" to asset(it)) })

private fun ShopServer.filterProducts(request: Req): List<JsonObject> {
    val cats = request.int("category")?.let(::subtree)
    val sale = request.param("on_sale")?.let { it == "true" || it == "1" }
    val found = objs("products").byIds(request.list("include"))
        .filter { inCategory(it, cats) && it.mentions(request.param("search")) && (sale == null || it.bool("on_sale") == sale) }
    val sorted = when (request.param("orderby")) {
        "price" -> found.sortedBy { it.dbl("price") }
        "title" -> found.sortedBy { it.str("name")!!.lowercase() }
        else -> found.sortedBy { it.int("id") } // by date: the newest product has the highest id
    }
    return if (request.param("order") == "asc") sorted else sorted.reversed()
}

/** The attributes with the terms the (category's) products use, and how many use each. */
private fun ShopServer.productFilters(category: Int?): JsonArray {
    val products = objs("products").filter { inCategory(it, category?.let(::subtree)) }
    return arr(objs("attributes").mapNotNull { a ->
        val terms = a.objects("terms").mapNotNull { t ->
            val count = products.count { t.int("id") in it.ints("terms") }
            if (count == 0) null else t.deepCopy().apply { addProperty("count", count) }
        }
        if (terms.isEmpty()) null else a.deepCopy().apply { add("terms", arr(terms)) }
    })
}

private fun ShopServer.productParam(request: Req, id: String?): JsonObject? {
    val key = id ?: request.param("product_id") ?: request.param("product") ?: return null
    return key.toIntOrNull()?.let(::findProduct) ?: throw notFound("Invalid product ID $key.")
}

private fun ShopServer.relatedProducts(request: Req, p: JsonObject): JsonArray {
    // WooCommerce's related-product lookup matches tags as well as categories and shuffles what it
    // picks. Here a product is related when it has one of the product's categories or a category
    // below one. The list keeps store order and is paged like the products list.
    val cats = p.ints("categories").flatMap(::subtree).toSet()
    return arr(page(request, objs("products").filter { it !== p && inCategory(it, cats) }).map(::product))
}

/** The variations (of [parent], if given) as products, with the parent's fields they do not set. */
private fun ShopServer.variations(parent: JsonObject?) =
    arr(objs("variations").filter { parent == null || it.int("parent_id") == parent.int("id") }
        .map { v -> product(merge(findProduct(v.int("parent_id")!!), v)).apply { add("parent_id", v["parent_id"]) } })

private fun ShopServer.reviews(request: Req, p: JsonObject?) = arr(page(request, objs("reviews")
    .filter { (p == null || it.int("product_id") == p.int("id")) && request.param("search").let { s -> s == null || it.str("review")!!.contains(s, true) } }.sortedByDescending { it.int("id") }))

private fun ShopServer.reviewRating(p: JsonObject): JsonObject {
    val ratings = objs("reviews").filter { it.int("product_id") == p.int("id") }.map { it.int("rating")!! }
    val average = if (ratings.isEmpty()) 0.0 else ratings.average()
    return json("average_rating" to money(average), "rating_count" to ratings.size,
        "rating_counts" to (1..5).associate { r -> "$r" to ratings.count { it == r } })
}

private fun ShopServer.submitReview(request: Req): JsonObject {
    val b = request.body
    val product = b.int("product_id")?.let(::findProduct) ?: throw bad("Invalid or missing product_id.")
    val review = json("id" to nextId("reviews"), "product_id" to product.int("id"), "review" to b.str("review"),
        "rating" to b.int("rating"), "reviewer" to (b.str("reviewer") ?: "Anonymous"))
    store.getAsJsonArray("reviews").add(review)
    return review.deepCopy().apply { addProperty("status", "approved") }
}

/** The blog's categories (blog-categories/tags: its tags), each with its number of posts. */
private fun ShopServer.blogCategories(request: Req, taxonomy: String?): JsonArray {
    val (from, key) = if (taxonomy == "tags") "tags" to "tags" else "blog_categories" to "categories"
    val parent = request.param("parent")
    val terms = objs(from).filter { (parent == null || it.parent == parent) && it.mentions(request.param("search")) }
    val by = request.param("orderby") ?: "id"
    val sorted = if (by == "id") terms.sortedBy { it.int("id") } else terms.sortedBy { it.str(by).orEmpty().lowercase() }
    return arr(page(request, if (request.param("order") == "desc") sorted.reversed() else sorted, 100).map { t ->
        merge(t, json("count" to objs("posts").count { t.int("id") in it.ints(key) }))
    })
}

/** A post (or custom post of [type]) as WordPress gives it with _embed. */
private fun ShopServer.postJson(p: JsonObject, type: String = "post"): JsonObject {
    fun terms(key: String, from: String, taxonomy: String) =
        p.ints(key).mapNotNull { ref(from, it)?.apply { addProperty("taxonomy", taxonomy) } }
    val terms = if (type != "post") listOf(terms("terms", "custom_terms", type))
    else listOf(terms("categories", "blog_categories", "category"), terms("tags", "tags", "post_tag"))
    val author = objs("authors").find { it.int("id") == p.int("author") }
        ?.let { json("name" to it.str("name"), "avatar_urls" to json("96" to asset(it.str("avatar")))) }
    return json("id" to p.int("id"), "date" to p.str("date"), "link" to "${store.str("site_url")}?p=${p.str("id")}",
        "title" to json("rendered" to p.str("title")), "content" to json("rendered" to p.str("content")),
        "sticky" to p.bool("sticky"), "featured_image_src" to asset(p.str("featured_image_src")),
        "_embedded" to json("author" to listOfNotNull(author), "wp:term" to terms))
}

private fun filterPosts(request: Req, from: List<JsonObject>) = from.byIds(request.list("include")).filter { p ->
    p.mentions(request.param("search")) && listOf("categories", "tags").all { key ->
        request.list(key).let { ids -> ids.isEmpty() || p.ints(key).any { "$it" in ids } }
    }
}.sortedByDescending { it.str("date") }

private fun ShopServer.postDetails(ids: List<String>) = arr(
    objs("posts").filter { it.str("id") in ids }.map { postJson(it) }.ifEmpty { throw notFound("Invalid post ID.") })

private fun ShopServer.relatedPosts(request: Req, id: String?): JsonArray {
    val post = objs("posts").find { it.str("id") == id } ?: throw notFound("Invalid post ID $id.")
    val related = objs("posts").filter { p ->
        p !== post && listOf("categories", "tags").any { k -> p.ints(k).any { it in post.ints(k) } }
    }
    return arr(page(request, related.sortedByDescending { it.str("date") }, 5).map { postJson(it) })
}

private fun ShopServer.pageJson(p: JsonObject) = json(
    "id" to p.int("id"), "link" to "${store.str("site_url")}?page_id=${p.str("id")}",
    "title" to json("rendered" to p.str("title")), "content" to json("rendered" to p.str("content")))

private fun ShopServer.pageDetails(ids: List<String>, title: String?): JsonArray {
    val found = objs("pages").filter { it.str("id") in ids }
        .ifEmpty { objs("pages").filter { it.str("title").equals(title, true) } }
    return arr(found.map(::pageJson).ifEmpty { throw notFound("Invalid page ID.") })
}

/**
 * custom-posts: the custom post types. custom-posts/<type>: its top terms, or with ?<type's slug>=<term id> the
 * term's posts. custom-posts/<type>/<id>: the sub-terms of that term, or the post with that id.
 */
private fun ShopServer.customPosts(request: Req, key: String?, id: String?): JsonElement {
    if (key == null) return store["custom_post_types"]
    val type = objs("custom_post_types").find { it.str("rest_base") == key || it.str("post_type") == key }
        ?: throw notFound("Unknown post type $key.")
    val postType = type.str("post_type")!!
    val terms = objs("custom_terms").filter { it.str("post_type") == postType }
    val posts = objs("custom_posts").filter { it.str("post_type") == postType }
    if (id != null && terms.none { it.str("id") == id }) {
        return arr(listOf(postJson(posts.find { it.str("id") == id } ?: throw notFound("Invalid post ID."), postType)))
    }
    val term = request.param(type.str("slug")!!) ?: return arr(page(request, terms.filter { it.parent == (id ?: "0") }, 100)
        .map { it.deepCopy().apply { add("rest_base", type["rest_base"]) } })
    return arr(page(request, filterPosts(request, posts.filter { term in it.strs("terms") })).map { postJson(it, postType) })
}

private class Line(val product: JsonObject, variation: JsonObject?, val quantity: Int) {
    val name = (variation ?: product).str("name")
    val subtotal = (variation ?: product).dbl("price")!! * quantity
    var discount = 0.0
    val left get() = subtotal - discount
}

/** Takes the coupon's discount off the lines of its products and categories (or all) and returns it. */
private fun applyCoupon(coupon: JsonObject, lines: List<Line>): Double {
    val ids = coupon.ints("product_ids")
    val cats = coupon.ints("product_categories").toSet()
    // WooCommerce checks a coupon's expiry, usage limits, minimum and maximum spend, e-mail
    // restrictions, excluded products and categories, and exclude_sale_items before it gives a
    // discount. applyCoupon looks only at product_ids and product_categories, so a coupon with
    // neither list applies to every line.
    val hits = lines.filter { l ->
        ids.isEmpty() && cats.isEmpty() || l.product.int("id") in ids || inCategory(l.product, cats)
    }
    val amount = coupon.dbl("amount") ?: 0.0
    val before = lines.sumOf { it.discount }
    when (coupon.str("discount_type")) {
        "percent" -> hits.forEach { it.discount += min(it.left, round2(it.subtotal * amount / 100)) }
        "fixed_product" -> hits.forEach { it.discount += min(it.left, amount * it.quantity) }
        "fixed_cart" -> {
            val base = hits.sumOf { it.left }
            if (base > 0) min(amount, base).let { total -> hits.forEach { it.discount += total * it.left / base } }
        }
    }
    return lines.sumOf { it.discount } - before
}

private fun ShopServer.createOrder(request: Req): JsonObject {
    val b = request.body
    // No user's token (a guest's is empty): a guest order.
    val u = runCatching { optionalUser(request) }.getOrNull()
    val lines = b.objects("line_items").map { item ->
        val product = item.int("product_id")?.let(::findProduct) ?: throw bad("Invalid product ID.")
        Line(product, objs("variations").find { it.int("id") == item.int("variation_id") }, item.int("quantity") ?: 1)
    }.ifEmpty { throw bad("The order has no line_items.") }
    val coupons = b.objects("coupon_lines").mapNotNull { it.str("code") }
        .map { code -> findCoupon(code) ?: throw bad("Coupon \"$code\" does not exist!") }.distinct()
    val couponLines = coupons.map { json("code" to it.str("code"), "discount" to money(applyCoupon(it, lines))) }
    val subtotal = lines.sumOf { it.subtotal }
    val discount = lines.sumOf { it.discount }
    val shipping = if (coupons.any { it.bool("free_shipping") }) 0.0 else store.obj("shipping")?.dbl("cost") ?: 0.0
    // Tax is one flat percentage (the store's tax.rate) of the discounted subtotal, and shipping
    // is not taxed. WooCommerce takes its rates from its tax tables by the customer's location and
    // each item's tax class, and can tax shipping. For example, subtotal 50, discount 10 and rate
    // 20 give 40 × 20 / 100 = 8.00.
    val tax = round2((subtotal - discount) * (store.obj("tax")?.dbl("rate") ?: 0.0) / 100)
    // date_created is the current UTC time in ISO form, cut to whole seconds and without a zone
    // mark. WooCommerce puts the site's local time there and the UTC time in date_created_gmt,
    // which this order does not have.
    val order = json("id" to nextId("orders"), "status" to "processing",
        "date_created" to Instant.now().toString().take(19),
        "currency_symbol" to store.obj("settings")?.str("currency_symbol"),
        "customer_note" to b.str("customer_note").orEmpty(), "meta_data" to (b["meta_data"] ?: arr(emptyList())),
        "payment_method_title" to
            objs("payment_methods").find { it["id"] == b["payment_method"] }?.str("title").orEmpty(),
        "billing" to merge(u?.obj("billing"), b.obj("billing")),
        "shipping" to merge(u?.obj("shipping") ?: u?.obj("billing"), b.obj("shipping")),
        "line_items" to lines.map {
            json("product_id" to it.product.int("id"), "name" to it.name, "quantity" to it.quantity,
                "total" to money(it.left))
        },
        "coupon_lines" to couponLines, "subtotal" to money(subtotal), "discount_total" to money(discount),
        "shipping_total" to money(shipping), "total_tax" to money(tax),
        "total" to money(subtotal - discount + shipping + tax))
    store.getAsJsonArray("orders").add(order)
    return order
}

private fun ShopServer.orderDetails(id: String?) =
    objs("orders").find { it.str("id") == id } ?: throw notFound("Invalid order ID $id.")

private val GSON = GsonBuilder().disableHtmlEscaping().create()

private fun bad(message: String) = HttpError(400, message)
private fun notFound(message: String) = HttpError(404, message)

private fun bare(token: String?) = token?.trim()?.removePrefix("Bearer")?.trim()?.ifEmpty { null }

private fun ShopServer.objs(name: String) = store.objects(name)
private fun ShopServer.nextId(name: String) = (objs(name).maxOfOrNull { it.int("id")!! } ?: 0) + 1

/** The items below [parent] (by "parent", none: "0"), each with its "children". */
private fun nest(items: List<JsonObject>, parent: String, map: (JsonObject) -> JsonObject): JsonArray = arr(
    items.filter { it.parent == parent }.map { map(it).apply { add("children", nest(items, it.str("id")!!, map)) } })

/** Page "page" (from 1) of "per_page" items; an empty page past the end. */
private fun <T> page(request: Req, items: List<T>, perPageDefault: Int = 10): List<T> {
    val perPage = (request.int("per_page") ?: perPageDefault).coerceIn(1, 100)
    return items.drop(((request.int("page") ?: 1).coerceAtLeast(1) - 1) * perPage).take(perPage)
}

private fun copy(from: JsonObject, to: JsonObject, vararg keys: String) =
    keys.forEach { k -> from.str(k)?.let { to.addProperty(k, it.trim()) } }

private fun merge(base: JsonObject?, changes: JsonObject?) = (base?.deepCopy() ?: JsonObject()).apply {
    changes?.entrySet()?.forEach { (k, v) -> add(k, v) }
}

private fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.int(k: String) = str(k)?.toDoubleOrNull()?.toInt()
private fun JsonObject.dbl(k: String) = str(k)?.toDoubleOrNull()
private fun JsonObject.bool(k: String) = str(k).let { it == "true" || it == "1" }
private fun JsonObject.obj(k: String) = get(k) as? JsonObject
private val JsonObject.parent get() = str("parent") ?: "0"
private fun JsonObject.strs(k: String) = (get(k) as? JsonArray)?.map { it.asString }.orEmpty()
private fun JsonObject.ints(k: String) = strs(k).mapNotNull { it.toDoubleOrNull()?.toInt() }
private fun JsonObject.objects(k: String) = (get(k) as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()

private fun JsonObject.mentions(search: String?) =
    search == null || listOf("title", "name", "content").any { str(it)?.contains(search, ignoreCase = true) == true }

private fun List<JsonObject>.byIds(ids: List<String>) = if (ids.isEmpty()) this else filter { it.str("id") in ids }

private fun round2(d: Double) = (d * 100).roundToLong() / 100.0
private fun money(d: Double) = String.format(Locale.ROOT, "%.2f", round2(d))
private fun arr(items: List<Any?>): JsonArray = GSON.toJsonTree(items).asJsonArray
private fun json(vararg pairs: Pair<String, Any?>) =
    JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, GSON.toJsonTree(v)) } }

/** Starts the server: args[0] the port (0 = any free one), args[1] an optional store file. */
fun main(args: Array<String>) {
    val server = ShopServer(args.getOrNull(1))
    server.start(args.getOrNull(0)?.toIntOrNull() ?: 0)
    println(server.baseUrl)
    Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
    Thread.currentThread().join()
}
