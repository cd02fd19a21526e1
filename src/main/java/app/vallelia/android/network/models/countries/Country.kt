/*
 * Plain holder for a country's code and name.
 */
package app.vallelia.android.network.models.countries

class Country {
    var code: String = ""
    var name: String = ""
}
