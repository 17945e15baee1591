package com.brinolix.http;

/**
 * Answer of an HttpSender call, delivered on the main thread after get/post has returned.
 *
 * @param <T> type of the envelope's data
 */
public abstract class CMJsonCallback<T> {

    /**
     * 服务器返回成功(code 0); t is the envelope's data and may be null.
     */
    public abstract void onSuccess(T t);

    /**
     * 服务器返回错误码; msg is the server's text for the user.
     */
    public abstract void onError(int code, String msg);

    /**
     * 网络、HTTP 或解析失败; code is the HTTP status, or -1 when there is none.
     */
    public abstract void onFail(int code, String msg);
}
