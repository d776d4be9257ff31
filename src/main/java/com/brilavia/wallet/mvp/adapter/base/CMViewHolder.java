/*
 * Extends the list library's view holder with two static RecyclerView helpers: one finds the
 * holder of a currently visible item by adapter position, the other zeroes all item animation
 * durations. Both act on the RecyclerView passed in and keep no state.
 */
package com.brilavia.wallet.mvp.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.library.base.util.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;

public class CMViewHolder extends BaseViewHolder {
    public CMViewHolder(View view) {
        super(view);
    }
    /**
     * 通过当前可见列表项的position去获取它们对应的ViewHolder
     * @param recy recycleview
     * @param currentPosition 当前一项的position
     */
    public static CMViewHolder getViewHolder(RecyclerView recy, int currentPosition){
        try{
            // The offset maps an adapter position to a child index; with first visible position 10
            // and currentPosition 13 it is 3, the fourth attached child. The cast requires a
            // LinearLayoutManager, and a ClassCastException from another manager lands in the
            // catch and yields null.
            int parentPosition=currentPosition-((LinearLayoutManager)recy.getLayoutManager()).findFirstVisibleItemPosition();
            // A negative offset means the item lies above the visible range, so null is returned.
            if(parentPosition>=0){
                View view=recy.getChildAt(parentPosition);
                if(recy.getChildViewHolder(view)!=null){
                    // The cast assumes the adapter creates CMViewHolder instances; any other
                    // holder type throws and ends in the catch.
                    return (CMViewHolder) recy.getChildViewHolder(view);
                }
            }
        }catch (Exception e){
            LogUtils.e(e.toString());
        }
        return null;

    }
    /**
     * 将RecyclerView默认动画的时长都设为0，使动画无效。
     */
    public static void closeDefaultAnimator(RecyclerView recyclerView){
        // getItemAnimator must be non-null here, so a RecyclerView whose animator was removed
        // throws; the animator stays installed with all four durations at 0.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
    }
}
