/*
 * Connects the three views that ServersListActivity marks with @BindView to their layout ids and
 * clears them again on unbind; ButterKnife.bind in that activity's onCreate creates this binding.
 */
package com.renmenex.sneak.Activities;

import android.view.View;

import butterknife.Unbinder;

import com.renmenex.sneak.Drawing.AnimatedExpandableListView;
import com.renmenex.sneak.Drawing.SwitchMultiButton;
import com.renmenex.sneak.R;

import butterknife.internal.Utils;

public class ServersListActivity_ViewBinding implements Unbinder {
  private ServersListActivity target;

  public ServersListActivity_ViewBinding(ServersListActivity target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing, so a renamed id fails at bind time instead of
    // leaving a null field.
    target.updateIndicator = Utils.findRequiredView(source, R.id.update_indicator, "field 'updateIndicator'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", AnimatedExpandableListView.class);
    target.regionSwitcher = Utils.findRequiredViewAsType(source, R.id.region_switcher, "field 'regionSwitcher'", SwitchMultiButton.class);
  }

  @Override
  public void unbind() {
    ServersListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateIndicator = null;
    target.listView = null;
    target.regionSwitcher = null;
  }
}
