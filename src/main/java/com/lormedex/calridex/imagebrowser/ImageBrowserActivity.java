package com.lormedex.calridex.imagebrowser;

import androidx.fragment.app.FragmentActivity;

/** Shows pictures full screen (extras image_url, init_show_position) (shortest form; the page itself comes with its issue). */
public class ImageBrowserActivity extends FragmentActivity {
}
