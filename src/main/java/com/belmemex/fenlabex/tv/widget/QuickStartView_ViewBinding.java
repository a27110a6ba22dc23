/*
 * Connects QuickStartView's grid, home label and home row to views found under a source view, and
 * routes clicks on the home row to onViewClicked through a debouncing listener. unbind undoes all
 * of this and may run only once.
 */
package com.belmemex.fenlabex.tv.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmemex.fenlabex.tv.R;
import com.belmemex.fenlabex.tv.widget.autolayout.AutoScaleFrameLayout;
import com.belmemex.fenlabex.tv.widget.leanback.widget.VerticalGridView;

public class QuickStartView_ViewBinding implements Unbinder {
    private QuickStartView target;

    private View rlHomeView;

    @UiThread
    public QuickStartView_ViewBinding(QuickStartView target) {
        // QuickStartView is its own root view, so it serves as both target and source.
        this(target, target);
    }

    @UiThread
    public QuickStartView_ViewBinding(final QuickStartView target, View source) {
        this.target = target;

        target.gvApp = Utils.f(source, R.id.gv_app, "field 'gvApp'", VerticalGridView.class);
        target.tvHome = Utils.f(source, R.id.tv_home, "field 'tvHome'", TextView.class);
        // The home row is required because it carries both a field and the click handler.
        View view = Utils.findRequiredView(source, R.id.rl_home, "field 'rlHome' and method 'onViewClicked'");
        target.rlHome = Utils.c(view, R.id.rl_home, "field 'rlHome'", AutoScaleFrameLayout.class);
        rlHomeView = view;
        // The debouncing listener ignores quick repeat clicks, so the home intent is not fired
        // several times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickStartView target = this.target;
        // A second unbind throws instead of silently clearing bindings that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.gvApp = null;
        target.tvHome = null;
        target.rlHome = null;

        // Removing the listener drops the last reference this binding's click handler holds to the
        // target view.
        rlHomeView.setOnClickListener(null);
        rlHomeView = null;
    }
}
