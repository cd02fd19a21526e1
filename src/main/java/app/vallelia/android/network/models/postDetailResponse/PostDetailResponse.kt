/*
 * Mirrors the post-details JSON array; each item carries the post and, when the request asks for
 * embedding, its authors and terms under _embedded.
 */
package app.vallelia.android.network.models.postDetailResponse

import com.google.gson.annotations.SerializedName

/** The posts answering a post-details request (the post is element 0). */
class PostDetailResponse : ArrayList<PostDetailItem>()

class PostDetailItem {
    var id: Int = 0
    var title: Title = Title()
    /**
     * content may be null, unlike title.
     */
    var content: Content? = null
    var date: String = ""
    var link: String = ""
    var sticky: Boolean = false
    var featured_image_src: String? = null
    var _embedded: Embedded? = null
}

class Title {
    var rendered: String = ""
}

class Content {
    var rendered: String = ""
}

/** What WordPress embeds with _embed: the authors and the term groups (categories, tags). */
class Embedded {
    var author: List<Author>? = null

    /** WordPress names it "wp:term"; "wp_term" is read as well. */
    @SerializedName(value = "wp:term", alternate = ["wp_term"])
    var wp_term: List<List<Term>>? = null
}

class Author {
    var name: String = ""
    var avatar_urls: AvatarUrls? = null
}

class AvatarUrls {
    /**
     * Maps the JSON key "96", which is not a valid Kotlin name.
     */
    @SerializedName("96")
    var image96: String = ""
}

/** A category (taxonomy "category") or a tag (taxonomy "post_tag"). */
class Term {
    var id: Int = 0
    var name: String = ""
    var taxonomy: String = ""
}
