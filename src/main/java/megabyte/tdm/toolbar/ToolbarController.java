/*
 * Wraps one Toolbar to switch its visibility and to manage custom views on it. Each view added
 * here is also recorded in a list, so that clearCustomViews can remove just those views and leave
 * the toolbar's other children in place.
 */
package megabyte.tdm.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Toolbar相关显示隐藏操作等类
 */
public final class ToolbarController {
    private Toolbar toolbar;
    /**
     * Holds only the views added through this controller, in the order they were added.
     */
    private List<View> customViews;

    public ToolbarController(Toolbar toolbar) {
        this.customViews = new ArrayList<View>();
        this.toolbar = toolbar;
    }

    public final void show() {
        this.toolbar.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        this.toolbar.setVisibility(View.GONE);
    }

    public final void addCustomView(View view, Toolbar.LayoutParams layoutParams) {
        this.toolbar.addView(view, layoutParams);
        this.customViews.add(view);
    }

    public final void replaceCustomView(View view, Toolbar.LayoutParams layoutParams) {
        // Removing first stops the view from being added twice; it ends up as the toolbar's last
        // child, with the new layout params.
        removeCustomView(view);
        addCustomView(view, layoutParams);
    }

    public final void removeCustomView(View view) {
        this.toolbar.removeView(view);
        this.customViews.remove(view);
    }

    public final void clearCustomViews() {
        for (View view : this.customViews) {
            this.toolbar.removeView(view);
        }

        this.customViews.clear();
    }

    public final Context getContext() {
        return this.toolbar.getContext();
    }
}
