/*
 * Declares two asynchronous lookups, each returned as a Task: an installation ID and an
 * installation auth token.
 */
package app.installation;

import com.google.firebase.installations.InstallationTokenResult;

import tasks.Task;

public interface IdTokenSource {

  public Task<String> getId();
  public Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);

}
