/*
 * Binds each CountDownBean to a row of a countdown choice list, showing "不开启" when its time is 0
 * and the minutes otherwise, plus a radio button whose checked state mirrors the bean's select
 * flag; this adapter only reads that flag and never changes it.
 */
package com.lanrivo.sdos.countdown;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrivo.sdos.R;

import java.util.List;

public class Adapter extends BaseQuickAdapter<CountDownBean,BaseViewHolder>{
    public Adapter(int id, List<CountDownBean> data) {
        super(id, data);
        // Registers the radio button so that its taps reach the child-click listener.
        addChildClickViewIds(R.id.butSelect);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CountDownBean countDownBean) {
        View view = baseViewHolder.getView(R.id.rela);
        // Resolves the theme's selectableItemBackground resource on every bind; getResourceId
        // falls back to 0 when the attribute is absent.
        int[] mAttrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = getContext().obtainStyledAttributes(mAttrs);
        int background_id = typedArray.getResourceId(0, 0);
        view.setBackgroundResource(background_id);
        int time = countDownBean.getTime();
        // A time of 0 means off; for example, 30 gives "30分钟".
        if(time==0){
            baseViewHolder.setText(R.id.tvText,"不开启");
        }else {
            baseViewHolder.setText(R.id.tvText,time+"分钟");
        }
        RadioButton radioButton = (RadioButton) baseViewHolder.getView(R.id.butSelect);
        radioButton.setChecked(countDownBean.isSelect());
    }

}
