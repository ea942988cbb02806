/*
 * Checks the application object Robolectric builds from the manifest: the image loader is
 * initialised, and once preferences are set, a location fix delivered through the location proxy
 * updates the province, region and last address.
 */
package com.dallavo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void createdFromTheManifestItSetsUpImagesAndFollowsTheLocation() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());

        // the start hands the preferences over before the first fix is used
        app.setPreferences(app.getSharedPreferences("config", Context.MODE_PRIVATE));
        // The fix's province carries a trailing character that both the province and the region
        // drop, while the full address string is kept unchanged.
        LocationManagerProxy.deliver(new AMapLocation(39.9, 116.4, "河北省", "石家庄市", "河北省石家庄市"));
        assertEquals("河北", app.getProvince());
        assertEquals("河北", app.getRegion());
        assertEquals("河北省石家庄市", Application.lastAddress);
    }
}
