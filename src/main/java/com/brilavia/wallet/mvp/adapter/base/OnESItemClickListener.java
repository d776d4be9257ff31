/*
 * Routes each row event from BaseQuickAdapter's OnItemClickListener to one of the twelve
 * IESItemClick callbacks. The callback is picked by the kind of event (tap, long tap, child tap,
 * child long tap) and by whether the adapter is a select adapter in edit mode. For child events it
 * also depends on whether the row is a section header. Each handler first fetches the row with
 * adapter.getItem(position) and casts it and the adapter to K and T unchecked, so a wrong type
 * argument only fails with ClassCastException inside the receiver. The mode is read again on every
 * event, so switching edit mode needs no new listener.
 */
package com.brilavia.wallet.mvp.adapter.base;

import android.view.View;

import com.brilavia.base.adapter.BaseMulitSelectAdapter;
import com.brilavia.base.adapter.BaseSelectAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Row touch listener that hands each tap to the IESItemClick method of its kind: normal or edit
 * mode (the adapter's isEdit), and for child views of section headers (SectionEntity rows) the
 * header methods.
 *
 * @param <K> row type
 * @param <T> adapter type
 */
public class OnESItemClickListener<K, T> extends OnItemClickListener {

    /**
     * The single receiver for every routed event; it is set once in the constructor and never
     * replaced.
     */
    private final IESItemClick<K, T> mItemClick;

    public OnESItemClickListener(IESItemClick<K, T> itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Whole-row taps never consult isHeader, so a header row's own tap lands in onItemClick or
        // onItemEditClick like any other row.
        K item = (K) adapter.getItem(position);
        if (isEdit(adapter)) {
            mItemClick.onItemEditClick((T) adapter, view, position, item);
        } else {
            mItemClick.onItemClick((T) adapter, view, position, item);
        }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        K item = (K) adapter.getItem(position);
        if (isEdit(adapter)) {
            mItemClick.onItemEditLongClick((T) adapter, view, position, item);
        } else {
            mItemClick.onItemLongClick((T) adapter, view, position, item);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        K item = (K) adapter.getItem(position);
        boolean edit = isEdit(adapter);
        // isHeader is tested before the mode, so a header row never reaches onItemEditChildClick
        // or onItemChildClick; e.g. a child tap on a header in edit mode calls
        // onItemHeaderEditChildClick.
        if (isHeader(item)) {
            if (edit) {
                mItemClick.onItemHeaderEditChildClick((T) adapter, view, position, item);
            } else {
                mItemClick.onItemHeaderChildClick((T) adapter, view, position, item);
            }
        } else if (edit) {
            mItemClick.onItemEditChildClick((T) adapter, view, position, item);
        } else {
            mItemClick.onItemChildClick((T) adapter, view, position, item);
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Same routing as onItemChildClick, using the long-click variant of each of the four
        // methods.
        K item = (K) adapter.getItem(position);
        boolean edit = isEdit(adapter);
        if (isHeader(item)) {
            if (edit) {
                mItemClick.onItemHeaderEditChildLongClick((T) adapter, view, position, item);
            } else {
                mItemClick.onItemHeaderChildLongClick((T) adapter, view, position, item);
            }
        } else if (edit) {
            mItemClick.onItemEditChildLongClick((T) adapter, view, position, item);
        } else {
            mItemClick.onItemChildLongClick((T) adapter, view, position, item);
        }
    }

    /**
     * Only the select adapters have an edit mode.
     */
    private boolean isEdit(BaseQuickAdapter adapter) {
        // Any adapter that is neither select type, e.g. a plain BaseQuickAdapter, counts as normal
        // mode, so only the non-edit callbacks fire for it.
        if (adapter instanceof BaseSelectAdapter) {
            return ((BaseSelectAdapter) adapter).isEdit();
        }
        if (adapter instanceof BaseMulitSelectAdapter) {
            return ((BaseMulitSelectAdapter) adapter).isEdit();
        }
        return false;
    }

    /**
     * Section headers of a BaseSectionQuickAdapter; multi-type rows with a header flag go through
     * the normal methods, whose fragments handle the header themselves.
     */
    private boolean isHeader(K item) {
        // A null item, or one that is not a SectionEntity, fails the instanceof test and is
        // treated as an ordinary row.
        return item instanceof SectionEntity && ((SectionEntity) item).isHeader;
    }

    /**
     * Row callbacks: adapter, tapped view, adapter position and the row.
     */
    public interface IESItemClick<K, T> {
        /**
         * Receivers must implement all twelve methods, including those their screen never
         * triggers.
         */
        void onItemClick(T adapter, View view, int position, K item);

        void onItemLongClick(T adapter, View view, int position, K item);

        void onItemChildClick(T adapter, View view, int position, K item);

        void onItemChildLongClick(T adapter, View view, int position, K item);

        /**
         * The Edit variants fire only while isEdit returns true for the adapter.
         */
        void onItemEditClick(T adapter, View view, int position, K item);

        void onItemEditLongClick(T adapter, View view, int position, K item);

        void onItemEditChildClick(T adapter, View view, int position, K item);

        void onItemEditChildLongClick(T adapter, View view, int position, K item);

        /**
         * The Header variants fire only for child views of SectionEntity header rows, never for
         * whole-row taps.
         */
        void onItemHeaderChildClick(T adapter, View view, int position, K item);

        void onItemHeaderChildLongClick(T adapter, View view, int position, K item);

        void onItemHeaderEditChildClick(T adapter, View view, int position, K item);

        void onItemHeaderEditChildLongClick(T adapter, View view, int position, K item);
    }
}
