/*
 * Static methods that mostly forward their method name and string argument to
 * UserDataManager.sendBroadcast, leaving the actual work to whatever receives that broadcast. A
 * second group records Adjust events, each picking one of two fixed tokens by
 * UserDataManager.isOne(); the purchase variants attach revenue parsed from a price string, in
 * KRW. evalJsMethod goes the other way: it builds a script call string and runs it on the
 * Cocos2d-x GL thread through Cocos2dxJavascriptJavaBridge.
 */
package com.raldanex;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class javascript {

    /**
     * info is ignored; the broadcast always carries "1" as its param.
     */
    public static void initedGameEngine(String info) {
        System.out.println("初始化gameegine成功");
        UserDataManager.getInstance().sendBroadcast("initedGameEngine", "1");
    }

    /**
     * 调起登录界面
     */
    public static void startLogin(String channel) {
        UserDataManager.getInstance().sendBroadcast("startLogin", channel);
    }

    /**
     * 上报用户
     */
    public static void uploadRole(String role_info) {

        // Broadcasts under the name "upload", not "uploadRole", so a receiver must match that
        // string.
        UserDataManager.getInstance().sendBroadcast("upload", role_info);
    }

    /**
     * 充值流程
     */
    public static void pay(String pay_info) {
        UserDataManager.getInstance().sendBroadcast("pay", pay_info);
    }

    /**
     * 进入游戏点击连接
     */
    public static void link(String info) {
        UserDataManager.getInstance().sendBroadcast("link", info);
    }

    /**
     * 显示提示
     */
    private static void showTip(String msg) {
        UserDataManager.getInstance().sendBroadcast("showTip", msg);
    }

    /**
     * sdk公告
     */
    public static void showNotice(String msg) {
        UserDataManager.getInstance().sendBroadcast("showNotice", msg);
    }

    /**
     * 进入游戏的客服中心
     */
    public static void openCustomer(String msg) {
        UserDataManager.getInstance().sendBroadcast("openCustomer", msg);
    }

    /**
     * js-->cocos --> 兑换码
     */
    public static void useCoupon(String msg) {
        UserDataManager.getInstance().sendBroadcast("useCoupon", msg);
    }

    /**
     * 游戏注销
     */
    public static void logout(String info) {
        UserDataManager.getInstance().sendBroadcast("logout", info);
    }


    /**
     * 账号注销
     */
    public static void accountLogout(String info) {
        UserDataManager.getInstance().sendBroadcast("accountLogout", info);
    }

    /**
     * 控制推送，参数以#拼接发送
     */
    public static void controlPush(String pushAble, String nightAble) {
        // For example, pushAble "1" and nightAble "0" are sent as the single param "1#0".
        UserDataManager.getInstance().sendBroadcast("controlPush", pushAble  + "#" + nightAble);
    }
    /**
     * 复制到剪贴板
     */
    public static void clipboard(String info) {
        UserDataManager.getInstance().sendBroadcast("clipboard", info);
    }

    public static void deleteAccount(String info) {
        Log.w("game_js", "deleteAccount");
        // info is ignored, and the param is always an empty string.
        UserDataManager.getInstance().sendBroadcast("deleteAccount", "");
    }


    public static void heroCalled(String info) {
        Log.w("adjust", "heroCalled-");
        // Every Adjust method below follows this pattern: the isOne() flag chooses which of two
        // fixed tokens is tracked.
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("7p5le0");
        } else {
            sendAdjustMsgWithToken("ddve8z");
        }
    }

    public static void checkPoint(String info) {
        Log.w("adjust", "checkPoint-" + info);
        // Only the checkpoint strings "7", "18", "20" and "35" are mapped; for example, "19" finds
        // no token and nothing is tracked.
        HashMap<String, String> map = new HashMap<String, String>();
        if (UserDataManager.getInstance().isOne()) {
            map.put("7" , "f68jbp");
            map.put("18" , "lwnfm5");
            map.put("20" , "dwc9ql");
            map.put("35" , "sdzi0f");
        } else {
            map.put("7" , "4mveyh");
            map.put("18" , "tyd8mh");
            map.put("20" , "kma4xw");
            map.put("35" , "6crtdo");
        }
        String key = map.get(info);
        if (key != null) {
            sendAdjustMsgWithToken(key);
        }
    }

    public static void divinationHero(String info) {
        Log.w("adjust", "divinationHero-");
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("rwyvq7");
        }else {
            sendAdjustMsgWithToken("gs57rt");
        }
    }


    public static void guideComplete(String info) {
        Log.w("adjust", "guideComplete-");
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("oijawa");
        }else {
            sendAdjustMsgWithToken("wlzk2r");
        }

    }

    public static void firstPVP(String info) {
        Log.w("adjust", "firstPVP-");
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustMsgWithToken("8wpi2k");
        }else {
            sendAdjustMsgWithToken("t2z2xq");
        }
    }

    public static void adjustBuy(String info, String price) {
        Log.w("adjust", "adjustBuy-" + info);
    }



    /**
     * adjust_ipa must be a JSON object with an optional "one" or "google" section that maps
     * purchase names to tokens; isOne() chooses the section. For example, with
     * {"google":{"gem1":"abc"}}, isOne false and info "gem1", the token "abc" is tracked with the
     * given price. A name missing from the section tracks that section's fixed fallback token
     * instead, and a missing section tracks nothing.
     */
    public static void adjustBuy(String info, String price, String adjust_ipa) {
        try {
            JSONObject jsonObject = new JSONObject(adjust_ipa);
            // Stays null on the fallback path, so the check below does not track a second event.
            String token = null;
            if(UserDataManager.getInstance().isOne()) {
                if(jsonObject.has("one")) {
                    JSONObject oneJson = jsonObject.getJSONObject("one");
                    List<?> keys = copyIterator(oneJson.keys());
                    if (!keys.contains(info)) {
                        sendAdjustIPAWithToken( "qbchjk", price);
                    }else {
                        token = oneJson.getString(info);
                    }
                }
            } else {
                if(jsonObject.has("google")) {
                    JSONObject oneJson = jsonObject.getJSONObject("google");
                    List<?> keys = copyIterator(oneJson.keys());

                    if(!keys.contains(info)) {
                        sendAdjustIPAWithToken( "9npn31", price);
                    } else {
                        token = oneJson.getString(info);
                    }

                }
            }

            if(token != null) {
                sendAdjustIPAWithToken(token, price);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like adjustBuy, but uses one fixed token per isOne() value for every purchase.
     */
    public static void firstBuy(String info, String price) {
        Log.w("adjust", "firstBuy-");
        if (UserDataManager.getInstance().isOne()) {
            sendAdjustIPAWithToken("tmrqvy", price);
        }else {
            sendAdjustIPAWithToken("rms73r", price);
        }
    }



    /**
     * 发起具体方法
     */
	public static void evalJsMethod(final String method_name, final String param_str){
        //定义一个js格式的字符串
        // The param stands between single quotes, so "a','b" passes two arguments.
        String jsStr = method_name + "('" + param_str + "');";
        // Empty params call the function with no arguments instead of passing ''.
        if(param_str.length() == 0) {
            jsStr = method_name + "();";
        }
        System.out.println("evalJsMethod---" + jsStr);
        // jsStr is reassigned above, so it is not effectively final; this final copy lets the
        // Runnable capture it.
        final String json_str1 = jsStr;

        // queueEvent returns at once; the script runs later on the GL thread, so this method never
        // sees the result.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                //通过Cocos2dxJavascriptJavaBridge这个类的evalString静态方法执行js代码
                int value = Cocos2dxJavascriptJavaBridge.evalString(json_str1);
                // The result of evalString is only printed.
                System.out.println("value---" + value);
            }
        });


	}



    private static  void sendAdjustMsgWithToken(String token) {
        System.out.print("token-->" + token );
        // Tracks an event with no revenue; the token is passed to Adjust unchanged.
        AdjustEvent adjustEvent = new AdjustEvent(token);
        Adjust.trackEvent(adjustEvent);

    }

    private static  void sendAdjustIPAWithToken(String token, String price) {
        System.out.print("token-->" + token  + "---price-->" + price);
        AdjustEvent adjustEvent = new AdjustEvent(token);
        // The price string is parsed with Double.parseDouble, so "1200" becomes 1200.0 KRW and a
        // non-numeric string throws.
        adjustEvent.setRevenue(Double.parseDouble(price), "KRW");
        Adjust.trackEvent(adjustEvent);

    }

    /**
     * 将迭代器中的元素复制到列表
     */
    public static <T> List<T> copyIterator(Iterator<T> iter) {
        // Empties the iterator it is given, so the caller cannot use that iterator again
        // afterwards.
        List<T> copy = new ArrayList<T>();
        while (iter.hasNext())
            copy.add(iter.next());
        return copy;
    }


    /**
     * 上报
     */
    public static void gameReportBuyInfos(String info) {
        Log.w("adjust", "gameReportBuyInfos-");
        // Unlike the other Adjust-logging methods, this one only forwards info as a broadcast and
        // tracks no Adjust event.
        UserDataManager.getInstance().sendBroadcast("gameReportBuyInfos", info);
    }
}
