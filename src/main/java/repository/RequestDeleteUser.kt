/*
 * Deletes the account at url. createPasswordParams is called on the BasePresenter class, not on
 * the repository instance.
 */
package repository

import app.viewmodel.BasePresenter

suspend fun requestDeleteUser(repository: ProfileRepository, url: String, token: String, password: String) =
    // Token and password travel in params, and no headers are built.
    repository.apiService.deleteUser(url, BasePresenter.createPasswordParams(token, password))
