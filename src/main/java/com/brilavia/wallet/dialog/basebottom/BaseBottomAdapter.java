/*
 * Binds each Item in the list to one row built from layout_bottom_item: convert copies the item's
 * text, drawable and id into that row's views.
 */
package com.brilavia.wallet.dialog.basebottom;

import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseBottomAdapter extends BaseQuickAdapter<BaseBottomAdapter.Item, BaseViewHolder> {

    public BaseBottomAdapter(List<Item> data) {
        super(R.layout.layout_bottom_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper
                .setText(R.id.textview, item.text)
                .setImageResource(R.id.imageview, item.drawableId)
                .setText(R.id.txt_select_id, String.valueOf(item.id));
    }

    /**
     * Plain mutable holder whose public fields are read directly by convert.
     */
    public static class Item {
        public int id;
        public int drawableId;
        public String text;

        public Item(int id, int drawableId, String text) {
            this.id = id;
            this.drawableId = drawableId;
            this.text = text;
        }
    }
}
