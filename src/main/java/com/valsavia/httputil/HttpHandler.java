/*
 * Routes messages by their what code to hooks that subclasses override: 0 logs and calls start, 1
 * casts obj to an Exception, prints and logs it and calls failed with its message, and 2 casts obj
 * to the result String, logs it and calls succeed. After the switch, each message, including other
 * codes, is also passed to otherHandleMessage.
 */
package com.valsavia.httputil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class HttpHandler extends Handler {

    /**
     * Only used for its class's simple name, which becomes the log tag.
     */
    private Context context;

    public HttpHandler(Context context){
        this.context = context;
    }

    protected void start(){}
    protected void succeed(String result){}
    protected void failed(String result){}

    protected void otherHandleMessage(Message msg){}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            default:
                break;
            case 0:
                Log.d(context.getClass().getSimpleName(), "开始获取数据");
                start();
                break;
            case 1:
                Exception e = (Exception) msg.obj;
                e.printStackTrace();
                Log.e(context.getClass().getSimpleName(), "连接失败"+e.getMessage());
                failed(e.getMessage());
                break;
            case 2:
                String result = (String) msg.obj;
                Log.d(context.getClass().getSimpleName(), "请求返回" + result);
                succeed(result);
                break;
        }
        otherHandleMessage(msg);

    }
}
