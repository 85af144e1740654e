// Stand-in for TopOn's ATSplashAdExtraInfo, the details passed with a splash ad's dismissal; the
// placeholder ad has none.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
