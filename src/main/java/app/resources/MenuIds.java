/*
 * Exposes the webview menu resource id copied from the generated R class.
 */
package app.resources;

import com.vttm.keeng.R;

public final class MenuIds {

    public static final int menu_webview;
    
    static {
        menu_webview = R.menu.menu_webview;
    }

}
