/* Stand-in for Facebook Audience Network's Ad (not served by the registry; there is no ad network
 * here, so no ad ever loads). */
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
