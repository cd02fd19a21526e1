/*
 * Holds the endpoint table of the default data: each property wraps one endpoint's URL in an
 * ApiUrl, so readers pass two nullable steps, e.g. api_ams_wc_login?.apiUrl.
 */
package app.vallelia.android.network.models.defaultData

/** One endpoint of the store's API. */
class ApiUrl {
    /**
     * Stays null when the JSON holds no apiUrl for that endpoint.
     */
    var apiUrl: String? = null
}

/** The endpoint URLs of the store's API that the app reads, one property per endpoint. */
class ApiVersionInfo {
    /**
     * Gson maps these by field name, so renaming a property loses its value in default data that
     * ApiData has already saved.
     */
    var api_ams_wc_get_all_blog_categories: ApiUrl? = null
    var api_ams_wc_get_all_categories: ApiUrl? = null
    var api_ams_wc_get_countries: ApiUrl? = null
    var api_ams_wc_get_coupon: ApiUrl? = null
    var api_ams_wc_get_custom_posts: ApiUrl? = null
    var api_ams_wc_get_product_attributes_and_terms: ApiUrl? = null
    var api_ams_wc_get_search_products: ApiUrl? = null
    var api_ams_wc_get_user_profile: ApiUrl? = null
    var api_ams_wc_edit_user_profile: ApiUrl? = null
    var api_ams_wc_delete_user: ApiUrl? = null
    var api_ams_wc_update_billing: ApiUrl? = null
    var api_ams_wc_register_user: ApiUrl? = null
    var api_ams_wc_verify_user: ApiUrl? = null
    var api_ams_wc_post_send_password_reset_link: ApiUrl? = null
    var api_ams_wc_login: ApiUrl? = null
    var api_ams_wc_change_password: ApiUrl? = null
    var api_ams_wc_create_order: ApiUrl? = null
    var api_ams_wc_get_order_details: ApiUrl? = null
    var api_ams_wc_get_payment_methods: ApiUrl? = null
    var api_ams_wc_get_rewards_and_points: ApiUrl? = null
    var api_ams_wc_get_review_rating: ApiUrl? = null
    var api_ams_wc_submit_review: ApiUrl? = null
    var api_ams_wc_get_related_products: ApiUrl? = null
    var api_ams_wc_get_product_variations: ApiUrl? = null
    var api_ams_wc_get_post_details: ApiUrl? = null
    var api_ams_wc_get_related_posts: ApiUrl? = null
    var api_ams_wc_get_page_details: ApiUrl? = null
    var api_ams_wc_get_menu: ApiUrl? = null
}
