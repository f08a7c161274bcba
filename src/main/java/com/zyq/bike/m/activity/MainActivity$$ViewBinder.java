/*
 * Wires MainActivity's layout views into its fields, routes taps on seven of them to the
 * activity's handler methods, and later undoes that wiring. bind looks up each id as a required
 * view and casts it into the matching target field. For each clickable view it also keeps the view
 * on the unbinder, so the listener can be removed later. The returned ViewUnbinder holds the
 * target until unbind runs, and unbind may run only once.
 */
package com.zyq.bike.m.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.MapView;
import com.zyq.bike.m.R;

public class MainActivity$$ViewBinder<T extends com.zyq.bike.m.activity.MainActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so that each clickable view can be recorded on it as soon as it is
    // bound. Subclasses can supply their own unbinder through createUnbinder.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // One variable reused for every lookup. The cast result goes into the target field, while the
    // raw view is what gets the listener and is stored on the unbinder.
    View view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser' and method 'user'");
    target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
    unbinder.userClickView = view;
    // DebouncingOnClickListener filters rapid repeat taps and forwards the rest through doClick to
    // the target's handler. The same pattern repeats for every clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.user();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'search'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
    unbinder.searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // Field-only bindings such as the map view get no listener and no unbinder slot, so
    // unbindViews only nulls their fields.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'location'");
    target.ivLocation = finder.castView(view, R.id.iv_location, "field 'ivLocation'");
    unbinder.locationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_scan_qr, "field 'tvScanQr' and method 'scanQr'");
    target.tvScanQr = finder.castView(view, R.id.tv_scan_qr, "field 'tvScanQr'");
    unbinder.scanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanQr();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_post, "field 'ivPost' and method 'post'");
    target.ivPost = finder.castView(view, R.id.iv_post, "field 'ivPost'");
    unbinder.postClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.post();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_title_main, "field 'rlTitleMain'");
    target.rlTitleMain = finder.castView(view, R.id.rl_title_main, "field 'rlTitleMain'");
    view = finder.findRequiredView(source, R.id.tv_net, "field 'tvNet'");
    target.tvNet = finder.castView(view, R.id.tv_net, "field 'tvNet'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'refresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    unbinder.refreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon' and method 'headIcon'");
    target.ivHeadIcon = finder.castView(view, R.id.iv_head_icon, "field 'ivHeadIcon'");
    unbinder.headIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nice_name, "field 'tvNiceName'");
    target.tvNiceName = finder.castView(view, R.id.tv_nice_name, "field 'tvNiceName'");
    view = finder.findRequiredView(source, R.id.use_list_recycler, "field 'useListRecycler'");
    target.useListRecycler = finder.castView(view, R.id.use_list_recycler, "field 'useListRecycler'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
    return unbinder;
  }

  /**
   * Factory hook called once at the start of bind. Overriding it is the only way to change which
   * unbinder is returned.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the bound target plus the seven views that received click listeners. Only bind sets
   * these view fields.
   */
  protected static class ViewUnbinder<T extends com.zyq.bike.m.activity.MainActivity> implements Unbinder {
    private T target;

    View userClickView;

    View searchClickView;

    View locationClickView;

    View scanClickView;

    View postClickView;

    View refreshClickView;

    View headIconClickView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      // Clearing the target after unbindViews is what makes the next unbind call fail the check
      // above.
      target = null;
    }

    /**
     * Removes each stored listener before nulling the matching field, so the views stop calling
     * back into the activity. This expects bind to have finished, because every click-view slot is
     * dereferenced without a null check.
     */
    protected void unbindViews(T target) {
      userClickView.setOnClickListener(null);
      target.tvUser = null;
      searchClickView.setOnClickListener(null);
      target.tvSearch = null;
      target.mMapView = null;
      locationClickView.setOnClickListener(null);
      target.ivLocation = null;
      scanClickView.setOnClickListener(null);
      target.tvScanQr = null;
      postClickView.setOnClickListener(null);
      target.ivPost = null;
      target.rlTitleMain = null;
      target.tvNet = null;
      refreshClickView.setOnClickListener(null);
      target.ivRefresh = null;
      target.drawerLayout = null;
      headIconClickView.setOnClickListener(null);
      target.ivHeadIcon = null;
      target.tvNiceName = null;
      target.useListRecycler = null;
      target.rlBottom = null;
    }
  }
}
