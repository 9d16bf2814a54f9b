/*
 * Runnable that performs one ad load when run. run passes the AdRequestProvider's request data and
 * the stored listener to a q20 built from the context and ad unit id. Any IllegalStateException
 * from that call is handed to z90.c(context) under the label "InterstitialAd.load" instead of
 * being rethrown.
 */
package app.ads2;

import requests.AdRequestProvider;

import android.content.Context;

import com.google.android.gms.internal.ads.q20;
import com.google.android.gms.internal.ads.z90;

public final class AdLoader implements Runnable
{
    public final Context context;
    public final String adUnitId;
    public final AdRequestProvider request;
    public final AdLoadListener listener;

    public AdLoader(Context context, String adUnitId, AdRequestProvider request, AdLoadListener listener)
    {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequestProvider request = this.request;
        AdLoadListener adLoadCallback = this.listener;
        try
        {
            new q20(context, adUnitId).f(request.getRequestData(), adLoadCallback);
        }
        catch (IllegalStateException e)
        {
            z90.c(context).a(e, "InterstitialAd.load");
        }
    }
}
