/*
 * Builds an android.sax listener tree for a data document and fills the given MoreHandler while
 * parsing: the title, content text and URLs, four image URL lists, and pre and post button items.
 * Text listeners write into the handler, into a shared NavigationItem, or into this parser's
 * handlerName and linkUrl fields. Button end listeners combine those values and reset them. After
 * parsing, banner URLs and built-in map, give, facebook and twitter buttons are added for each URL
 * that was found.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ImageUrlStore;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MoreParser implements FeedParser {
    /**
     * The current button's handler name. The handler listeners set it, and each button end
     * listener reads it and clears it to null, so every button starts empty.
     */
    String handlerName = null;
    /**
     * The current button's link text, set, read and reset by the same cycle as handlerName.
     */
    String linkUrl = null;

    @Override // com.lanmetra.thechurchapp.api.FeedParser
    public void parse(String url, ActionHandler handler) {
        MoreHandler moreHandler = (MoreHandler) handler;
        // One reusable item per button group. The name listeners fill it, and the end listener
        // adds a copy and then calls reuse before the next button.
        NavigationItem preitem = new NavigationItem(true);
        NavigationItem postitem = new NavigationItem(true);
        ImageUrlStore urlStore = new ImageUrlStore();
        List<URL> imageUrls = new ArrayList<>();
        List<URL> doubleimageUrls = new ArrayList<>();
        List<URL> ipadimageUrls = new ArrayList<>();
        List<URL> ipaddoubleimageUrls = new ArrayList<>();
        // RootElement rejects a root other than data. requireChild makes a missing header,
        // content, title, button name or button handler fail the parse.
        RootElement root = new RootElement("data");
        Element header = root.requireChild("header");
        Element content = root.requireChild("content");
        Element images = content.getChild("images");
        // These images elements are matched by namespace URI plus local name, which keeps them
        // apart from the plain images element.
        Element doubleimages = content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "images");
        Element ipadimages = content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "images");
        Element ipaddoubleimages = content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "images");
        Element prebuttons = content.getChild("prebuttons");
        Element prebutton = prebuttons.getChild("button");
        Element postbuttons = content.getChild("postbuttons");
        Element postbutton = postbuttons.getChild("button");
        header.requireChild("title").setEndTextElementListener(new TitleListener(this, moreHandler));
        content.getChild("description").setEndTextElementListener(new DescriptionListener(this, moreHandler));
        content.getChild("map").setEndTextElementListener(new MapListener(this, moreHandler));
        content.getChild("give").setEndTextElementListener(new GiveListener(this, moreHandler));
        content.getChild("twitter").setEndTextElementListener(new TwitterUrlListener(this, moreHandler));
        content.getChild("facebook").setEndTextElementListener(new FacebookUrlListener(this, moreHandler));
        images.getChild("image").setEndTextElementListener(new BannerUrlAddListener(this, imageUrls));
        doubleimages.getChild("image").setEndTextElementListener(new ImageUrlAddListener(this, doubleimageUrls));
        ipadimages.getChild("image").setEndTextElementListener(new UrlListAddListener(this, ipadimageUrls));
        ipaddoubleimages.getChild("image").setEndTextElementListener(new IpadDoubleImageListener(this, ipaddoubleimageUrls));
        images.setEndElementListener(new ImagesEndListener(this, urlStore, imageUrls));
        doubleimages.setEndElementListener(new DoubleImagesEndListener(this, urlStore, doubleimageUrls));
        ipadimages.setEndElementListener(new IpadImagesEndListener(this, urlStore, ipadimageUrls));
        ipaddoubleimages.setEndElementListener(new IpadDoubleImagesEndListener(this, urlStore, ipaddoubleimageUrls));
        // Android-specific handler and link elements always assign, while plain ones assign only
        // into null fields. So a button with handlerandroid A and handler B ends up with A in
        // either element order.
        prebutton.getChild("nameandroid").setEndTextElementListener(new PriorityNameListener(this, preitem));
        prebutton.requireChild("name").setEndTextElementListener(new NameListener(this, preitem));
        prebutton.getChild("handlerandroid").setEndTextElementListener(new HandlerAndroidListener(this));
        prebutton.requireChild("handler").setEndTextElementListener(new HandlerListener(this));
        prebutton.getChild("linkandroid").setEndTextElementListener(new LinkAndroidListener(this));
        prebutton.getChild("link").setEndTextElementListener(new LinkListener(this));
        // Runs after all of the button's child listeners, so name, handler and link are complete
        // when the item is built.
        prebutton.setEndElementListener(new PreButtonEndListener(this, preitem, moreHandler));
        postbutton.getChild("nameandroid").setEndTextElementListener(new PostButtonPriorityNameListener(this, postitem));
        postbutton.requireChild("name").setEndTextElementListener(new PostButtonNameListener(this, postitem));
        postbutton.getChild("handlerandroid").setEndTextElementListener(new PostButtonHandlerAndroidListener(this));
        postbutton.requireChild("handler").setEndTextElementListener(new PostButtonHandlerListener(this));
        postbutton.getChild("linkandroid").setEndTextElementListener(new PostButtonLinkAndroidListener(this));
        postbutton.getChild("link").setEndTextElementListener(new PostButtonLinkListener(this));
        postbutton.setEndElementListener(new PostButtonEndListener(this, postitem, moreHandler));
        try {
            // Xml.parse treats the string as the XML text itself and runs every listener
            // synchronously before it returns.
            Xml.parse(url, root.getContentHandler());
            // Read only after parsing, once each images end listener has stored its list.
            moreHandler.bannerURLs = urlStore.getUrls(ImageUrlStore.ImageKind.IMAGES);
            // count is the next index among the built-in buttons in group 0. With map and facebook
            // set but give null, map gets 0 and facebook gets 1.
            int count = 0;
            if (moreHandler.mapUrl != null) {
                int count2 = 0 + 1;
                moreHandler.addButtonItem(0, 0, NavigationItem.createNavigationItem(R.string.view_map, "locations", moreHandler.mapUrl));
                count = count2;
            }
            if (moreHandler.giveUrl != null) {
                int count3 = count + 1;
                moreHandler.addButtonItem(0, count, NavigationItem.createNavigationItem(R.string.give, "externalBrowser", moreHandler.giveUrl));
                count = count3;
            }
            if (moreHandler.facebookUrl != null) {
                int count4 = count + 1;
                moreHandler.addButtonItem(0, count, NavigationItem.createNavigationItem(R.string.facebook, "externalBrowser", moreHandler.facebookUrl));
                count = count4;
            }
            if (moreHandler.twitterUrl != null) {
                int count5 = count + 1;
                moreHandler.addButtonItem(0, count, NavigationItem.createNavigationItem(R.string.twitter, "externalBrowser", moreHandler.twitterUrl));
            }
            Log.i("MoreParser", "Parsed");
        } catch (Exception e) {
            // Parse failures, including missing required elements, reach callers as a
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
