/*
 * Mirrors the theme JSON as a tree of plain holders: monetization, app settings, base style,
 * add-ons and the login screen, each nested a level or more and all nullable.
 */
package app.vallelia.android.network.models.defaultData

/** The theme part of the default data. */
class Theme {
    var app_monetization: AppMonetization? = null
    var app_settings: AppSettings? = null
    var base_style: BaseStyle? = null
    var subscription_add_ons: SubscriptionAddOns? = null
    var loginSignupScreen: LoginSignupScreen? = null
}

class AppMonetization {
    /** Empty, null or "1": the screens' own ad code; anything else: AdLoader. */
    var implementation_version: String? = null
    var android: AndroidMonetization? = null
}

class AndroidMonetization {
    /**
     * Both the ad lists and each slot inside them may be null.
     */
    var product_categories_page_toggle: Int? = null
    var product_categories_page_ads: List<ProductCategoryPageAd?>? = null
    var page_lists_toggle: Int? = null
    var page_lists_ads: List<PageListsAd?>? = null
}

class AppSettings {
    var general_settings: GeneralSettings? = null
    var cms_settings: CmsSettings? = null
    var post_settings: PostSettings? = null
    var product_settings: ProductSettings? = null
}

class GeneralSettings {
    /** 1 hides the login row. */
    var disable_login_signup_module: Int? = null

    /** 1 turns the side menu on. */
    var enable_side_menu: Int? = null
}

class CmsSettings {
    /**
     * Flags here and in PostSettings and ProductSettings are nullable Ints, so a key the JSON
     * omits reads null rather than 0.
     */
    var enable_web_view_interface_bool: Int? = null
}

/** Flags (1 = on) of the post detail screen. */
class PostSettings {
    var enable_web_view_interface_bool: Int? = null
    var show_publish_date: Int? = null
    var show_author: Int? = null
    var show_categories: Int? = null
    var show_tags: Int? = null
    var show_related_posts: Int? = null
}

class ProductSettings {
    var enable_web_view_interface_bool: Int? = null
}

class BaseStyle {
    var header_secondary_color_object: ColorObject? = null
}

class SubscriptionAddOns {
    var customer_support_modules: CustomerSupportModules? = null
}

class CustomerSupportModules {
    /**
     * Nullable status for the whole group; each module keeps its own module_status, which defaults
     * to 0.
     */
    var status: Int? = null
    var chatSetting: ChatSetting? = null
    var data: List<CustomerSupportModule>? = null
}

class ChatSetting {
    /**
     * A toggle plus the text and icon name for the profile chat link, all nullable.
     */
    var showChatLinkInProfile: Int? = null
    var chatLinkTextInProfile: String? = null
    var chatLinkIconNameInProfile: String? = null
}

class CustomerSupportModule {
    var module_status: Int = 0
}

class LoginSignupScreen {
    var login_screen_bg_image: String? = null
    /**
     * The layout is kept as text; the colour fields below are ColorObject trees read through
     * app_data.colors.
     */
    var login_screen_layout: String? = null
    var login_screen_button_text_color_object: ColorObject? = null
    var login_screen_button_color_object: ColorObject? = null
    var login_screen_secondary_text_color_object: ColorObject? = null
    var login_screen_primary_text_color_object: ColorObject? = null
    var opacity_color_object: ColorObject? = null
    var login_signup_screen_text_color_object: ColorObject? = null
    var login_screen_secondary_color_object: ColorObject? = null
    var login_screen_primary_color_object: ColorObject? = null
}
