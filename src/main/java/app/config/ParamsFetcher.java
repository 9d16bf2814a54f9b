/*
 * Fetches FetchedParams for two string arguments in coroutine style, through the Continuation;
 * failures may surface as BackendException.
 */
package app.config;

import com.onesignal.common.exceptions.BackendException;

import kotlin.coroutines.Continuation;

public interface ParamsFetcher {

    public Object fetchParams(String first, String second, Continuation<? super FetchedParams> continuation) throws BackendException;
}
