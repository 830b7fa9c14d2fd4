/*
 * Binds each CatalogModel to one list row: its name, a two-digit turn number, a live or video icon
 * and a free or paid label, with the name colored by whether that item is playing. The context
 * passed to the constructor is kept only to look up colors from resources.
 */
package com.QuareTo.youquedu.Live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuareTo.youquedu.Live.model.CatalogModel;
import com.QuareTo.youquedu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CatalogQuickAdapter extends BaseQuickAdapter<CatalogModel,BaseViewHolder> {
    private Context context;
    public CatalogQuickAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogModel item) {
        TextView tv_desc = helper.getView(R.id.tv_desc);
        tv_desc.setText(item.getCoursemname());
        if(item.isPlaying()){
            tv_desc.setTextColor(context.getResources().getColor(R.color.colorOrange_FF9900));
        }else{
            tv_desc.setTextColor(context.getResources().getColor(R.color.colorBlack_000000));

        }
        TextView tv_serial_number = helper.getView(R.id.tv_serial_number);
        // Turns below 10 get a leading 0, so 3 shows as "03" while 12 stays "12".
        tv_serial_number.setText((item.getTurn()>=10?"":"0")+item.getTurn()+"");
        ImageView iv_live_or_mod = helper.getView(R.id.iv_live_or_mod);
        // Only coursetype 1 picks pic_live; every other value, including the default 0, picks
        // pic_video.
        if(item.getCoursetype()==1){
            iv_live_or_mod.setImageResource(R.drawable.pic_live);
        }else{
            iv_live_or_mod.setImageResource(R.drawable.pic_video);

        }
        TextView tv_need_free = helper.getView(R.id.tv_need_free);
        if(item.getTestlisten()==1){
            tv_need_free.setText("免费");
        }else{
            tv_need_free.setText("收费");

        }
    }
}
