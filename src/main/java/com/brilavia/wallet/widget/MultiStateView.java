/*
 * Switches between the content and three state views by visibility alone: every view stays a
 * child, and refresh() makes at most one of them visible, chosen from mViewState and mShowEmpty.
 * State views come from default layouts the first time a state is set or the empty view is edited,
 * or are supplied through setViewForState. addViewClick binds only to the state views that exist
 * at the time of the call.
 */
package com.brilavia.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalio.global.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows one of four states over the same area: the content (the view placed inside it in the
 * layout), a loading spinner, an empty view or an error view. The last three have default views
 * and can be replaced per state.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY, ERROR
    }

    private View mContentView;
    private final Map<ViewState, View> mStateViews = new EnumMap<>(ViewState.class);
    /**
     * Starts at CONTENT, so the content shows until another state is set.
     */
    private ViewState mViewState = ViewState.CONTENT;
    /**
     * false keeps the content showing where the empty view would be.
     */
    private boolean mShowEmpty = true;
    private OnClickListener mListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child from the XML becomes the content; any further children are left
        // alone by refresh.
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        // CONTENT needs no default because it is the inflated child; each other state gets its
        // default layout the first time it is requested and keeps it from then on.
        if (state != ViewState.CONTENT && !mStateViews.containsKey(state)) {
            setViewForState(defaultLayout(state), state, false);
        }
        refresh();
    }

    public void setViewForState(View view, ViewState state) {
        setViewForState(view, state, false);
    }

    public void setViewForState(int layoutRes, ViewState state) {
        setViewForState(layoutRes, state, false);
    }

    public void setViewForState(int layoutRes, ViewState state, boolean switchToState) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setViewForState(view, state, switchToState);
    }

    /**
     * Replaces the view of a state; CONTENT replaces the content view. switchToState also shows
     * that state.
     */
    public void setViewForState(View view, ViewState state, boolean switchToState) {
        // The old view is removed first, so replacing a state never leaves two views for one state
        // as children.
        View old = state == ViewState.CONTENT ? mContentView : mStateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        if (state == ViewState.CONTENT) {
            mContentView = view;
        } else {
            mStateViews.put(state, view);
        }
        // A view without layout params fills the whole frame; an inflated view keeps the params
        // that inflate(layoutRes, this, false) gave it.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(view);
        if (switchToState) {
            // Without switchToState the current state stays, and refresh hides the new view unless
            // its state is the one shown.
            mViewState = state;
        }
        refresh();
    }

    public void setEmptyViewImg(int drawableId) {
        // This creates the default empty view if none exists yet; if a custom empty layout lacks
        // this id, nothing changes.
        ImageView image = emptyView().findViewById(R.id.img_state_empty);
        if (image != null) {
            image.setImageResource(drawableId);
        }
    }

    public void setEmptyViewContent(String text) {
        TextView content = emptyView().findViewById(R.id.txt_state_empty);
        if (content != null) {
            content.setText(text);
        }
    }

    /**
     * This only affects what is displayed: mViewState stays EMPTY, so a later showEmpty(true)
     * brings the empty view back.
     */
    public void showEmpty(boolean show) {
        mShowEmpty = show;
        refresh();
    }

    /**
     * Receives taps on the views registered with addViewClick.
     */
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Forwards taps on the view with this id, in any state view, to the listener.
     */
    public void addViewClick(int id) {
        // Only the current state views are bound, so a view created later, such as a default made
        // by a later setViewState, gets no click forwarding.
        for (View stateView : mStateViews.values()) {
            View target = stateView.findViewById(id);
            if (target != null) {
                // mListener is read at tap time, so setListener may be called before or after
                // addViewClick.
                target.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                });
            }
        }
    }

    private View emptyView() {
        if (!mStateViews.containsKey(ViewState.EMPTY)) {
            setViewForState(defaultLayout(ViewState.EMPTY), ViewState.EMPTY, false);
        }
        return mStateViews.get(ViewState.EMPTY);
    }

    private int defaultLayout(ViewState state) {
        switch (state) {
            case LOADING:
                return R.layout.view_state_loading;
            case ERROR:
                return R.layout.view_state_error;
            default:
                // EMPTY and any state without its own case fall through to the empty layout.
                return R.layout.view_state_empty;
        }
    }

    private void refresh() {
        // Example: with state EMPTY and showEmpty(false), the content stays visible and every
        // state view is GONE.
        ViewState shown = mViewState == ViewState.EMPTY && !mShowEmpty ? ViewState.CONTENT : mViewState;
        if (mContentView != null) {
            mContentView.setVisibility(shown == ViewState.CONTENT ? VISIBLE : GONE);
        }
        for (Map.Entry<ViewState, View> entry : mStateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == shown ? VISIBLE : GONE);
        }
    }
}
