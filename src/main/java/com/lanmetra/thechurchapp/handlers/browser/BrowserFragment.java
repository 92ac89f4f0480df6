/*
 * Hosts a WebView that shows either inline HTML from the intent or a page URL taken from the
 * BrowserHandler. It also diverts chosen links away from the WebView. onCreateView builds the
 * WebView once. initializeContent then reads the handler and intent, applies modifiers, wires the
 * bar buttons and loads content, so webView must exist before it runs. shouldOverrideUrl tries a
 * fixed chain of link handlers and stops at the first that claims the URL. The flags below are
 * shared state, set both by intent modifiers and by internalBrowser link parameters. pageFinished
 * limits later reloads and the loading display.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.TextUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserFragment extends HandlerFragment {

    private static final String TAG = "BrowserFragment";

    /**
     * Package-visible so the bar and touch listeners can drive it. It stays null until
     * setupWebView runs.
     */
    WebView webView;
    /**
     * The address loaded when there is no inline content. Offline URLs are rewritten to an asset
     * URI before use.
     */
    private String pageUrl;

    private String title;
    /**
     * HTML from the intent extra "content". When not blank, it is shown instead of pageUrl.
     */
    private String content;

    /*
     * State
     */
    private boolean hideNavBar = false;
    private boolean showBrowserBar = false;
    private boolean clickOpensExternalBrowser = false;
    private boolean interceptBackButton = false;
    /**
     * Becomes true after the first onPageFinished and never resets. After that, loadContent only
     * reloads pageUrl if the WebView has no URL, and showLoading does nothing.
     */
    private boolean pageFinished = false;

    public BrowserFragment() {
        super();
    }

    public BrowserFragment(NavigationHandler handler) {
        super(handler);
    }

    /**
     * The same string serves as both the item's name and its handler type. When extras are given,
     * each key/value pair is copied onto the item's default handler.
     */
    private NavigationItem createHandlerItem(String title, String rawType, String uriString, HashMap<String, String> paramHashMap) {
        NavigationItem item = new NavigationItem(false);
        item.setName(title);
        item.setNavigationHandler(NavigationHandler.CreateHandler(rawType, uriString));
        if (paramHashMap != null) {
            for (String key : paramHashMap.keySet()) {
                item.getDefaultHandler().setExtra(key, paramHashMap.get(key));
            }
        }
        return item;
    }

    /**
     * Needs the browser_bar layout and a non-null webView. Touches can change history, so the
     * touch listener refreshes the arrows too.
     */
    private void bindBarButtons() {
        final View bar = findViewById(R.id.browser_bar);
        ImageButton backBtn = (ImageButton) bar.findViewById(R.id.browser_back);
        ImageButton forwardBtn = (ImageButton) bar.findViewById(R.id.browser_forward);
        ImageButton refreshBtn = (ImageButton) bar.findViewById(R.id.browser_refresh);
        ImageButton actionsBtn = (ImageButton) bar.findViewById(R.id.browser_actions);

        updateNavButtons();
        webView.setOnTouchListener(createTouchListener());
        backBtn.setOnClickListener(createBackListener());
        forwardBtn.setOnClickListener(createForwardListener());
        refreshBtn.setOnClickListener(createReloadListener());
        actionsBtn.setOnClickListener(createActionsListener());
    }

    /**
     * Logs the failure, then shows a short toast made of the localized error_sorry text followed
     * by the WebView's description.
     */
    void showLoadError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, String.format("Loading page: %s failed with error code: %d. %s", failingUrl, errorCode,
                description));
        String errorFormat = getActivity().getString(R.string.error_sorry);
        String errorLabel = errorFormat + " " + description;
        Toast toast = Toast.makeText(getActivity(), errorLabel, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void launchViewIntent(String url, String mimeType) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimeType);
        getActivity().startActivity(i);
    }

    boolean shouldOverrideUrl(WebView view, String url) {
        return handleLink(url) || isLanmetraLink(url);
    }

    protected String matchGroupOrDefault(String raw, String pattern, String defaultVal) {
        String ret = defaultVal;
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(raw);
        if (matcher.matches() && matcher.groupCount() > 0) {
            ret = matcher.group(1);
        }
        return ret;
    }

    /**
     * The default is passed in as "1" or "0", so an absent parameter keeps defaultVal. Any
     * non-zero captured digit means true; for example, "…hideNavBar=1" gives true.
     */
    private boolean getFlagParam(String raw, String pattern, boolean defaultVal) {
        boolean isSet = defaultVal;
        try {
            String strVal = matchGroupOrDefault(raw, pattern, (defaultVal) ? "1" : "0");
            isSet = (new Integer(strVal) != 0);
        } catch (NumberFormatException ex) {
            Log.e(TAG, ex.toString());
        }
        return isSet;
    }

    private View.OnClickListener createActionsListener() {
        return new OpenActionsListener(this);
    }

    /**
     * The page's own title is used only when no title came from the intent. On the first finish
     * with a '#' in the URL, pageFinished is still false, so loadContent loads the inline content
     * or pageUrl once more. After that the flag prevents a repeat.
     */
    final void onPageFinished(WebView view, String url) {
        Log.i("BrowserFragment", "onPageFinished()");
        if (TextUtil.isBlank(title)) {
            setTitle(view.getTitle());
        }
        showContent();
        view.requestFocus(View.FOCUS_DOWN);

        if (!pageFinished && url.contains("#")) {
            loadContent();
        }
        pageFinished = true;
    }

    /**
     * A plain substring test, so ".mp3" anywhere in the URL, including a query string, qualifies.
     * The URL goes to an ACTION_VIEW intent with a fixed MIME type instead of the WebView.
     */
    private boolean openAudioLink(String url) {
        boolean foundMedia = false;
        if (url.contains(".mp3")) {
            launchViewIntent(url, "audio/mp3");
            foundMedia = true;
        }
        return foundMedia;
    }

    private View.OnClickListener createReloadListener() {
        return new ReloadListener(this);
    }

    /**
     * Same substring rule as openAudioLink, using ".3gp" and the MIME type video/3gp.
     */
    private boolean openVideo3gpLink(String url) {
        boolean foundMedia = false;
        if (url.contains(".3gp")) {
            launchViewIntent(url, "video/3gp");
            foundMedia = true;
        }
        return foundMedia;
    }

    private View.OnClickListener createForwardListener() {
        return new ForwardListener(this);
    }

    /**
     * Same substring rule, using ".mp4". Because it runs before the lanmetra handlers, a lanmetra
     * link whose text contains ".mp4" opens as video.
     */
    private boolean openMp4Link(String url) {
        boolean foundMedia = false;
        if (url.contains(".mp4")) {
            launchViewIntent(url, "video/mp4");
            foundMedia = true;
        }
        return foundMedia;
    }

    private View.OnTouchListener createTouchListener() {
        return new TouchListener(this);
    }

    private boolean handleLanmetraLink(String url) {
        boolean isHandled = false;
        Pattern p = Pattern.compile("lanmetra://([a-zA-Z 0-9]+)\\?link=([.[^&]]+)&?(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        if (matcher.matches()) {
            String type = matcher.group(1);
            String link = matcher.group(2);
            link = URLDecoder.decode(link);
            String extras = matcher.group(3);
            NavigationItem item = createHandlerItem(type, type, link, parseQueryParams(extras));
            NavigationHandler.loadHandler(TAG, item.getNavigationHandler(), getActivity());
            isHandled = true;
        }
        return isHandled;
    }

    private View.OnClickListener createBackListener() {
        return new BackListener(this);
    }

    /**
     * Matches only the vnd.youtube: scheme, so http(s) video pages are not caught here. The URL is
     * passed unchanged to ACTION_VIEW.
     */
    private boolean openYoutubeLink(String url) {
        boolean isHandled = false;
        Pattern youtubePattern = Pattern.compile("vnd.youtube:([^\\?]+)?.*", Pattern.CASE_INSENSITIVE);
        Matcher youtubeMatcher = youtubePattern.matcher(url);
        if (youtubeMatcher.matches()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            getActivity().startActivity(i);
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Bar visibility depends only on showBrowserBar; setBarVisible does not read its argument.
     */
    private void refreshBarVisibility() {
        setBarVisible(null);
    }

    /**
     * Whether a URL is a PDF is decided by NavigationHandler.isPDF. A match opens through the
     * "pdf" handler type.
     */
    private boolean openPdfLink(String url) {
        boolean isPdf = NavigationHandler.isPDF(Uri.parse(url));
        if (isPdf) {
            NavigationHandler.navigate("pdf", url, getActivity());
        }
        return isPdf;
    }

    private WebViewClient createWebViewClient() {
        return new BrowserWebViewClient(this, this);
    }

    private boolean handleSapLink(String url) {
        Uri uri = Uri.parse(url);
        ActionHandler actionHandler;
        if (HttpUtil.isSapAppUri(uri) || HttpUtil.isLanmetraUri(uri)) {
            actionHandler = ActionHandler.createSapActionItem(uri);
            if (actionHandler != null && actionHandler instanceof NavigationHandler) {
                ((NavigationHandler) actionHandler).navigate(getActivity());
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once, because later calls see a non-null webView. contentRootView must already be
     * inflated, which is why onCreateView calls this after super. The plugin setting is applied
     * only below API 18.
     */
    private void setupWebView() {
        if (webView == null) {
            webView = (WebView) this.contentRootView.findViewById(R.id.browser_webview);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(createWebViewClient());
            webView.setWebChromeClient(new BrowserChromeClient(this));

            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true); // sets webView content to fit screen
            settings.setSupportZoom(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setPluginState(WebSettings.PluginState.ON);
            }
            webView.requestFocus(View.FOCUS_DOWN);
        }
    }

    private boolean isLanmetraLink(String url) {
        Pattern p = Pattern.compile("lanmetra://(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        return matcher.matches();
    }

    /**
     * Splits on '&', then on '='. A key with no value maps to "", a later duplicate key overwrites
     * an earlier one, and values stay URL-encoded. Example: "id=7&flag" gives {id:"7", flag:""}.
     * Empty input gives an empty map.
     */
    private HashMap<String, String> parseQueryParams(String queryParamsString) {
        HashMap<String, String> map = new HashMap<String, String>();

        if (!TextUtil.isEmpty(queryParamsString)) {
            String[] rawParams = queryParamsString.split("&");
            for (int i = 0; i < rawParams.length; i++) {
                String[] keyValuePair = rawParams[i].split("=");
                map.put(keyValuePair[0], keyValuePair.length > 1 ? keyValuePair[1] : "");
            }
        }

        return map;
    }

    /**
     * With no content URI, showError runs and title, content and the bar flag are left as they
     * were. Otherwise the intent must carry extras, since getExtras() is dereferenced.
     * showBrowserBar turns on when the handler name contains "showBrowserBar" or the handler's
     * showBrowserControls is set.
     */
    private void readHandlerArgs() {
        // parse content url
        BrowserHandler handler = (BrowserHandler) this.handler;

        pageUrl = null;
        if (handler != null && handler.getContentUri() != null) {
            pageUrl = handler.getContentUri().toString();
        }

        if (pageUrl == null) {
            showError();
        } else {
            if (NetUtil.isOfflineUrl(pageUrl)) {
                pageUrl = NetUtil.getAssetUri(pageUrl).toString();
            }
            Log.d("BrowserFragment", "Original URL: " + pageUrl);
            Intent intent = getActivity().getIntent();
            title = intent.getExtras().getString("title");
            content = intent.getExtras().getString("content");
            this.showBrowserBar = this.handler.getHandlerName().contains("showBrowserBar") || ((BrowserHandler)this.handler).showBrowserControls;
        }
    }

    /**
     * Modifiers are whitespace-separated and case-insensitive, and unknown tokens are ignored.
     * Flags are only ever set to true here, so a modifier cannot hide a bar that readHandlerArgs
     * enabled. Example: "hideNavBar showbrowserbar" sets both.
     */
    private void readModifiers() {
        String modifiers = getActivity().getIntent().getStringExtra("modifier");
        if (modifiers != null && !modifiers.equals("")) {
            String[] arrayOfModifiers = modifiers.split("\\s+");
            for (int i = 0; i < arrayOfModifiers.length; i++) {
                String modifier = arrayOfModifiers[i].toLowerCase();
                if (modifier.equals("hidenavbar")) {
                    hideNavBar = true;
                } else if (modifier.equals("showbrowserbar")) {
                    showBrowserBar = true;
                }
            }
            refreshBarVisibility();
        }
    }

    private boolean openPhoneLink(String url) {
        boolean isHandled = false;
        Pattern p = Pattern.compile("lanmetra://phone\\?number=[0-9]+", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        if (matcher.matches()) {
            String phoneNumber = url.replace("lanmetra://phone?number=", "");
            AppUtil.callPhone(getActivity(), phoneNumber);
            isHandled = true;
        }
        return isHandled;
    }

    private void applyTitle() {
        if (TextUtil.isNotBlank(title)) {
            setTitle(title);
        }
    }

    /**
     * The three parameters must appear in exactly the order subject, address, body. The address
     * needs an '@' and a later '.'. Each value is URL-decoded before going into the send intent,
     * and the user picks the app from a chooser.
     */
    private boolean sendEmailLink(String url) {
        boolean isHandled = false;
        Pattern p = Pattern.compile("lanmetra://email\\?subject=(.+)&address=(.+@.+\\..+)&body=(.+)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        if (matcher.matches()) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { URLDecoder.decode(matcher.group(2)) });
            i.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(matcher.group(1)));
            i.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(matcher.group(3)));
            i.setType("plain/text");
            String lb = getString(R.string.email_chooser);
            getActivity().startActivity(Intent.createChooser(i, lb));
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Returns the link value up to the next '&', still encoded. It returns "about:blank" when
     * there is no link, which loadInternalUrl then ignores.
     */
    private String extractLinkUrl(String raw) {
        String defaultVal = "about:blank";
        return matchGroupOrDefault(raw, ".+link=([.[^&]]+)&*.*", defaultVal);
    }

    /**
     * Inline content takes priority and is loaded as a base64 data URL. Otherwise pageUrl is
     * loaded with HttpUtil's headers, but only before the first finish or while the WebView has no
     * URL. Later initializeContent calls therefore do not reload a page already shown.
     */
    private void loadContent() {
        if (TextUtil.isNotBlank(content)) {
            byte[] data = content.getBytes();
            String base64Data = Base64.encodeToString(data, 0);
            String dataUrl = String.format("data:text/html;charset=utf-8;base64,%s", base64Data);
            webView.loadUrl(dataUrl);
            showContent();
        } else if (!pageFinished || webView.getUrl() == null) {
            Log.i("BrowserFragment", "Loading url in webView: " + pageUrl);
            webView.loadUrl(pageUrl, HttpUtil.getHeaders());
        }
    }

    /**
     * Offers two fixed English actions. The chosen item is handled by ActionsDialogListener, and
     * Cancel by CancelDialogListener.
     */
    final void showActionsDialog() {
        final String[] actions = { "Open in Browser", "Mail Link to this Page" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Actions");
        builder.setItems(actions, new ActionsDialogListener(this)).setNegativeButton("Cancel",
                new CancelDialogListener(this));
        builder.show();
    }

    /**
     * Each parse-flag helper reads a 0/1 parameter from an internalBrowser link. If the parameter
     * is absent, the field's current value is kept, so flags carry over to links that omit them.
     */
    private boolean parseHideNavBar(String raw) {
        String patt = ".+hideNavBar=([0-1])&*.*";
        return getFlagParam(raw, patt, hideNavBar);
    }

    /**
     * Looks the buttons up in contentRootView on every call, and webView must be non-null. The
     * listeners call this after each navigation.
     */
    final void updateNavButtons() {
        ImageButton backBtn = (ImageButton) this.contentRootView.findViewById(R.id.browser_back);
        ImageButton forwardBtn = (ImageButton) this.contentRootView.findViewById(R.id.browser_forward);
        backBtn.setEnabled(webView.canGoBack());
        forwardBtn.setEnabled(webView.canGoForward());
    }

    private boolean parseShowBrowserBar(String raw) {
        String patt = ".+showBrowserBar=([0-1])&*.*";
        return getFlagParam(raw, patt, showBrowserBar);
    }

    /**
     * When interceptBackButton is set, Back finishes the whole activity instead of stepping
     * through WebView history.
     */
    private boolean handleBackPress() {
        boolean isHandled = false;
        if (interceptBackButton) {
            getActivity().finish();
            isHandled = true;
        }
        return isHandled;
    }

    private boolean parseClickOpensExternal(String raw) {
        String patt = ".+clickOpensExternalBrowser=([0-1])&*.*";
        return getFlagParam(raw, patt, clickOpensExternalBrowser);
    }

    /**
     * The value is URL-decoded. The result is "" when the link has no title parameter.
     */
    private String parseTitle(String raw) {
        String ret = matchGroupOrDefault(raw, ".+title=([.[^&]]+)&*.*", "");
        return URLDecoder.decode(ret);
    }

    private boolean parseInterceptBack(String raw) {
        String patt = ".+interceptBackButton=([0-1])&*.*";
        return getFlagParam(raw, patt, interceptBackButton);
    }

    /**
     * Does nothing when the layout has no browser_bar.
     */
    private void setBarVisible(String title) {
        final View bar = findViewById(R.id.browser_bar);
        if (bar != null) {
            bar.setVisibility((showBrowserBar) ? View.VISIBLE : View.GONE);
        }
    }

    private boolean handleInternalBrowserLink(String raw) {
        boolean isHandled = false;
        Pattern p = Pattern.compile("lanmetra://internalBrowser\\?(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(raw);
        if (matcher.matches()) {
            String url = extractLinkUrl(raw);
            hideNavBar = parseHideNavBar(raw);
            showBrowserBar = parseShowBrowserBar(raw);
            clickOpensExternalBrowser = parseClickOpensExternal(raw);
            interceptBackButton = parseInterceptBack(raw);
            String title = parseTitle(raw);

            setBarVisible(title);
            loadInternalUrl(url);
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Skips empty URLs and about:blank, matched without regard to case. clickOpensExternalBrowser
     * decides whether the new handler is externalBrowser or internalBrowser.
     */
    private void loadInternalUrl(String raw) {
        String url = URLDecoder.decode(raw);
        if (!TextUtil.isEmpty(url) && !url.toLowerCase().equals("about:blank")) {
            String rawType = (clickOpensExternalBrowser) ? "externalBrowser" : "internalBrowser";
            NavigationItem item = createHandlerItem(rawType, rawType, url, null);
            NavigationHandler.loadHandler(TAG, item.getNavigationHandler(), getActivity());
        }
    }

    protected boolean handleLink(String url) {
        return openAudioLink(url) || openMp4Link(url)
                || openVideo3gpLink(url) || openPhoneLink(url)
                || sendEmailLink(url) || openPdfLink(url) || handleInternalBrowserLink(url) || handleLanmetraLink(url) || openYoutubeLink(url) || handleSapLink(url);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.browser;
    }

    @Override
    public int getSupportedOrientations() {
        return 4;
    }

    /**
     * Handler arguments are read before modifiers, which can only add to the bar flag.
     * bindBarButtons needs the webView created in onCreateView. loadContent runs last so the title
     * and flags are already set.
     */
    @Override
    public void initializeContent() {
        super.initializeContent();
        readHandlerArgs();
        readModifiers();
        applyTitle();
        bindBarButtons();
        refreshBarVisibility();
        loadContent();
    }

    /**
     * Returns true only after stepping back in history. When interception finishes the activity,
     * or there is no history, the WebView is blanked with about:blank and false is returned.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean isHandled;
        if (!handleBackPress() && this.webView.canGoBack()) {
            this.webView.goBack();
            isHandled = true;
        } else {
            this.webView.loadUrl("about:blank");
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * The views are built only while viewPort is null. Later calls return the existing viewPort,
     * which keeps the same WebView and its history.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BrowserFragment", "onCreateView()");

        if (this.viewPort == null) {
            super.onCreateView(inflater, container, savedInstanceState);

            this.setBackgroundResource(this.getBackgroundResourceId());

            setupWebView();
        }

        return this.viewPort;
    }

    /**
     * The WebView is paused only on API 11 and above.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    /**
     * Mirrors onPause and resumes the WebView on API 11 and above.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    /**
     * After the first page finishes, the base loading display is suppressed.
     * BrowserHandler.loadData calls this before each initializeContent.
     */
    @Override
    public void showLoading() {
        if (!this.pageFinished) {
            super.showLoading();
        }

    }

}
