/*
 * Base for fixed, non-cancelable dialogs. The constructor sets the layout from layId, then calls
 * initView, addListener and initData in that order. Subclasses supply those four methods and may
 * override onClick.
 */
package com.kk.library.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.kk.library.interf.KKCallBack;
import com.kk.library.utils.KKR;

public abstract class KKSimpleDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public KKCallBack callback;

    public KKSimpleDialog(Context context) {
        this(context, KKR.style.ThemeDialogCustom);
    }

    public KKSimpleDialog(Context context, int style) {
        super(context, style);
        mContext=context;
        // Subclass overrides run from this superclass constructor, before the subclass's own field
        // initializers, so those fields are still unset here.
        setContentView(layId());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        addListener();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void addListener();

    public abstract int layId();

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns this so the callback can be chained onto construction.
     */
    public KKSimpleDialog setCallback(KKCallBack callback){
        this.callback=callback;
        return this;
    }
}
