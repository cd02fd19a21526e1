package com.bumptech.glide.manager

import network.ApiService
import retrofit2.Retrofit

@Suppress("ClassName")
object b_2 {
    /** The ApiService on the client's server. */
    fun f(client: Retrofit): Any = client.create(ApiService::class.java)
}
