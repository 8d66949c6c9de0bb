/*
 * Fills MainActivity's view fields from a root view through ButterKnife's required-view lookup,
 * and nulls them again in unbind. The one-argument constructor uses the window's decor view as
 * that root, so it must run after the layout is set.
 */
package com.lorriria.pais.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorriria.pais.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the quoted field in the message.
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.listDrawerMain, "field 'drawerList'", ListView.class);
    target.btnStartVisit = Utils.findRequiredViewAsType(source, R.id.btnStartVisitMain, "field 'btnStartVisit'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtSalesSum = Utils.findRequiredViewAsType(source, R.id.tvMainSalesTotalSalesSum, "field 'txtSalesSum'", TextView.class);
    target.txtSalesRange = Utils.findRequiredViewAsType(source, R.id.tvMainSalesDateRange, "field 'txtSalesRange'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerList = null;
    target.btnStartVisit = null;
    target.toolbar = null;
    target.txtSalesSum = null;
    target.txtSalesRange = null;
  }
}
