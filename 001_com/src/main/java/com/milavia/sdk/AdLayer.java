package com.milavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.internal.api.PidLoader;

/**
 * 广告层抽象类
 */
public abstract class AdLayer {

    /**
     * 加载广告的方法
     *
     * @param activity       activity
     * @param slot           业务参数
     * @param currentEcpm    需要超过的 ecpm
     * @param sessionType    加载所属的 session type
     */
    public abstract void load(Context activity, FunAdSlot slot, double currentEcpm, int sessionType);

    /**
     * 播放广告的方法
     *
     * @param context   activity
     * @param container 播放 view
     * @param scene     场景
     * @param listener  回调监听
     * @return 是否播放成功
     */
    public abstract boolean show(Activity context, ViewGroup container, String scene, FunAdInteractionListener listener);

    /**
     * 获取广告适配器的方法
     *
     * @return 广告适配器
     */
    public abstract PidLoader getLoader();

    /**
     * 获取广告返回的价格 ecpm
     *
     * @return 返回的价格
     */
    public abstract double getPrice();

    /**
     * 基础价格
     *
     * @return 价格
     */
    public abstract double getBasePrice();

    /**
     * 最高一层是否有加载到广告
     *
     * @return 最高一层是否有加载到广告
     */
    public abstract boolean hasMaxLoader();

    /**
     * 是否有加载到广告
     *
     * @return 是否有加载到广告
     */
    public abstract boolean hasLoader();

}
