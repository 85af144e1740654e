// Stand-in for the Cocos2d-x engine's Lua-Java bridge: there is no Lua VM here, so each call of a Lua
// global is logged under the tag "lua", which shows what reached Lua.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("lua", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
