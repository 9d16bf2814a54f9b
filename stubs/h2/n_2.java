package h2;

import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's FacebookCallback under its obfuscated name (see h2.m_2).
 */
public interface n_2<T> {
    /** onSuccess */
    void a(T result);

    /** onCancel */
    void b();

    /** onError */
    void c(FacebookException error);
}
