/*
 * Quick-launch panel that shows up to four apps from AppInit's list in a vertical grid, adds a
 * "more" entry when there are four or more, and offers a home button. The constructor inflates the
 * layout and binds views before building the adapter. The grid stays empty until loadApps is
 * called. Attaching to a window gives the grid focus, and clicking the home row opens the home
 * screen and finishes the app's activities.
 */
package com.belmemex.fenlabex.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tordevio.core.app.AppManager;
import com.tordevio.core.log.Logger;
import com.tordevio.core.util.ResourceUtils;
import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.adapter.AppListAdapter2;
import com.belmemex.fenlabex.tv.manager.AppInit;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoFrameLayout;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoScaleFrameLayout;
import com.belmemex.fenlabex.tv.widget.leanback.widget.VerticalGridView;
import com.brivotra.shadowsocks.entity.RspAppWall;
import com.brivotra.shadowsocks.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickStartView extends AutoFrameLayout {
    @BindView(R.id.gv_app)
    VerticalGridView gvApp;

    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.rl_home)
    AutoScaleFrameLayout rlHome;

    private AppListAdapter2 adapter;

    public QuickStartView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_quick_start, this);
        ButterKnife.bind(this);

        // The context is cast to Activity here, so building this view from any other context
        // throws ClassCastException.
        initAdapter(context);

    }

    private void initAdapter(Context context) {

        adapter = new AppListAdapter2((Activity) context);
        gvApp.setAdapter(adapter);
    }

    public void loadApps(){
        List<RspAppWall.Entity> apps = AppInit.getInstance().getAppList();
        // Example: 6 apps show 4 plus the "more" entry, for 5 in all; 3 apps show 3 and no extra
        // entry.
        int count = apps.size() >= 4 ? 4 : apps.size();
        // subList is a view of the shared list, so copying it keeps the added entry out of
        // AppInit's list.
        List<RspAppWall.Entity> newApps = new ArrayList<>(apps.subList(0, count));
        if(count == 4) {
            RspAppWall.Entity more = new RspAppWall.Entity();
            more.justStart = true;
            more.display_name = ResourceUtils.getString(R.string.more_app);
            more.icon_drawable = ResourceUtils.getDrawable(R.drawable.icon_more);
            // This package name and justStart mark the entry as the "more" item rather than an
            // installed app.
            more.package_name = "more_app";
            newApps.add(more);
        }
        adapter.setData(newApps);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup gvApp = this.gvApp;
        if (gvApp != null) {
            // Focus is requested only after attachment, since a view not yet in a window cannot
            // take focus.
            gvApp.requestFocus();
        }
    }

    @OnClick(R.id.rl_home)
    public void onViewClicked() {
        Logger.w("click go to Home....");
        Intent  i= new Intent("android.intent.action.MAIN");
        // NEW_TASK lets the home screen launch from its own task before finishAll closes the app's
        // activities.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory("android.intent.category.HOME");
        ActivityUtils.getActivity(this.getContext()).startActivity(i);
        AppManager.getInstance().finishAll();
    }
}
