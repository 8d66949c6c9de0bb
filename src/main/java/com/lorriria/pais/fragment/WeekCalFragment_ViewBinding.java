/*
 * Binds the views of the week calendar layout to the matching fields of a WeekCalFragment and
 * clears them again later. The constructor fills every field at once from the given root view.
 * unbind sets each field back to null and drops the fragment reference. The order is fixed: bind
 * once, then unbind once, after which this binding cannot be reused.
 */
package com.lorriria.pais.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorriria.pais.R;

/**
 * Implements Butter Knife's Unbinder, so the code that creates this binding keeps it and calls
 * unbind when the fragment's views are torn down.
 */
public class WeekCalFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. A null value means the bindings were already
   * cleared.
   */
  private WeekCalFragment target;

  /**
   * Each lookup finds the view by id under source and casts it to the given class. Butter Knife's
   * findRequiredViewAsType throws if a view is missing, and the quoted field description goes into
   * the message. A layout lacking any of these ids therefore fails here, not at first use.
   */
  public WeekCalFragment_ViewBinding(WeekCalFragment target, View source) {
    this.target = target;

    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewWeekCalFrag, "field 'eventsRecyclerView'", RecyclerView.class);
    target.btnAddVisit = Utils.findRequiredViewAsType(source, R.id.btnWeekCalAdd, "field 'btnAddVisit'", ImageButton.class);
    target.btnAddVisitEdit = Utils.findRequiredViewAsType(source, R.id.btnWeekCalAddEdit, "field 'btnAddVisitEdit'", ImageButton.class);
    target.btnMonths = Utils.findRequiredViewAsType(source, R.id.btnWeekCalMonthName, "field 'btnMonths'", Button.class);
    target.imgDrawer = Utils.findRequiredViewAsType(source, R.id.btnWeekCalDrawer, "field 'imgDrawer'", ImageButton.class);
    target.btnPlanApprove = Utils.findRequiredViewAsType(source, R.id.btnWeekCalPlanApprove, "field 'btnPlanApprove'", ImageButton.class);
    target.tvVisitsSum = Utils.findRequiredViewAsType(source, R.id.txtWeekCalVisitsSum, "field 'tvVisitsSum'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnWeekCalDelete, "field 'btnDelete'", ImageView.class);
    target.txtStatusName = Utils.findRequiredViewAsType(source, R.id.txtWeekCalStatusName, "field 'txtStatusName'", TextView.class);
    target.btnWeekCalendarPrev = Utils.findRequiredViewAsType(source, R.id.btnWeekCalendarPrev, "field 'btnWeekCalendarPrev'", Button.class);
    target.btnWeekCalendarNext = Utils.findRequiredViewAsType(source, R.id.btnWeekCalendarNext, "field 'btnWeekCalendarNext'", Button.class);
    // Day title and visit count views exist only for Sunday through Thursday. The weekend gets a
    // single image view, bound last.
    target.tvTitleThursday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalThursday, "field 'tvTitleThursday'", TextView.class);
    target.tvTitleWednesday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalWednesday, "field 'tvTitleWednesday'", TextView.class);
    target.tvTitleTuesday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalTuesday, "field 'tvTitleTuesday'", TextView.class);
    target.tvTitleMonday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalMonday, "field 'tvTitleMonday'", TextView.class);
    target.tvTitleSunday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalSunday, "field 'tvTitleSunday'", TextView.class);
    target.tvVisitsSunday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalVisitsSunday, "field 'tvVisitsSunday'", TextView.class);
    target.tvVisitsMonday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalVisitsMonday, "field 'tvVisitsMonday'", TextView.class);
    target.tvVisitsTuesday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalVisitsTuesday, "field 'tvVisitsTuesday'", TextView.class);
    target.tvVisitsWednesday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalVisitsWednesday, "field 'tvVisitsWednesday'", TextView.class);
    target.tvVisitsThursday = Utils.findRequiredViewAsType(source, R.id.txtWeekCalVisitsThursday, "field 'tvVisitsThursday'", TextView.class);
    target.imgWeekend = Utils.findRequiredViewAsType(source, R.id.imgWeekCalVisitsWeekend, "field 'imgWeekend'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the field be nulled first while the views are still cleared
    // through the copy.
    WeekCalFragment target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment outlive its view hierarchy without holding on to the
    // old views.
    target.eventsRecyclerView = null;
    target.btnAddVisit = null;
    target.btnAddVisitEdit = null;
    target.btnMonths = null;
    target.imgDrawer = null;
    target.btnPlanApprove = null;
    target.tvVisitsSum = null;
    target.btnDelete = null;
    target.txtStatusName = null;
    target.btnWeekCalendarPrev = null;
    target.btnWeekCalendarNext = null;
    target.tvTitleThursday = null;
    target.tvTitleWednesday = null;
    target.tvTitleTuesday = null;
    target.tvTitleMonday = null;
    target.tvTitleSunday = null;
    target.tvVisitsSunday = null;
    target.tvVisitsMonday = null;
    target.tvVisitsTuesday = null;
    target.tvVisitsWednesday = null;
    target.tvVisitsThursday = null;
    target.imgWeekend = null;
  }
}
