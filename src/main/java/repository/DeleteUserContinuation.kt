package repository

import app.viewmodel.BasePresenter

public suspend fun DeleteUserContinuation(repository: ProfileRepository, userId: String, token: String, password: String): Any? {
   var apiService = repository.apiService;
   // Token and password travel in params, and no headers are built.
   var params = BasePresenter.Companion.createPasswordParams(token, password);
   return apiService.deleteUser(userId, params);
}
