/*
 * Parses the media detail XML into a MediaDetailHandler. It wires android.sax listeners to
 * elements under data and content, runs one synchronous parse, and then moves the collected
 * results onto the handler. Listeners write either straight into the handler or into local
 * collectors: an ImageUrlStore, a MediaSet with one pending MediaItem, a ShareContent and two
 * reusable NavigationItems. The button listeners also share the handlerName and handlerLink
 * fields. After parsing, images and media are attached only if something was found, and the
 * pending item's downloadable flag is narrowed before the item joins the set.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.share.ShareParser;

import java.net.URL;

/**
 * MediaDetailParser Parses XML in the format for the detail items.
 */
public class MediaDetailParser implements FeedParser
{
    /**
     * Passed by the text listeners in this package to StringUtils as their log tag when they clean
     * text or build URLs.
     */
    public static final String TAG = "MediaDetailParser";

    /**
     * Handler name and link of the button currently being parsed, shared by the pre and post
     * button listeners. The android tags assign these fields outright, while the plain link tags
     * and the post button's plain handler tag only fill a still-null field. The android value
     * therefore wins whichever order the tags arrive in. Each button's end listener resets both
     * fields to null.
     */
    String handlerName = null;
    String handlerLink = null;


    /**
     * Description Parses the XML for the MediaDetail Dynamic View.
     *
     * @param stringCache The XML data
     * @param stub    The MediaDetailHandler that receives the parsed data
     */
    @Override
    public void parse(String stringCache, ActionHandler stub)
    {
        // The cast expects a MediaDetailHandler. Any other ActionHandler throws ClassCastException
        // here, before any parsing starts.
        MediaDetailHandler mediaDetailHandler = (MediaDetailHandler) stub;

        final MediaDetailHandler handler = mediaDetailHandler;
        ShareContent content = new ShareContent();
        // One NavigationItem per button group is reused for every button in that group. The end
        // listeners store a copy and then reset the shared item.
        final NavigationItem preButtonItem = new NavigationItem(true);
        final NavigationItem postButtonItem = new NavigationItem(true);
        // Collects image URLs by device class and kind. It is handed to the handler only if it
        // ends up with entries.
        final ImageUrlStore imageSet = new ImageUrlStore();
        MediaSet mediaSet = new MediaSet();
        // The single pending audio item, filled by the link, downloadable, audio, duration and
        // sapid listeners. It is added to mediaSet after parsing, and only if it received a URL.
        MediaSet.MediaItem mediaItem = mediaSet.CreateMediaItem();

        RootElement root = new RootElement("data");
        Element header = root.getChild("header");
        // content is the only required child, so parsing fails if it is absent. The other children
        // are optional, and their listeners simply never fire.
        Element contentElement = root.requireChild("content");
        Element shareTag = contentElement.getChild("sharing");
        Element preButtons = contentElement.getChild("prebuttons");
        Element preBtn = preButtons.getChild("button");
        Element postButtons = contentElement.getChild("postbuttons");
        Element postBtn = postButtons.getChild("button");
        Element audio = contentElement.getChild("audiomedia");
        Element audioGroup = audio.getChild("audiogroup");
        Element audioItem = audioGroup.getChild("audio");

        // ShareParser registers its own listeners on content, so handler.sharingData is filled
        // during the same parse.
        ShareParser.parseActionSheet(contentElement, handler.sharingData);

        // Both this link and the content/audio element write the same mediaItem URL, so whichever
        // of them ends later in the document wins.
        audioItem.getChild("link").setEndTextElementListener(new MediaLinkListener(this, mediaItem));
        audioItem.getChild("downloadable").setEndTextElementListener(new DownloadableTextListener(this, mediaItem));
        header.getChild("title").setEndTextElementListener(new HeaderTitleTextListener(this, handler));
        contentElement.getChild("title").setEndTextElementListener(new MediaTitleListener(this, handler));
        contentElement.getChild("subtitle").setEndTextElementListener(new MediaSubtitleListener(this, handler));
        contentElement.getChild("description").setEndTextElementListener(new MediaDescriptionListener(this, handler));
        contentElement.getChild("image").setEndTextElementListener(new ImageListener(this, imageSet));
        // Namespaced variants of image, posterimage and albumart go into separate device classes
        // in the same store. This lets one document carry several sizes of each image.
        contentElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new DoubleImageListener(this, imageSet));
        contentElement.getChild("posterimage").setEndTextElementListener(new PosterImageListener(this, imageSet));
        contentElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "posterimage").setEndTextElementListener(new DoublePosterImageListener(this, imageSet));
        contentElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "posterimage").setEndTextElementListener(new IpadPosterImageListener(this, imageSet));
        contentElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "posterimage").setEndTextElementListener(new IpadDoublePosterImageListener(this, imageSet));
        Element alternateRowsTag = contentElement.getChild("alternativerows");
        Element alternateRow = alternateRowsTag.getChild("row");
        alternateRow.setEndTextElementListener(new AlternativeRowListener(this, handler));
        contentElement.getChild("audio").setEndTextElementListener(new AudioUrlListener(this, mediaItem));
        contentElement.getChild("albumart").setEndTextElementListener(new AlbumArtListener(this, imageSet));
        contentElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "albumart").setEndTextElementListener(new AlbumArtTextListener(this, imageSet));
        contentElement.getChild("duration").setEndTextElementListener(new DurationTextListener(this, mediaItem));
        contentElement.getChild("sapid").setEndTextElementListener(new SapIdTextListener(this, mediaItem, handler));
        contentElement.getChild("video").setEndTextElementListener(new VideoUrlTextListener(this, handler));
        // These three listeners receive mediaSet itself, unlike the audio listeners above, which
        // fill the single pending item.
        contentElement.getChild("rtsp").setEndTextElementListener(new RtspItemTextListener(this, mediaSet));
        contentElement.getChild("mp4").setEndTextElementListener(new Mp4ItemTextListener(this, mediaSet));
        contentElement.getChild("m3u8").setEndTextElementListener(new M3u8ItemTextListener(this, mediaSet));

        shareTag.getChild("twitter").getChild("url").setEndTextElementListener(new TweetUrlTextListener(this, content));
        shareTag.getChild("twitter").getChild("post").setEndTextElementListener(new BodyTextListener(this, content));
        shareTag.getChild("email").getChild("subject").setEndTextElementListener(new SubjectTextListener(this, content));
        shareTag.getChild("email").getChild("body").setEndTextElementListener(new MessageTextListener(this, content));
        shareTag.getChild("buy").getChild("url").setEndTextElementListener(new BrowserUrlTextListener(this, content));
        // The end listener on sharing fires after all of its children. It therefore sees the
        // ShareContent already filled by the twitter, email and buy listeners.
        shareTag.setEndElementListener(new SharingEndListener(this, handler, content));

        preBtn.getChild("nameandroid").setEndTextElementListener(new PriorityNameTextListener(this,preButtonItem));
        preBtn.getChild("name").setEndTextElementListener(new ItemNameTextListener(this,preButtonItem));
        preBtn.getChild("handlerandroid").setEndTextElementListener(new ParserTextListener(this));
        preBtn.getChild("handler").setEndTextElementListener(new ParserDefaultTextListener(this));
        preBtn.getChild("linkandroid").setEndTextElementListener(new PreButtonLinkAndroidListener(this));
        preBtn.getChild("link").setEndTextElementListener(new PreButtonLinkListener(this));
        // Pre and post buttons differ only in the group index their end listeners pass to
        // addButtonItem: 0 here and 1 for post buttons.
        preBtn.setEndElementListener(new PreButtonEndListener(this,preButtonItem,handler));

        postBtn.getChild("nameandroid").setEndTextElementListener(new PostButtonPriorityNameListener(this,postButtonItem));
        postBtn.getChild("name").setEndTextElementListener(new PostButtonNameListener(this,postButtonItem));
        postBtn.getChild("handlerandroid").setEndTextElementListener(new PostButtonHandlerAndroidListener(this));
        postBtn.getChild("handler").setEndTextElementListener(new PostButtonHandlerListener(this));
        postBtn.getChild("linkandroid").setEndTextElementListener(new PostButtonLinkAndroidListener(this));
        postBtn.getChild("link").setEndTextElementListener(new PostButtonLinkListener(this));
        postBtn.setEndElementListener(new PostButtonEndListener(this, postButtonItem, handler));

        try
        {
            // Every registered listener runs inside this call, so all collectors are complete when
            // it returns.
            Xml.parse(stringCache, root.getContentHandler());
            if (imageSet.hasEntries())
                handler.imageResourceSet = imageSet;

            URL itemUrl = mediaItem.url;
            if(itemUrl!=null) {
                boolean downloadable = mediaItem.downloadable;
                // A downloadable flag from the feed survives only for URLs that NetUtil does not
                // treat as offline and whose protocol is not rtsp. For example, an rtsp item
                // marked downloadable ends up false.
                if (downloadable)
                    downloadable = !NetUtil.isOfflineUrl(itemUrl.toString()) && !itemUrl.getProtocol().equals("rtsp");
                mediaItem.downloadable = downloadable;
                mediaItem.ensureFormat(MediaSet.MediaFormat.UNKNOWN_AUDIO);
                mediaSet.add(mediaItem);
            }
            // Media is attached even with an empty set while a video URL still awaits resolution,
            // because MediaUrlResolveCallback later adds the resolved item to handler.media.
            if (!mediaSet.isEmpty() || handler.unresolvedVideoUrl != null)
                handler.media = mediaSet;

            Log.i(TAG, "Parsed");
        }
        catch (Exception e)
        {
            // Any parse or listener failure, a missing content element included, is rethrown
            // unchecked. Listeners write to the handler during the parse, so the handler may be
            // left partly filled.
            throw new RuntimeException(e);
        }
    }




}
