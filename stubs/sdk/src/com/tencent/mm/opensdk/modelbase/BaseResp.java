// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseResp (payment).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
