/*
 * Turns server values into display text: dates, store prices and sort settings, as plain string
 * work with no shared state.
 */
package utils

import app.vallelia.android.network.models.settings.StoreSettings
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale

object ProfileConstants {
    /** A server date "2024-06-20" or "2024-06-20T09:00:00" as "20 June 2024"; text it can't read stays as it is. */
    fun getFormattedDate(date: String): String = runCatching {
        // parse reads only the leading yyyy-MM-dd and ignores the rest, so a trailing time is
        // dropped.
        SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date)!!)
    }.getOrDefault(date)

    /**
     * [price] in the store's number format: its decimals and separators, the symbol on the side
     * the settings name ("left", "right", "left_space", "right_space"). "1234.5" gives "$1,234.50".
     */
    fun formatPrice(price: String, settings: StoreSettings, symbol: String): String {
        // A non-numeric price throws NumberFormatException to the caller. The sign is stripped
        // here and restored from the original text below; 1234.5 with 2 decimals becomes 1234.50.
        val number = BigDecimal(price).setScale(settings.number_of_decimals, RoundingMode.HALF_UP).abs().toPlainString()
        // Groups digits from the right: 1234 reversed is 4321, chunks 432 and 1 join as 432,1, and
        // reversing gives 1,234.
        val whole = number.substringBefore('.').reversed().chunked(3).joinToString(settings.thousand_separator ?: ",").reversed()
        // Empty when number_of_decimals is 0, because the plain string then has no point.
        val decimals = number.substringAfter('.', "")
        val amount = (if (price.trim().startsWith("-")) "-" else "") + whole + if (decimals.isEmpty()) "" else (settings.decimal_separator ?: ".") + decimals
        // Any other position, including null or "left", puts the symbol on the left with no space.
        return when (settings.currency_position) {
            "right" -> amount + symbol
            "right_space" -> "$amount $symbol"
            "left_space" -> "$symbol $amount"
            else -> symbol + amount
        }
    }

    /** A sort setting "orderby_order" (e.g. "price_asc") as ("price", "asc"); none gives ("date", "desc"). */
    fun getOrderParts(sort: String): Pair<String, String> {
        // Splits at the last underscore, so total_sales_desc gives (total_sales, desc); an
        // underscore at index 0 falls back to the default.
        val split = sort.lastIndexOf('_')
        return if (split > 0) sort.substring(0, split) to sort.substring(split + 1) else "date" to "desc"
    }
}
