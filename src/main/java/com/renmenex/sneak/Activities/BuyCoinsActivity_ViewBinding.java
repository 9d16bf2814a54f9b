/*
 * Binds BuyCoinsActivity's coin counter and pack list to views found by id under a root view, and
 * releases them. Lookups use ButterKnife's typed required-view helper, which throws if an id is
 * missing or the view has another class.
 */
package com.renmenex.sneak.Activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renmenex.sneak.R;

import butterknife.internal.Utils;

public class BuyCoinsActivity_ViewBinding implements Unbinder {
    private BuyCoinsActivity target;

    public BuyCoinsActivity_ViewBinding(BuyCoinsActivity target, View source) {
        this.target = target;
        target.tvCoins = Utils.findRequiredViewAsType(source, R.id.coins_value, "field 'tvCoins'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    public void unbind() {
        BuyCoinsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind call fails the null check and throws.
        this.target = null;
        target.tvCoins = null;
        target.listView = null;
    }
}
