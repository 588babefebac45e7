/*
 * Collects settings and button entries for an about screen through chained setters, then hands
 * itself to an AboutView, which reads them back through the getters. Every add method goes through
 * overloads into one of two lists, buttons or extraButtons, and each entry is an AboutButton
 * holding a bitmap, a label and a click listener. Resource ids become a bitmap through IconLoader
 * and a string through the context, and intents become listeners through the IntentFactory made
 * from that same context. The amazonStore flag changes what the store, feedback and rate buttons
 * produce, so it has to be set before those buttons are added.
 */
package app.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.eltaria.widgets.about.views.AboutView;

import res.IconRes;
import res.StringRes;

import helpers.IconLoader;
import helpers.IntentFactory;

import java.util.LinkedList;

public class AboutBuilder {
    /**
     * Used to load icons and strings and to create the view in build, so it must be non-null
     * before build or any add method that takes resource ids is called.
     */
    private Context context;

    private String appName;
    private String versionName;
    private int titleResId;
    private int descriptionResId;
    private Bitmap headerImage;
    private Bitmap backgroundImage;
    private Bitmap appIcon;
    private int colorResId;
    private int padding;
    private int layoutStyle;
    private int iconSize;
    private int maxTextLength;
    private int gridColumns;
    private int spacing;
    private boolean showLicense;
    private boolean showChangelog;
    private boolean showRate;
    private boolean showEmail;
    /**
     * Main list, filled by the addButton overloads and returned as is by getButtons; entries stay
     * in insertion order.
     */
    private LinkedList buttons;
    /**
     * Second list, filled by the addExtraButton overloads; entries stay in insertion order.
     */
    private LinkedList extraButtons;
    private int iconId;
    private String title;
    private String subtitle;
    private String developer;
    private String webUrl;
    private String emailAddress;
    /**
     * Turns links, addresses and package names into intents, and intents into click listeners; it
     * is created once from the constructor's context.
     */
    private IntentFactory intentFactory;
    /**
     * Chooses which store getStoreUrl, addStoreButton and addFeedbackButton target; it is false
     * unless setAmazonStore is called.
     */
    private boolean amazonStore;

    /**
     * Sets the defaults: rate, license and email shown, changelog hidden, four grid columns, text
     * length and icon size 15, spacing 5 and padding 2. The constructor is package-private, so
     * callers outside the package use create.
     */
    AboutBuilder(final Context aContext) {
        showRate = true;
        layoutStyle = 0;
        gridColumns = 4;
        maxTextLength = 15;
        iconSize = 15;
        showLicense = true;
        spacing = 5;
        padding = 2;
        showChangelog = false;
        showEmail = true;
        buttons = new LinkedList();
        extraButtons = new LinkedList();

        context = aContext;
        intentFactory = new IntentFactory(aContext);
    }

    /**
     * Static start of a fluent chain that ends in build.
     */
    public static AboutBuilder create(final Context aContext) {
        return new AboutBuilder(aContext);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public Bitmap getHeaderImage() {
        return headerImage;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getMaxTextLength() {
        return maxTextLength;
    }

    public int getGridColumns() {
        return gridColumns;
    }

    public int getColorResId() {
        return colorResId;
    }

    /**
     * Returns the field itself, so a caller can change what build will later read.
     */
    public LinkedList getButtons() {
        return buttons;
    }

    public int getSpacing() {
        return spacing;
    }

    public String getAppName() {
        return appName;
    }

    public int getIconId() {
        return iconId;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    /**
     * aContext is ignored. The result is a store name, a colon and a link ending in aPackageName,
     * chosen by amazonStore.
     */
    public String getStoreUrl(final Context aContext, String aPackageName) {
        return amazonStore ? "Amazon Appstore: http://www.amazon.com/gp/mas/dl/android?p="
                + aPackageName
                : "Google Play Store: https://play.google.com/store/apps/details?id="
                        + aPackageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean getShowLicense() {
        return showLicense;
    }

    public boolean getShowRate() {
        return showRate;
    }

    public boolean getShowChangelog() {
        return showChangelog;
    }

    public AboutBuilder setPadding(final int padding) {
        this.padding = padding;
        return this;
    }

    public AboutBuilder setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    /**
     * Loads the resource through IconLoader with the builder's context and stores the result as
     * setHeaderImage does.
     */
    public AboutBuilder setHeaderImageRes(final int aResId) {
        return setHeaderImage(IconLoader.loadBitmap(context, aResId));
    }

    public AboutBuilder setHeaderImage(final Bitmap aHeaderImage) {
        headerImage = aHeaderImage;
        return this;
    }

    public AboutBuilder setWebUrl(final String aWebUrl) {
        webUrl = aWebUrl;
        return this;
    }

    /**
     * intentFactory wraps the intent in a listener, and the listener overload then decides whether
     * a button is added.
     */
    public AboutBuilder addExtraButton(final int aIconId, final int aTitleId,
            final Intent aIntent) {
        return addExtraButton(aIconId, aTitleId,
                intentFactory.toClickListener(aIntent));
    }

    public AboutBuilder setIconSize(final int aIconSize) {
        iconSize = aIconSize;
        return this;
    }

    /**
     * With a null listener nothing is added and the builder is returned unchanged, so if the
     * factory yields null for an intent, that button is dropped without notice.
     */
    public AboutBuilder addExtraButton(final int aIconId, final int aTitleId,
            final View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }

        return addExtraButton(IconLoader.loadBitmap(context, aIconId),
                context.getString(aTitleId), listener);
    }

    public AboutBuilder setAmazonStore(final boolean aAmazonStore) {
        amazonStore = aAmazonStore;
        return this;
    }

    /**
     * Every extra-button overload ends here; nothing is checked at this level, so a null listener
     * passed in directly is stored.
     */
    public AboutBuilder addExtraButton(final Bitmap aIcon, final String aLabel,
            final View.OnClickListener listener) {
        extraButtons.add(new AboutButton(aIcon, aLabel, listener));
        return this;
    }

    public AboutBuilder setShowLicense(final boolean aShowLicense) {
        showLicense = aShowLicense;
        return this;
    }

    /**
     * Goes to the main list, not the extra list; the address is null when this is reached through
     * addEmail() before setEmailAddress.
     */
    public AboutBuilder addEmail(final String aEmail) {
        return addButton(IconRes.email, StringRes.email,
                intentFactory.createEmailIntent(aEmail));
    }

    public AboutBuilder setSpacing(final int aSpacing) {
        spacing = aSpacing;
        return this;
    }

    /**
     * With amazonStore set, feedback is an email to emailAddress, so setEmailAddress should come
     * first; otherwise it shares aContent.
     */
    public AboutBuilder addFeedbackButton(final String aContent) {
        if (amazonStore) {
            return addEmail(emailAddress);
        } else {
            return addShareButton(aContent);
        }
    }

    public AboutBuilder setAppName(final String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * Passes a null mime type and a null hint to the factory.
     */
    public AboutBuilder addLinkButton(final String linkUrl) {
        return addButton(IconRes.link, StringRes.link,
                intentFactory.createLinkIntent(linkUrl, null, null));
    }

    public AboutBuilder setAppIconRes(final int aIconResId) {
        return setAppIcon(IconLoader.loadBitmap(context, aIconResId));
    }

    /**
     * Same as the two-argument form with a null mime type; the button ends up in the extra list
     * through addCustomLinkButton.
     */
    public AboutBuilder addWebButton(final String aUrl) {
        return addWebButton(aUrl, null);
    }

    public AboutBuilder setAppIcon(final Bitmap appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    public AboutBuilder addWebButton(final String aUrl, final String aMimeType) {
        return addCustomLinkButton(aUrl, aMimeType, null);
    }

    public AboutBuilder setShowEmail(final boolean aShowEmail) {
        showEmail = aShowEmail;
        return this;
    }

    public AboutBuilder addCustomLinkButton(final String url,
            final String mimeType, final String hint) {
        return addExtraButton(IconRes.web, StringRes.web,
                intentFactory.createLinkIntent(url, mimeType, hint));
    }

    public AboutBuilder setVersionName(final String versionName) {
        this.versionName = versionName;
        return this;
    }

    /**
     * Uses whatever emailAddress holds at call time; a later setEmailAddress does not change a
     * button that was already added.
     */
    public AboutBuilder addEmail() {
        return addEmail(emailAddress);
    }

    public AboutBuilder setShowChangelog(final boolean showChangelog) {
        this.showChangelog = showChangelog;
        return this;
    }

    /**
     * The store intent is chosen when the button is added, so setAmazonStore has to be called
     * earlier for it to take effect.
     */
    public AboutBuilder addStoreButton(final String aPackageName) {
        return addExtraButton(IconRes.store, StringRes.store,
                amazonStore ? intentFactory.createAmazonStoreIntent(aPackageName)
                        : intentFactory.createPlayStoreIntent(aPackageName));
    }

    public AboutBuilder addLicenseButton(final View.OnClickListener listener) {
        return addExtraButton(IconRes.license, StringRes.license, listener);
    }

    public AboutBuilder addShareButton(final String aContent) {
        return addButton(IconRes.share, StringRes.share,
                intentFactory.createShareIntent(aContent));
    }

    public AboutBuilder addChangelogButton(final View.OnClickListener listener) {
        return addExtraButton(IconRes.changelog, StringRes.changelog, listener);
    }

    /**
     * Intent variant for the main list: the intent becomes a listener first, then the ids are
     * resolved.
     */
    public AboutBuilder addButton(final int aIconId, final int aTitleId,
            final Intent aIntent) {
        return addButton(aIconId, aTitleId,
                intentFactory.toClickListener(aIntent));
    }

    /**
     * Unlike the matching addExtraButton, this overload does not check the listener for null.
     */
    public AboutBuilder addButton(final int iconId, final int titleId,
            final View.OnClickListener listener) {
        return addButton(IconLoader.loadBitmap(context, iconId),
                context.getString(titleId), listener);
    }

    /**
     * Every main-list overload ends here and appends one AboutButton.
     */
    public AboutBuilder addButton(final Bitmap aIcon, final String aLabel,
            final View.OnClickListener listener) {
        buttons.add(new AboutButton(aIcon, aLabel, listener));
        return this;
    }

    public AboutBuilder addPhoneButton(final String phoneNumber) {
        return addExtraButton(IconRes.license, StringRes.phone,
                intentFactory.createPhoneIntent(phoneNumber));
    }

    /**
     * A null listener adds nothing.
     */
    public AboutBuilder addHelpButton(final View.OnClickListener listener) {
        if (listener == null) {
            return this;
        }

        return addExtraButton(IconRes.help, StringRes.help, listener);
    }

    /**
     * The link text comes from getStoreUrl for this app's own package name, so it follows
     * amazonStore as it stands at call time: a store label, a colon and a link ending in that
     * package name.
     */
    public AboutBuilder addRateButton(final String title) {
        return addLinkButton(title, getStoreUrl(context, context.getPackageName()));
    }

    /**
     * The title and url go to the factory's rate intent, and the button gets the rate icon and
     * label.
     */
    public AboutBuilder addLinkButton(final String title, final String url) {
        return addExtraButton(IconRes.rate, StringRes.rate,
                intentFactory.createRateIntent(title, url));
    }

    /**
     * Adds the button to the main list.
     */
    public AboutBuilder addMoreAppsButton(final String aDeveloperName) {
        return addButton(IconRes.moreApps, StringRes.moreApps,
                intentFactory.createMoreAppsIntent(aDeveloperName));
    }

    /**
     * Each call creates a new AboutView and fills it from the builder's current state.
     */
    public AboutView build() {
        final AboutView aboutView = new AboutView(context);
        aboutView.build(this);
        return aboutView;
    }

    public LinkedList getExtraButtons() {
        return extraButtons;
    }

    public int getPadding() {
        return padding;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }
}
