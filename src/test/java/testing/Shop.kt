/*
 * Starts a ShopServer with no port given and builds a Retrofit ApiService with Gson on its base
 * URL. url() appends a path to that base, which Retrofit requires to end in "/".
 */
package testing

import network.ApiService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ShopServer

/** The stub shop server on loopback, with the ApiService pointed at it. */
class Shop {
    val server = ShopServer().apply { start() }
    val api: ApiService = Retrofit.Builder().baseUrl(server.baseUrl)
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)

    /** An endpoint URL on the server. */
    fun url(path: String) = server.baseUrl + path
}
