package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Builds the intents behind the about screen's buttons and the click listeners that start them.
 */
public class IntentFactory {
    private final Context context;

    public IntentFactory(Context context) {
        this.context = context;
    }

    /**
     * A null intent gives a null listener, which the builder takes as "no button".
     */
    public View.OnClickListener toClickListener(final Intent intent) {
        if (intent == null) {
            return null;
        }
        // Starting an activity from a non-activity context requires NEW_TASK; the flag is added to
        // the caller's intent itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return view -> {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // Nothing on the device opens it.
            }
        };
    }

    public Intent createEmailIntent(String email) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
    }

    public Intent createLinkIntent(String url, String mimeType, String hint) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            // Both are set in one call because setData clears the type and setType clears the
            // data.
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intent.setData(Uri.parse(url));
        }
        return hint != null ? Intent.createChooser(intent, hint) : intent;
    }

    public Intent createPlayStoreIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    public Intent createAmazonStoreIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageName));
    }

    public Intent createShareIntent(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A null title lets the system use its default chooser heading.
        return Intent.createChooser(intent, null);
    }

    public Intent createPhoneIntent(String phone) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    /**
     * The url may carry a store label before the address ("Google Play Store: https://..."); the
     * page opened is the address.
     */
    public Intent createRateIntent(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(Math.max(0, url.indexOf("http")))));
        return Intent.createChooser(intent, title);
    }

    public Intent createMoreAppsIntent(String developerName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
    }
}
