/* Stand-in for Facebook Audience Network's NativeBannerAdView (not served by the registry): as no
 * native banner ever loads, render gives an empty view. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {

    public enum Type {
        HEIGHT_50, HEIGHT_100, HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type,
                              NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
