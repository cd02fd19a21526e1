package utils

object ProfileConstants {
    /** A sort setting "orderby_order" (e.g. "price_asc") as ("price", "asc"); none gives ("date", "desc"). */
    fun getOrderParts(sort: String): Pair<String, String> {
        val split = sort.lastIndexOf('_')
        return if (split > 0) sort.substring(0, split) to sort.substring(split + 1) else "date" to "desc"
    }
}
