/*
 * Navigation handler carrying a share URL, plain body and HTML body, plus a share style that is
 * fixed at construction.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class ShareHandler extends NavigationHandler
{
    @Expose
    public String url;
    @Expose
    public String body;
    @Expose
    public String htmlBody;

    public enum ShareStyle
    {
        DEFAULT_SHARE,
        HTML_SHARE
    };

    private ShareStyle style;

    public ShareHandler(ShareStyle style)
    {
        super();
        this.style = style;
    }

    public ShareStyle getStyle()
    {
        return this.style;
    }
}
