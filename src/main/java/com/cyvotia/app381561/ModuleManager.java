/*
 * Keeps one shared registry of the app's modules and drives their lifecycle. getInstance creates
 * each module on first use. It stores each module in a TreeMap by integer id for the typed
 * accessors and appends it to startOrder, whose sequence alone decides the order of the lifecycle
 * calls. start runs the modules in that sequence and records the reverse for stop, while onCreate,
 * onResume, onPause and onDestroy also walk startOrder. Every loop skips a module whose isStarted
 * is false, and it reports an exception from one module instead of rethrowing, so the rest still
 * run. stop empties the registry and clears the initialized flag, so the next getInstance builds
 * fresh module instances.
 */
package com.cyvotia.app381561;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.AdsModule;
import com.cyvotia.app381561.bootstrap.AnalyticsModule;
import com.cyvotia.app381561.bootstrap.Component;
import com.cyvotia.app381561.bootstrap.ConfigComponent;
import com.cyvotia.app381561.bootstrap.ConnectivityModule;
import com.cyvotia.app381561.bootstrap.ContentSwitcherModule;
import com.cyvotia.app381561.bootstrap.DatabaseModule;
import com.cyvotia.app381561.bootstrap.DisplayComponent;
import com.cyvotia.app381561.bootstrap.FeedComponent;
import com.cyvotia.app381561.bootstrap.HandlerModule;
import com.cyvotia.app381561.bootstrap.ImageModule;
import com.cyvotia.app381561.bootstrap.NavigationModule;
import com.cyvotia.app381561.bootstrap.PlatformModule;
import com.cyvotia.app381561.bootstrap.SessionComponent;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.error.ErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Provides access to the various modules (components) that make up the app.
 * This is a singleton -- call {@link #getInstance()} to get a reference
 * to it.
 */
public final class ModuleManager implements Component {

    /**
     * Created when the class loads; getInstance only fills it with modules.
     */
    private static ModuleManager instance = new ModuleManager();

    /**
     * Each id must be distinct: register puts into a map, so a second module under the same id
     * would replace the first for getModule while both stayed in startOrder.
     */
    public static int loggerId = 10;
    private static int displayId = 20;
    private static int configurationId = 30;
    private static int platformId = 40;
    private static int imageId = 50;
    private static int handlerId = 60;
    private static int navigationId = 70;
    private static int adsId = 80;
    private static int analyticsId = 90;
    private static int contentSwitcherId = 100;
    private static int sessionId = 110;
    private static int connectivityId = 120;
    private static int databaseId = 130;
    private static int feedsId = 140;

    /**
     * Keyed by the boxed int ids; it stays empty between a stop and the next getInstance, so every
     * accessor returns null in that window.
     */
    private Map modulesById = new TreeMap();

    /**
     * Holds registration order; stopOrder is rebuilt from it on each start as its reverse.
     */
    private List startOrder = Collections.synchronizedList(new LinkedList());
    private List stopOrder = Collections.synchronizedList(new LinkedList());
    /**
     * Set once getInstance has registered all modules and cleared by stop, which is what lets a
     * later getInstance register again.
     */
    private boolean initialized;

    private ModuleManager() {
        super();
        initialized = false;
    }

    /**
     * Registers on the first call and again after each stop; otherwise it returns the already
     * populated instance unchanged.
     */
    public static ModuleManager getInstance() {
        if(!instance.initialized) {
            //the order in which we register these components is important because it
            //is the order in which the modules are started.
            instance.register( loggerId, new TrackerModule());
            instance.register( displayId, new DisplayComponent());
            instance.register( configurationId, new ConfigComponent());
            instance.register( platformId, new PlatformModule());
            instance.register( imageId, new ImageModule());
            // databaseId is registered sixth, before handlerId. Start order follows these calls, not
            // the numeric ids.
            instance.register( databaseId, new DatabaseModule());
            instance.register( handlerId, new HandlerModule());
            instance.register( navigationId, new NavigationModule());
            instance.register( adsId, new AdsModule());
            instance.register( analyticsId, new AnalyticsModule());
            instance.register( contentSwitcherId, new ContentSwitcherModule());
            instance.register( sessionId, new SessionComponent());
            instance.register( connectivityId, new ConnectivityModule());
            instance.register( feedsId, new FeedComponent());
            instance.initialized = true;
        }
        return instance;
    }

    @Override
    public final boolean isStarted() {
        // The manager never opts out, so any isStarted check on it treats it as active.
        return true;
    }

    /*
     * Type safe accessors
     */

    public final TrackerModule getLogger() {
        // Each typed accessor casts whatever getModule returns, so an id with no module yields
        // null and a module of another type at that id throws ClassCastException.
        return (TrackerModule) getModule(loggerId);
    }

    public final DisplayComponent getDisplay() {
        return (DisplayComponent) getModule(displayId);
    }

    public final ConfigComponent getConfiguration() {
        return (ConfigComponent)getModule(configurationId);
    }

    public final PlatformModule getPlatform() {
        return (PlatformModule)getModule(platformId);
    }

    public final ImageModule getImages() {
        return (ImageModule)getModule(imageId);
    }

    public final HandlerModule getHandler() {
        return (HandlerModule)getModule(handlerId);
    }

    public final NavigationModule getNavigation() {
        return (NavigationModule)getModule(navigationId);
    }

    public final AdsModule getAds() {
        return (AdsModule)getModule(adsId);
    }

    public final AnalyticsModule getAnalytics() {
        return (AnalyticsModule)getModule(analyticsId);
    }

    public final ContentSwitcherModule getContentSwitcher() {
        return (ContentSwitcherModule)getModule(contentSwitcherId);
    }

    public final ConnectivityModule getConnectivity() {
        return (ConnectivityModule)getModule(connectivityId);
    }

    public final DatabaseModule getDatabase() {
        return (DatabaseModule)getModule(databaseId);
    }

    public final FeedComponent getFeeds() {
        return (FeedComponent)getModule(feedsId);
    }




    /*
     * Helpers
     */

    private void register(int id, Component module) {
        // Map and list are updated together; the list entry is what makes the module take part in
        // the lifecycle loops.
        modulesById.put(id, module);
        startOrder.add(module);
    }

    public final Component getModule(int id) {
        // Returns null for an unknown id or after stop has cleared the map.
        return (Component)modulesById.get(id);
    }


    /*
     * Call downs to modules
     */

    @Override
    public final synchronized void start(Context ctx) {

        // Rebuilt on every start: with startOrder [TrackerModule, DisplayComponent, ...,
        // FeedComponent], stop runs FeedComponent first and TrackerModule last.
        stopOrder.clear();
        stopOrder.addAll(startOrder);
        Collections.reverse(stopOrder);

        for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
            Component module = (Component) iter.next();
            try {
                //abort instantiation of module if it reports that it should not be started
                if(!module.isStarted()) {
                    continue;
                }

                // Logs through TrackerModule's static tracker even on the first pass, before the
                // registered TrackerModule has had start called.
                TrackerModule.getTracker().info("Creating " + module.getClass().getSimpleName());
                module.start(ctx);
            } catch (Exception e) {
                // A failure in one module's start is reported and the loop moves on, so later
                // modules still start.
                ErrorReporter.report(e);
            }
        }
        TrackerModule.getTracker().info("System Manager Created");
    }

    @Override
    public final synchronized void stop(Context ctx) {
        // Walks the list that the latest start built, in reverse registration order.
        for (Iterator iter = stopOrder.iterator(); iter.hasNext();) {
            Component module = (Component) iter.next();
            try {
                //abort stopping of module if it wasn't started
                if(!module.isStarted()) {
                    continue;
                }

                TrackerModule.getTracker().info("Destroying " + module.getClass().getSimpleName());
                module.stop(ctx);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        // Cleared only after every module has been stopped; with initialized back to false, the
        // next getInstance registers new instances.
        modulesById.clear();
        startOrder.clear();
        initialized = false;
        TrackerModule.getTracker().info("System Manager Destroyed");
    }


    @Override
    public final synchronized void onCreate(Context ctx) {
        // The lifecycle callbacks run in registration order, not the reversed order stop uses.
        for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
            Component module = (Component) iter.next();
            try {
                //skip onCreate() if the module wasn't started in the first place
                if(!module.isStarted()) {
                    continue;
                }
                module.onCreate(ctx);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public final synchronized void onDestroy(Context ctx) {
        // Because onDestroy also follows startOrder, TrackerModule receives it first.
        for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
            Component module = (Component) iter.next();
            try {
                //skip onDestroy() if the module wasn't started in the first place
                if(!module.isStarted()) {
                    continue;
                }
                module.onDestroy(ctx);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public final synchronized void onResume(Context ctx) {
        for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
            Component module = (Component) iter.next();
            try {
                //skip onResume() if the module wasn't started in the first place
                if(!module.isStarted()) {
                    continue;
                }
                module.onResume(ctx);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public final synchronized void onPause(Context ctx) {
        // As in the other callbacks, an exception from one module's onPause is reported and the
        // next module still gets the call.
        for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
            Component module = (Component) iter.next();
            try {
                //skip onPause() if the module wasn't started in the first place
                if(!module.isStarted()) {
                    continue;
                }
                module.onPause(ctx);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

}
