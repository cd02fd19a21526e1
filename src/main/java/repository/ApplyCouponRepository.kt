/*
 * Exposes the API service to callers, while headers() comes from BasePresenter.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class ApplyCouponRepository(
    val api: ApiService
) : BasePresenter()
