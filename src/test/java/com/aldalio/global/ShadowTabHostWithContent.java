package com.aldalio.global;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: its TabHost keeps the tab specs but runs no tab
 * content. This shadow does what the platform's TabHost and LocalActivityManager do for a tab
 * whose content is an intent: the first added tab becomes current, each tab's activity is run
 * (through Robolectric) when its tab is first shown, its window's view goes into the tab content,
 * and the activity of the tab left is paused. Registered in robolectric.properties, with
 * {@link OwnTabHost}.
 */
@Implements(TabHost.class)
public class ShadowTabHostWithContent extends ShadowTabHost {

    @RealObject
    private TabHost host;

    private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
    private String shown;

    @Override
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        if (shown == null) {
            setCurrentTab(0);
        }
    }

    @Override
    @Implementation
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        TabHost.TabSpec spec = getCurrentTabSpec();
        Intent intent = spec == null ? null : ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        if (intent == null || spec.getTag().equals(shown)) {
            return;
        }
        ActivityController<? extends Activity> left = shown == null ? null : tabs.get(shown);
        if (left != null) {
            left.pause();
            left.get().getWindow().getDecorView().setVisibility(View.GONE);
        }
        ActivityController<? extends Activity> c = tabs.get(spec.getTag());
        if (c == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            tabs.put(spec.getTag(), c);
            ViewGroup content = host.findViewById(android.R.id.tabcontent);
            content.addView(c.get().getWindow().getDecorView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            c.resume();
        }
        c.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        shown = spec.getTag();
    }

    @Override
    @Implementation
    protected void setCurrentTabByTag(String tag) {
        super.setCurrentTabByTag(tag);
        setCurrentTab(getCurrentTab());
    }

    /** Ends the tabs' activities, as the platform does when the TabActivity is destroyed. */
    public void closeTabs() {
        for (ActivityController<? extends Activity> c : tabs.values()) {
            c.pause().stop().destroy();
        }
        tabs.clear();
        shown = null;
    }

    /** The activity of a tab, once it has been shown. */
    public Activity getTabActivity(String tag) {
        ActivityController<? extends Activity> c = tabs.get(tag);
        return c == null ? null : c.get();
    }

    /** Robolectric's TabActivity hands out a TabHost of its own; the platform's finds the layout's. */
    @Implements(TabActivity.class)
    public static class OwnTabHost extends ShadowTabActivity {

        @RealObject
        private TabActivity activity;

        @Override
        @Implementation
        protected TabHost getTabHost() {
            TabHost host = activity.findViewById(android.R.id.tabhost);
            return host != null ? host : super.getTabHost();
        }
    }
}
