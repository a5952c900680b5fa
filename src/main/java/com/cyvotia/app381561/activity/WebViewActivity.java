/*
 * Shows one feed entry as HTML in a WebView, or hands it to another screen. onCreate reads the
 * feed and entry URLs from the intent extras and looks up the entry. It then opens a video watch
 * link, shows a map for entries with a location and no content, or builds the page from a styled
 * header, media buttons, linkified content, main.css and feed snippets, loaded with the feed's
 * base URL. Entries with audio get a slide-in audio bar driven by AudioPlayer, whose seek bar
 * progress arrives as handler messages 10001 and 10002. A missing entry or any failure during
 * setup sends the user back to MainActivity.
 */
package com.cyvotia.app381561.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.config.ModuleInfo;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.FeedHelper;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.media.audio.AudioPlayer;
import com.cyvotia.app381561.share.ActionBarHelper;
import com.cyvotia.app381561.util.DateFormats;
import com.cyvotia.app381561.util.DialogUtils;
import com.cyvotia.app381561.util.StreamUtils;
import com.cyvotia.app381561.util.StringUtils;
import com.cyvotia.app381561.web.IntentLauncher;
import com.cyvotia.app381561.web.UrlRouter;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
    /**
     * The entry being shown; set in onCreate and read by the menu, the audio player setup and the
     * link handlers, and null when the lookup fails or onCreate throws first.
     */
    Entity entry;
    /**
     * Created only when the entry has a playable audio URL, so it may stay null; onDestroy shuts
     * it down and clears it.
     */
    AudioPlayer audioPlayer;
    /**
     * Set only when ads are enabled; onDestroy removes it from its parent and destroys it if it is
     * a WebView.
     */
    View adView;
    /**
     * Null until initAudioPlayer runs, which is why handleMessage checks it before updating
     * progress.
     */
    SeekBar audioSeekBar;
    /**
     * Whether the audio bar is slid in; showAudioPlayer and hideAudioPlayer act only when it
     * changes.
     */
    boolean audioShown = false;
    boolean userSeeking = false;

    private final FeedHelper feedStore = new FeedHelper();
    /** Stores the sub page (post) that is being viewed */
    private String entryUrl;
    /**
     * Feed URL from the "url" extra, used to look up the feed, passed to the audio player, and
     * used as the key for feed-specific module settings.
     */
    private String url;
    private WebView webView;
    private IntentLauncher linkHandler;

    public WebViewActivity() {
        audioSeekBar = null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // If the intent has no extras this throws, and the outer catch returns the user to the
            // main screen.
            Bundle extras = getIntent().getExtras();
            url = extras.getString("url");
            entryUrl = extras.getString("entry_url");
            // The module manager and database are started before any feeds, configuration or ads
            // are used below.
            ModuleManager.getInstance().start(this);
            ModuleManager.getInstance().getDatabase().start(this);
            // The page layout is wrapped by the action bar helper, which also receives the entry
            // URL.
            setContentView(ActionBarHelper.createActionBar(this, R.layout.feed_web_view, entryUrl));
            webView = (WebView)findViewById(R.id.feed_entry_webview);
            linkHandler = new IntentLauncher();
            // JavaScript is enabled, which any feed JS snippet appended to the page needs in order
            // to run.
            WebSettings websettings = webView.getSettings();
            websettings.setJavaScriptEnabled(true);
            websettings.setPluginsEnabled(true);
            websettings.setGeolocationEnabled(true);
            TrackerModule.getTracker().debug("Loading entry for URL " + entryUrl);
            Feed feed = ModuleManager.getInstance().getFeeds().getFeedService().getFeed(url);

            if (url != null) {
                // The entry is looked up by the feed's own URL plus the entry URL; no match sends
                // the user back to the main screen.
                entry = ModuleManager.getInstance().getFeeds().getFeedService().getEntity(feed.getUrl(), entryUrl);
                if (entry != null) {
                    // The watch-link check lower-cases the link, so letter case does not matter,
                    // but only the plain http form of the prefix matches.
                    boolean showEntry;

                    // YouTube links are handed over to the video player
                    if (!StringUtils.isNullOrBlank(entry.getLink())
                            && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                        Intent videoIntent = IntentLauncher.buildViewIntent(this, entry.getLink());
                        // If no view intent can be built nothing is started, and the page is still
                        // not rendered.
                        if (videoIntent != null) {
                            // Request code 9000 makes onActivityResult close this screen when the
                            // launched activity returns.
                            startActivityForResult(videoIntent, 9000);
                        }
                        showEntry = false;
                    } else {
                        showEntry = true;
                    }

                    // Entries with a location but no content go straight to the map
                    if (showEntry && !StringUtils.isNullOrBlank(entry.getGeoPointLat())
                            && StringUtils.isNullOrBlank(entry.getContent())) {
                        // Reached only with a non-blank latitude and blank content while showEntry
                        // is still true, so a watch link never also opens the map; the longitude
                        // is passed without a check.
                        Intent mapIntent = new Intent(this, MapViewActivity.class);
                        mapIntent.putExtra("lat", entry.getGeoPointLat());
                        mapIntent.putExtra("long", entry.getGeoPointLong());
                        mapIntent.putExtra("caption", entry.getTitle());
                        startActivityForResult(mapIntent, 9000);
                        showEntry = false;
                    }

                    // Reached only when neither the video nor the map path took over; an entry
                    // with playable audio gets its audio bar first, using the entry URL as the
                    // player id, and a setup failure is reported inside initAudioPlayer without
                    // stopping the page.
                    if (showEntry) {

                        // Audio player
                        if (!StringUtils.isNullOrBlank(entry.getPlayableAudioUrl()))
                            initAudioPlayer(entryUrl);

                        // Start building the HTML string
                        StringBuilder htmlBuilder = new StringBuilder();
                        String resultString;

                        // Header styles use the theme's text color
                        htmlBuilder.append("<style>");

                        // All three header rules take the theme's row title color and differ only
                        // in font size: 16, 12 and 10 pt.
                        htmlBuilder.append("#cyvotia-header-title {font-size:16pt;color:");
                        htmlBuilder.append(ModuleManager.getInstance().getConfiguration().getSettings().getTheme().getRowTitleColorCss());
                        htmlBuilder.append("}");

                        htmlBuilder.append("#cyvotia-header-author {font-size:12pt;color:");
                        htmlBuilder.append(ModuleManager.getInstance().getConfiguration().getSettings().getTheme().getRowTitleColorCss());
                        htmlBuilder.append("}");

                        htmlBuilder.append("#cyvotia-header-date {font-size:10pt;color:");
                        htmlBuilder.append(ModuleManager.getInstance().getConfiguration().getSettings().getTheme().getRowTitleColorCss());
                        htmlBuilder.append("}");

                        htmlBuilder.append("</style>");

                        if (!StringUtils.isNullOrBlank(entry.getTitle())) {
                            htmlBuilder.append("<p id='cyvotia-header-title'>");
                            // Title and author are HTML-escaped, e.g. "A & B" becomes "A &amp; B",
                            // while the entry content later goes in as markup.
                            htmlBuilder.append(TextUtils.htmlEncode(entry.getTitle()));
                            htmlBuilder.append("</p>");
                        }

                        if (!StringUtils.isNullOrBlank(entry.getAuthorName())) {
                            htmlBuilder.append("<p id='cyvotia-header-author'>");
                            htmlBuilder.append(TextUtils.htmlEncode(entry.getAuthorName()));
                            htmlBuilder.append("</p>");
                        }

                        if (entry.getPubdate() != null) {
                            htmlBuilder.append("<p id='cyvotia-header-date'>");
                            // The publication date uses the shared short date format and is left
                            // out when there is none.
                            htmlBuilder.append(DateFormats.shortDateFormat.format(entry.getPubdate()));
                            htmlBuilder.append("</p>");
                        }

                        if (!StringUtils.isNullOrBlank(entry.getPlayableAudioUrl())) {
                            // These custom-scheme links are dispatched by the UrlRouter set up
                            // below, which gets one handler each for audio, video and map; the
                            // button text comes from string resources.
                            htmlBuilder.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
                            htmlBuilder.append(getString(R.string.button_audio));
                            htmlBuilder.append("</span></a>");
                        }

                        if (!StringUtils.isNullOrBlank(entry.getPlayableVideoUrl())) {
                            htmlBuilder.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
                            htmlBuilder.append(getString(R.string.button_video));
                            htmlBuilder.append("</span></a>");
                        }

                        if (!StringUtils.isNullOrBlank(entry.getGeoPointLat())) {
                            htmlBuilder.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
                            htmlBuilder.append(getString(R.string.button_map));
                            htmlBuilder.append("</span></a>");
                        }

                        // Null content becomes an empty string, and line breaks become spaces.
                        String content = entry.getContent() == null ? "" : entry.getContent().replaceAll("\n", " ");

                        // Linkify the string
                        Spanned linkString = Html.fromHtml(content);
                        // The parsed HTML is reduced to plain text here, so the spans Linkify adds
                        // are the only formatting left in it.
                        SpannableString ss = new SpannableString(linkString.toString());

                        String contentString;
                        // When at least one web or e-mail link is found, the body is rebuilt as
                        // HTML from that plain text, so markup from the original content is not
                        // carried over; when none is found the content HTML is used unchanged,
                        // e.g. "<b>Hi</b>" stays bold.
                        if (Linkify.addLinks(ss, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
                            contentString = Html.toHtml(ss);
                        } else {
                            // Linkify did nothing
                            contentString = content;
                        }

                        // Add the contentString to the htmlBuilder
                        htmlBuilder.append(contentString);
                        // Header and body are held here because the style block built next goes in
                        // front of them, giving the order main.css, feed snippets, header styles,
                        // header, buttons, content.
                        resultString = htmlBuilder.toString();
                        // Build the style block and inject it into the resultString
                        StringBuilder styleBuilder = new StringBuilder();

                        // Output main.css and inject it into the page
                        InputStream cssStream = null;
                        try {
                            // main.css is read from the app assets; if that fails the error is
                            // reported and the page loads without it.
                            cssStream = getAssets().open("main.css");
                            String mainCss = StreamUtils.readString(cssStream);
                            styleBuilder.append("<style>");
                            styleBuilder.append(mainCss);
                            styleBuilder.append("</style>");
                        } catch (IOException e) {
                            ErrorReporter.report(e);
                        } finally {
                            // The asset stream is closed whether or not reading succeeded, and a
                            // failed close is only reported.
                            if (cssStream != null) {
                                try {
                                    cssStream.close();
                                } catch (IOException e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }

                        // Route the audio, video and map buttons as well as other links
                        AudioStateCallback callback = new AudioStateCallback(this);
                        VideoLaunchCallback playVideoCallback = new VideoLaunchCallback(this, this, entry);
                        WebViewMapLinkListener mapLinkListener = new WebViewMapLinkListener(this, this, entry);
                        UrlLinkCallback otherLinks = new UrlLinkCallback(this);
                        // The router gets the audio, video, map and other-link handlers before the
                        // page is loaded.
                        webView.setWebViewClient(new UrlRouter(callback, playVideoCallback, mapLinkListener, otherLinks));

                        // Append feed-specific CSS and JS snippets
                        ModuleInfo modInfo = (ModuleInfo) ModuleManager.getInstance().getConfiguration().getSettings().getModules().get(url);
                        // Module settings are keyed by the feed URL; the CSS and JS snippets are
                        // appended as they are, with no wrapping tag, after main.css.
                        if (modInfo != null) {
                            if (!StringUtils.isEmpty(modInfo.getCssSnippet()))
                                styleBuilder.append(modInfo.getCssSnippet());
                            if (!StringUtils.isEmpty(modInfo.getJsSnippet()))
                                styleBuilder.append(modInfo.getJsSnippet());
                        }

                        // Put the styles in front of the entry HTML
                        resultString = styleBuilder.append(resultString).toString();

                        // Load the toolbar view into the ad marker if enabled
                        LinearLayout adMarker = (LinearLayout)findViewById(R.id.web_ad_marker);
                        // The ad view is created inside the ad marker only when ads are enabled,
                        // and an AudioBarCallback for that marker is passed to display.
                        if (ModuleManager.getInstance().getAds().isEnabled()) {
                            adView = ModuleManager.getInstance().getAds().createView(this, adMarker);
                            AudioBarCallback adCallback = new AudioBarCallback(this, adMarker);
                            ModuleManager.getInstance().getAds().display(adView, adCallback);
                        }

                        // Set the contents of the web view
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), resultString, "text/html", "utf-8", null);
                    }
                } else {
                    // The feed exists but has no entry for this entry URL.
                    returnToMain();
                }
            } else {
                returnToMain();
            }
        } catch (Exception e) {
            // Report the error, then return the user to the first screen
            ErrorReporter.report(e);
            returnToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a "section" extra, back leads to the main screen instead of the previous
        // activity.
        if (StringUtils.isEmpty(getIntent().getExtras().getString("section"))) {
            returnToMain();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Opens MainActivity with no animation and finishes, so this screen does not stay on the back
     * stack.
     */
    private final void returnToMain() {
        Intent mainScreen = new Intent(this, MainActivity.class);
        mainScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(mainScreen);
        finish();
    }

    /**
     * Acts only while the bar is hidden: it is brought to the front, made visible and slid down
     * with fill-after so it stays in place, then playback starts. Repeated calls do nothing, so
     * play is not called twice; audioPlayer must already be set.
     */
    final void showAudioPlayer() {
        View currentView = findViewById(R.id.audio_player);
        if (!audioShown) {
            currentView.getParent().bringChildToFront(currentView);
            currentView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            animation.setFillAfter(true);
            currentView.startAnimation(animation);
            audioShown = true;
            audioPlayer.play();
        }
    }

    final void hideAudioPlayer() {
        // Does nothing when the bar was never shown, which lets onDestroy call this without
        // checking audioPlayer.
        if (audioShown) {
            View currentView = findViewById(R.id.audio_player);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            AudioBarAnimationListener listener = new AudioBarAnimationListener(this, currentView);
            animation.setAnimationListener(listener);

            animation.setFillAfter(true);
            currentView.startAnimation(animation);
            // Marked hidden before playback tracking stops; the player itself is shut down only in
            // onDestroy.
            audioShown = false;

            // Stop the player
            audioPlayer.stopTracking();
        }
    }

    /** Returns true if the audio player was initialized. */
    private final boolean initAudioPlayer(String id) {
        // Any failure while finding the views or setting up the player is reported and yields
        // false.
        try {
            audioPlayer = new AudioPlayer();

            View playerLayout = findViewById(R.id.audio_player);
            ImageView playBtnView = (ImageView)playerLayout.findViewById(R.id.audiobar_play);
            ImageView pauseButtonView = (ImageView)playerLayout.findViewById(R.id.audiobar_pause);
            ImageView closeButtonView = (ImageView)playerLayout.findViewById(R.id.audiobar_close);
            ProgressBar progressBar = (ProgressBar)playerLayout.findViewById(R.id.audiobar_spinner);

            audioSeekBar = (SeekBar) playerLayout.findViewById(R.id.audiobar_progress);

            // Spinner shown and both buttons hidden until the player listener switches them; the
            // player is then given the feed URL, entry title, id, audio URL and an
            // AudioPlayerListener holding these views.
            progressBar.setVisibility(View.VISIBLE);
            playBtnView.setVisibility(View.GONE);
            pauseButtonView.setVisibility(View.GONE);
            
            // Initialize the player
            audioPlayer.initialize(this,
                                   url,
                                   entry.getTitle(),
                                   id,
                                   entry.getPlayableAudioUrl(),
                                   new AudioPlayerListener(this, progressBar, playBtnView, pauseButtonView));

            // Set the click listeners
            audioSeekBar.setOnSeekBarChangeListener(new WebSeekBarListener(this));
            // Play and pause each get their own WebPlayerClickListener instance; the close button
            // uses WebViewRefreshClickListener.
            playBtnView.setOnClickListener(new WebPlayerClickListener(this));
            pauseButtonView.setOnClickListener(new WebPlayerClickListener(this));
            closeButtonView.setOnClickListener(new WebViewRefreshClickListener(this));

            return true;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }


    /*
     * Creates the context menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu mnu) {
        super.onCreateOptionsMenu(mnu);
        
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.entry_context_menu, mnu);
        
        // Disable the first two items if there is no entry or its link is empty
        if (entry == null || StringUtils.isNullOrBlank(entry.getLink())) {
            // Items are disabled by position, so this depends on the item order in
            // entry_context_menu.
            mnu.getItem(0).setEnabled(false);
            mnu.getItem(1).setEnabled(false);
        }

        return true;
    }

    /*
     *  Handles menu item selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.mnu_share:
            // The share text is filled from share_content with the entry title, entry URL and app
            // URL, and the title also serves as the subject.
            String appUrl = ModuleManager.getInstance().getConfiguration().getSettings().getAppUrl();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getUrl(), appUrl));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
            startActivity(Intent.createChooser(shareIntent, "Share"));
            return true;
        case R.id.mnu_link:
            // If the URL cannot be opened, an error dialog shows it, and the break makes the
            // method return false.
            if (!IntentLauncher.launchUrl(this, entry.getUrl())) {
                DialogUtils.showErrorDialog(this, getString(R.string.url_link_error_message)+": " + entry.getUrl());
                break;
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Close this screen once the launched YouTube video or map returns
        if (requestCode == 9000) {
            // Any result code closes the screen; the map opened from the page's map button uses no
            // request code and so never arrives here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Hide the audio player if it's showing
        hideAudioPlayer();

        // Shut down the audio player, if we have one
        if (audioPlayer != null) {
            // Runs after hideAudioPlayer, which has already stopped tracking if the bar was
            // showing; clearing the field keeps the shut-down player from being used again.
            audioPlayer.shutdown();
            audioPlayer = null;
        }
        
        // Destroy the web view and remove it from the view tree
        if (webView != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
            // Destroyed only after it has been removed from its parent view.
            webView.destroy();
            webView = null;
        }

        // Destroy the toolbar view and remove it from the view tree
        if (adView != null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
            // Only a WebView ad view is destroyed; other view types are just detached.
            if (adView instanceof WebView) {
                ((WebView)adView).destroy();
            }
            adView = null;
        }
 
        super.onDestroy();
    }

    @Override
    protected final void handleMessage(Message message) {
        // 10002 carries the buffered amount for the secondary progress and 10001 the play
        // position, both read from the "progress" int in the message data and dropped while no
        // seek bar exists; other codes are ignored.
        switch(message.what) {
        case 10002:
            TrackerModule.getTracker().debug("Buffer update " + message.getData().getInt("progress"));
            
            if (audioSeekBar != null) {
                int bufferProgress = message.getData().getInt("progress");
                audioSeekBar.setSecondaryProgress(bufferProgress);
            }
            
            break;

        case 10001:
            if (audioSeekBar != null) {
                int progress = message.getData().getInt("progress");
                audioSeekBar.setProgress(progress);
            }
            break;

        }
    }
}
