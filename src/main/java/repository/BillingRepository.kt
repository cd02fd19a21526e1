/*
 * Pairs an ApiService, exposed as api, with BasePresenter's shared request helpers.
 */
package repository

import app.viewmodel.BasePresenter
import network.ApiService

class BillingRepository(val api: ApiService) : BasePresenter()
