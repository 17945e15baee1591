/*
 * Reuses the logo-and-name binding unchanged for the certification page's selected brands.
 */
package com.brinolix.adapter;

import com.brinolix.model.BrandInfo;

import java.util.List;

/**
 * 二级网络认证页已选品牌的车标横向列表，与我的页面的车标列表相同，品牌变化时整个重建。
 */
public class RejiRZregisterCarlogAdapter extends MineCarlogAdapter {

    public RejiRZregisterCarlogAdapter(List<BrandInfo> datas) {
        super(datas);
    }
}
