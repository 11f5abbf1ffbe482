/*
 * Shares a ShareEntity through ShareContent and inspects what the Umeng ShareAction recorded for
 * it. An entity with nothing set falls back to the app's help page, the app name as title, a
 * greeting built from that name, and the logo as thumbnail. An entity carrying a Bitmap shares
 * that picture and no web page. Each test also checks the platform code that toPlatformCode gives
 * the target.
 */
package com.zenlemex.chatapp.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;

import com.gj.basemodule.danmu.ShareEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yujianba.jiaoyou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.zenlemex.core.util.AppUtils;

/** Sharing through Umeng: the defaults an empty entity gets, and a picture before the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareContentTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShareAction keeps what was shared across tests, so it is cleared here to make get(0)
        // below this test's item.
        ShareAction.clearSharedItems();
    }

    @Test
    public void anEmptyEntitySharesTheAppPageWithItsLogo() {
        new ShareContent(new ShareEntity()).share(activity, SHARE_MEDIA.WEIXIN_CIRCLE);

        ShareAction.SharedItem item = ShareAction.getSharedItems().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, item.platform);
        // The default page share carries no separate image; the logo goes in as the web thumbnail
        // instead.
        assertNull(item.image);
        assertEquals("http://www.app.example/help/app", item.web.toUrl());
        String app = AppUtils.getString(R.string.app_name);
        assertEquals(app, item.web.getTitle());
        // The description is the app name followed by a fixed greeting.
        assertEquals(app + "期待您的光顾", item.web.getDescription());
        assertEquals(com.yanzhenjie.album.R.drawable.icon_logo, item.web.getThumbImage().getSource());
        // WEIXIN_CIRCLE maps to platform code 2.
        assertEquals(2, ShareUtilsKt.toPlatformCode(item.platform));
    }

    @Test
    public void aPictureIsSharedInsteadOfThePage() {
        ShareEntity entity = new ShareEntity();
        entity.setUrl("http://example.test/post/1");
        entity.setThumbUrl("http://example.test/t.jpg");
        // A 4×4 bitmap is enough, because only its identity is checked below; the URL and
        // thumbnail set above are not shared once an image is present.
        entity.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        new ShareContent(entity).share(activity, SHARE_MEDIA.QQ);

        ShareAction.SharedItem item = ShareAction.getSharedItems().get(0);
        assertSame(entity.getImage(), item.image.getSource());
        assertNull(item.web);
        // No web page is shared, and QQ maps to platform code 4.
        assertEquals(4, ShareUtilsKt.toPlatformCode(item.platform));
    }
}
