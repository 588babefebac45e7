package res;

import com.drarenor.traveller.main.R;

/**
 * Drawable ids of the maker's promotions.
 */
public abstract class DrawableRes {
    /**
     * Not final, so other code can point it at another drawable at run time.
     */
    public static int promoIcon = R.drawable.promo_icon;
}
