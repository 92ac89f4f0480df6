/*
 * Holder of the text and links that SharingView shows and shares.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import java.net.URL;

public class ShareContent
{
    public String body;
    public String message;
    public String subject;

    public URL tweetUrl;
    public URL browserUrl;
}
