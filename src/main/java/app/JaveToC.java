/*
 * Each public static method forwards one platform event to one Lua global function through
 * Cocos2dxLuaJavaBridge, always passing a single string argument. The only shared state is the
 * static LuaOcUtil.g_luaok flag, checked first in every method; while it is false the method
 * returns at once and that event never reaches Lua. Payloads take one of three forms: the caller's
 * string passed through unchanged, an empty string for events with no data, or a JSON object built
 * from the arguments. If building the JSON throws, the stack trace is printed and Lua is not
 * called.
 */
package app;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

// Forwards Java-side events to Lua global functions once the Lua side is ready.
public class JaveToC{
   /**
    * Sends the status under the key "result", so a status of 1 reaches Lua as {"result":1}.
    */
   public static void payCallback(int status){
      // Leaving out this guard would let the bridge call into Lua before LuaOcUtil marks it ready.
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
         jsonObj.put("result",status);
      }catch(JSONException e){
         e.printStackTrace();
         // The early return keeps Lua from receiving a partial object.
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_payCallback",jsonObj.toString());
   }
   /**
    * Carries no data, so Lua receives an empty string.
    */
   public static void shareSuccess(){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
       Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_shareSuccess","");
   }
   /**
    * The login result string is handed over unchanged, so any parsing is left to the Lua function.
    */
   public static void wxloginCallback(String ret){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_wxloginCallback",ret);
   }
   public static void xlloginCallback(String ret){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_xlloginCallback",ret);
   }
   public static void mwloginCallback(String ret){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      // The Lua global is named G_MWloginCallback, not a name derived from this method, so the Lua
      // side must define exactly that name.
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_MWloginCallback",ret);
   }
   /**
    * Packs three integers under the keys "ret", "faceid" and "customid", for example
    * {"ret":0,"faceid":5,"customid":2}.
    */
   public static void CustomFaceCallback(int ret,int faceId,int customId){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
         jsonObj.put("ret",ret);
         jsonObj.put("faceid",faceId);
         jsonObj.put("customid",customId);
      }catch(JSONException e){
         e.printStackTrace();
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_CustomFaceCallback",jsonObj.toString());
   }
   /**
    * The room key goes under "key", next to the numeric "serverid", "tableid" and "chairid"
    * entries.
    */
   public static void SaveInviteData(int serverid,int tableid,int chairid,String roomKey){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
          jsonObj.put("serverid",serverid);
         jsonObj.put("tableid",tableid);
         jsonObj.put("chairid",chairid);
         jsonObj.put("key",roomKey);
      }catch(JSONException e){
         e.printStackTrace();
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_SaveInviteData",jsonObj.toString());
   }
   public static void copyRoomNumCallBack(String roomNum){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_copyRoomNumCallBack",roomNum);
   }
   /**
    * Completion and close are two separate Lua functions, so Lua can tell a finished video from
    * one that was only closed.
    */
   public static void CSJrewardVideoComplete(){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_CSJrewardVideoComplete","");
   }
   public static void CSJrewardVideoClose(){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_CSJrewardVideoClose","");
   }
   /**
    * The CSJ splash and the two TopOn methods below send the same {"code":n} shape and differ only
    * in the Lua function they call.
    */
   public static void CSJSplashAdCallBack(int code){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
         jsonObj.put("code",code);
      }catch(JSONException e){
         e.printStackTrace();
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_CSJSplashAdCallBack",jsonObj.toString());
   }
   public static void TopOnSplashAdCallBack(int code){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
         jsonObj.put("code",code);
      }catch(JSONException e){
         e.printStackTrace();
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_TopOnSplashAdCallBack",jsonObj.toString());
   }
   public static void TopOnBannerAdCallBack(int code){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
         jsonObj.put("code",code);
      }catch(JSONException e){
         e.printStackTrace();
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_TopOnBannerAdCallBack",jsonObj.toString());
   }
   /**
    * Adds the caller's info string beside the code, so code 3 with info "x" reaches Lua as
    * {"code":3,"info":"x"}.
    */
   public static void TopOnRewardVideoAdCallBack(int code,String info){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      JSONObject jsonObj=new JSONObject();
      try{
         jsonObj.put("code",code);
         jsonObj.put("info",info);
      }catch(JSONException e){
         e.printStackTrace();
         return;
      }
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_TopOnRewardVideoAdCallBack",jsonObj.toString());
   }
   public static void onDeniedPremissionCallBack(String permItems){
      if(LuaOcUtil.g_luaok==false){
        return;
      }
      // The string given in permItems reaches Lua unchanged, so the Lua function must match the
      // format the caller uses.
      Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_DeniedPremissionCallBack",permItems);
   }
}
