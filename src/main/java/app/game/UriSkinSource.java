package app.game;

import dg.c_2;

import java.net.URI;
import java.util.Map;

/**
 * Adds only an abstract load(String) on top of c_2; the constructor passes every argument through
 * unchanged.
 */
public abstract class UriSkinSource extends c_2 {
    public UriSkinSource(URI serverUri, eg.a_2 draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }

    public abstract void load(String text);
}
