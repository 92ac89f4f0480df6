/*
 * Parses an event detail XML feed into an EventDetailHandler in two passes. The first pass
 * registers an android.sax listener for each element under data/content; as each element closes,
 * its listener writes into the handler, into an ImageUrlStore or ShareContent built for this call,
 * or into four static date and time strings. After Xml.parse returns, the image store and a legacy
 * EventItem built from those strings are attached to the handler, and a second pass through
 * FieldItemsParser adds field items as buttons. Because the static strings are shared between the
 * listeners and parse, parse resets them first.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.thechurchapp.dataObjects.FieldItemsParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.share.ShareParser;

import java.util.ArrayList;

public class EventDetailParser implements FeedParser {

    /**
     * Tag passed to each StringUtils read in the listeners of this package and used for the final
     * log line.
     */
    protected static final String DEBUG_TAG = "EventDetailParser";

    /**
     * Legacy date parts written by the date listeners and read back after parsing; being static,
     * they are shared by all parser instances.
     */
    static String date;
    static String startTime;
    static String endDate;
    static String endTime;

    @Override
    public void parse(String feed, ActionHandler _handler) {
        EventDetailHandler handler = (EventDetailHandler) _handler;

        ImageUrlStore imageBuilder = new ImageUrlStore();
        ShareContent sharing = new ShareContent();

        // Reset so that values from an earlier feed cannot leak into this feed's EventItem.
        date = null;
        startTime = null;
        endDate = null;
        endTime = null;

        RootElement root = new RootElement("data");

        // requireChild makes the parse fail when content is missing, which surfaces as the
        // RuntimeException below; elements obtained with getChild are optional, and their
        // listeners simply never fire.
        Element feedElement = root.requireChild("content");
        Element locationEl = feedElement.getChild("location");
        // sharing_twitterEl and sharing_emailEl are only declared here; they are assigned where
        // the sharing children are set up below.
        Element shareEl = feedElement.getChild("sharing"), sharing_twitterEl, sharing_emailEl;
        Element eventdatesElement = feedElement.getChild("eventdates");

        // parse actionSheet feedItems
        ShareParser.parseActionSheet(feedElement, handler.sharingData);

        // parse the feed items...
        feedElement.getChild("title").setEndTextElementListener(new TitleListener(this, handler));
        feedElement.getChild("subtitle").setEndTextElementListener(new SubtitleListener(this, handler));

        feedElement.getChild("image").setEndTextElementListener(new ImageListener(this, imageBuilder));
        // These three namespaced image elements feed the same store as the plain image, each under
        // its own device key.
        feedElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new DoubleImageListener(this, imageBuilder));
        feedElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "image").setEndTextElementListener(new ImageResultTextListener(this, imageBuilder));
        feedElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "image").setEndTextElementListener(new IpadDoubleImageTextListener(this, imageBuilder));

        // startdate gets a ParserFieldTextListener, while the other eventdates children write
        // their static strings directly.
        eventdatesElement.getChild("startdate").setEndTextElementListener(new ParserFieldTextListener(this));
        eventdatesElement.getChild("starttime").setEndTextElementListener(new StartTimeListener(this));
        eventdatesElement.getChild("enddate").setEndTextElementListener(new EndDateListener(this));
        eventdatesElement.getChild("endtime").setEndTextElementListener(new EndTimeListener(this));
        // eventdate and date both fill date only while it is null, so for a feed with
        // <eventdate>A</eventdate> followed by <date>B</date> the stored date is A.
        feedElement.getChild("eventdate").setEndTextElementListener(new EventDateListener(this)); // handle the <eventdate/> tag.

        feedElement.getChild("date").setEndTextElementListener(new DateListener(this));

        feedElement.getChild("description").setEndTextElementListener(new DescriptionListener(this, handler));
        // signup, emailaddress and tel each add a button item only when their value is usable.
        feedElement.getChild("signup").setEndTextElementListener(new SignupListener(this, handler));
        feedElement.getChild("emailaddress").setEndTextElementListener(new EmailListener(this, handler));
        feedElement.getChild("tel").setEndTextElementListener(new PhoneListener(this, handler));

        // The location listeners write into handler.location, so that object must exist before
        // parse is called.
        locationEl.getChild("name").setEndTextElementListener(new LocationNameListener(this, handler));
        locationEl.getChild("firstline").setEndTextElementListener(new AddressLine1Listener(this, handler));
        locationEl.getChild("secondline").setEndTextElementListener(new AddressLine2Listener(this, handler));
        locationEl.getChild("latitude").setEndTextElementListener(new LatitudeListener(this, handler));
        locationEl.getChild("longitude").setEndTextElementListener(new LongitudeListener(this, handler));

        // Both sharing sub-elements write into the single ShareContent created above.
        sharing_twitterEl = shareEl.getChild("twitter");
        sharing_twitterEl.getChild("url").setEndTextElementListener(new TwitterUrlListener(this, sharing));
        sharing_twitterEl.getChild("post").setEndTextElementListener(new TwitterPostListener(this, sharing));

        sharing_emailEl = shareEl.getChild("email");
        sharing_emailEl.getChild("subject").setEndTextElementListener(new EmailSubjectListener(this, sharing));
        sharing_emailEl.getChild("body").setEndTextElementListener(new EmailBodyListener(this, sharing));

        // The ShareContent is handed to the handler only when the sharing element closes, after
        // its children have filled it.
        shareEl.setEndElementListener(new SharingEndListener(this, handler, sharing));

        // Parse...
        try {
            // The listeners fire synchronously during this call, so the statics and the image
            // store are filled by the time it returns.
            Xml.parse(feed, root.getContentHandler());

            // If we had image url's, set them.
            if (imageBuilder.hasEntries())
                handler.imageResourceSet = imageBuilder;

            // Legacy date parsing from parsed strings...
            if (date != null) {
                // The list is created on demand and then appended to, so any events already on the
                // handler are kept.
                if (handler.events == null)
                    handler.events = new ArrayList<EventItem>();

                EventItem event = new EventItem();
                // Start time, end date and end time may still be null here; only the date is
                // required.
                event.setLegacyDatesAndTimes(date, startTime, endDate, endTime);
                handler.events.add(event);
            }

            Log.i(DEBUG_TAG, "Parsed");
        } catch (Exception e) {
            // Any parse failure, including a missing content element, is rethrown unchecked, so
            // the field item pass that follows is then skipped.
            throw new RuntimeException(e);
        }

        // Field items are parsed separately from the rest of the feed...
        ArrayList<FieldItem> fields = FieldItemsParser.parse(feed);

        // add as buttons...
        for (FieldItem field : fields)
            handler.addButtonItem(1, field);
    }
}
