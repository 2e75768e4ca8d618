/*
 * Binds saved accounts into list rows. The row at position 0 is handled on its own branch, and its
 * result decides whether the delete button shows on the other rows.
 */
package com.kk.library.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

/**
 * Row 0 sets isVisible, and later rows read it to show or hide their delete button. isVisible
 * starts null, so a later row bound before row 0 hides its delete button.
 */
public class KKAccountListAdapter extends BaseQuickAdapter<KKDataBean, BaseViewHolder> {
    //标识删除按钮是否显示
    public Boolean isVisible = null;
    /**
     * layoutResId is the row layout that the base adapter inflates for every item.
     */
    public KKAccountListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, KKDataBean item) {
        KLog.i("KKLoginStage", "getItemViewType" + helper.getLayoutPosition());
        // The position comes from getLayoutPosition, so only the view currently at the top takes
        // the row-0 branch.
        if (helper.getLayoutPosition() != 0) {
            // A recycled row (also row 0's, whose name may be hidden) shows no earlier name.
            helper.setText(KKR.id.tv_username, "");
            helper.getView(KKR.id.tv_username).setVisibility(View.VISIBLE);

            //兼容试玩账号和正常账号
            if (item.getIs_phone().equals("1")) {//如果是手机用户，判断phone为什么值显示
                // An empty phone falls back to the username. A missing phone field would throw
                // here, since equals is called on the value.
                if (!item.getPhone().equals("")) {
                    helper.setText(KKR.id.tv_username, item.getPhone());
                } else {
                    helper.setText(KKR.id.tv_username, item.getUsername());
                }
            }
            if (item.getIs_treg().equals("0") && item.getIs_phone().equals("0")) {//如果是普通用户，判断phone
                if (!item.getPhone().equals("")) {
                    helper.setText(KKR.id.tv_username, item.getPhone());
                } else {
                    helper.setText(KKR.id.tv_username, item.getUsername());
                }
            }


            // Boolean.TRUE.equals treats a null isVisible as false, so the button is hidden.
            if (Boolean.TRUE.equals(isVisible)) {
                helper.getView(KKR.id.iv_del).setVisibility(View.VISIBLE);
            } else {
                helper.getView(KKR.id.iv_del).setVisibility(View.GONE);
            }
        } else {//第一个静默
            // In this case row 0 hides both its name and its delete button, while later rows do
            // show delete. In the other case the reverse holds.
            if (item.getIs_treg().equals("1") && item.getIs_phone().equals("0")) {
                helper.getView(KKR.id.tv_username).setVisibility(View.GONE);
                helper.getView(KKR.id.iv_del).setVisibility(View.GONE);
                isVisible = true;
            } else {
                // Same phone-or-username choice as the later rows, but applied here regardless of
                // the is_treg and is_phone values.
                if (!item.getPhone().equals("")) {
                    helper.setText(KKR.id.tv_username, item.getPhone());
                } else {
                    helper.setText(KKR.id.tv_username, item.getUsername());
                }
                helper.getView(KKR.id.tv_username).setVisibility(View.VISIBLE);
                helper.getView(KKR.id.iv_del).setVisibility(View.VISIBLE);
                isVisible = false;
            }

        }
    }


}
