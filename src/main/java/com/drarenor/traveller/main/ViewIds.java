package com.drarenor.traveller.main;

/**
 * Each field holds a view id that is looked up with findViewById or used as a tag key, so a value
 * must match the id the layouts were built with, or lookups return null.
 */
public abstract class ViewIds {

    /**
     * Most fields are named only by their number, so the name itself is the value; renaming a
     * field is safe, but changing its value breaks the match with the layout.
     */
    public static int view2131362076 = 2131362076;
    public static int view2131362390 = 2131362390;
    public static int view2131362632 = 2131362632;
    public static int view2131362077 = 2131362077;
    public static int view2131362401 = 2131362401;
    public static int view2131362668 = 2131362668;
    public static int view2131362078 = 2131362078;
    public static int view2131362406 = 2131362406;
    public static int view2131362669 = 2131362669;
    public static int view2131362079 = 2131362079;
    public static int view2131362409 = 2131362409;
    public static int view2131362670 = 2131362670;
    public static int view2131362080 = 2131362080;
    public static int view2131362417 = 2131362417;
    /**
     * Used by EntryViewHolder to find the entry title text.
     */
    public static int titleTextView = 2131362671;
    public static int view2131362088 = 2131362088;
    public static int view2131362440 = 2131362440;
    public static int view2131362677 = 2131362677;
    public static int view2131362089 = 2131362089;
    public static int view2131362463 = 2131362463;
    public static int view2131362683 = 2131362683;
    public static int view2131362091 = 2131362091;
    public static int view2131362465 = 2131362465;
    public static int view2131362684 = 2131362684;
    public static int view2131362092 = 2131362092;
    public static int view2131362466 = 2131362466;
    public static int view2131362685 = 2131362685;
    public static int view2131362093 = 2131362093;
    public static int view2131362467 = 2131362467;
    public static int view2131362686 = 2131362686;
    public static int view2131362094 = 2131362094;
    public static int view2131362473 = 2131362473;
    public static int view2131362687 = 2131362687;
    public static int view2131362095 = 2131362095;
    public static int view2131362475 = 2131362475;
    public static int view2131362705 = 2131362705;
    public static int view2131362096 = 2131362096;
    public static int view2131362476 = 2131362476;
    public static int view2131362708 = 2131362708;
    public static int view2131362098 = 2131362098;
    public static int view2131362481 = 2131362481;
    public static int view2131362709 = 2131362709;
    public static int view2131362100 = 2131362100;
    public static int view2131362482 = 2131362482;
    public static int view2131362720 = 2131362720;
    public static int view2131362121 = 2131362121;
    public static int view2131362486 = 2131362486;
    public static int view2131362723 = 2131362723;
    /**
     * PlaceAutocompleteAdapter writes a place's distance into this view.
     */
    public static int distanceView = 2131362122;
    public static int view2131362489 = 2131362489;
    public static int view2131362726 = 2131362726;
    public static int view2131362123 = 2131362123;
    public static int view2131362501 = 2131362501;
    public static int view2131362727 = 2131362727;
    public static int view2131362125 = 2131362125;
    public static int view2131362503 = 2131362503;
    public static int view2131362733 = 2131362733;
    public static int view2131362137 = 2131362137;
    public static int view2131362505 = 2131362505;
    public static int view2131362138 = 2131362138;
    public static int view2131362506 = 2131362506;
    public static int view2131362139 = 2131362139;
    public static int view2131362507 = 2131362507;
    public static int view2131362148 = 2131362148;
    public static int view2131362508 = 2131362508;
    public static int view2131362154 = 2131362154;
    public static int view2131362514 = 2131362514;
    public static int view2131362155 = 2131362155;
    public static int view2131362515 = 2131362515;
    public static int view2131362156 = 2131362156;
    public static int view2131362518 = 2131362518;
    public static int view2131361807 = 2131361807;
    public static int view2131362172 = 2131362172;
    public static int view2131362519 = 2131362519;
    public static int view2131361867 = 2131361867;
    /**
     * Used as a view tag key rather than a view id; ExpandableAdapterWrapper reads it as a Boolean
     * and clears it on each reuse.
     */
    public static int expandedTagKey = 2131362173;
    public static int view2131362529 = 2131362529;
    public static int view2131361871 = 2131361871;
    public static int view2131362184 = 2131362184;
    public static int view2131362531 = 2131362531;
    public static int view2131361898 = 2131361898;
    public static int view2131362193 = 2131362193;
    public static int view2131362532 = 2131362532;
    /**
     * PlaceAutocompleteAdapter writes a place's vicinity into this view.
     */
    public static int vicinityView = 2131361958;
    public static int view2131362201 = 2131362201;
    public static int view2131362544 = 2131362544;
    /**
     * PlaceAutocompleteAdapter writes a place's title into this view.
     */
    public static int titleView = 2131361959;
    public static int view2131362203 = 2131362203;
    public static int view2131362545 = 2131362545;
    public static int view2131361966 = 2131361966;
    public static int view2131362213 = 2131362213;
    public static int view2131362549 = 2131362549;
    public static int view2131361982 = 2131361982;
    public static int view2131362222 = 2131362222;
    public static int view2131362550 = 2131362550;
    public static int view2131362010 = 2131362010;
    public static int view2131362223 = 2131362223;
    public static int view2131362551 = 2131362551;
    public static int view2131362011 = 2131362011;
    public static int view2131362229 = 2131362229;
    public static int view2131362552 = 2131362552;
    public static int view2131362021 = 2131362021;
    public static int view2131362244 = 2131362244;
    public static int view2131362553 = 2131362553;
    public static int view2131362022 = 2131362022;
    public static int view2131362245 = 2131362245;
    public static int view2131362555 = 2131362555;
    public static int view2131362023 = 2131362023;
    public static int view2131362284 = 2131362284;
    public static int view2131362556 = 2131362556;
    public static int view2131362024 = 2131362024;
    public static int view2131362291 = 2131362291;
    public static int view2131362577 = 2131362577;
    public static int view2131362025 = 2131362025;
    public static int view2131362300 = 2131362300;
    public static int view2131362597 = 2131362597;
    public static int view2131362030 = 2131362030;
    public static int view2131362302 = 2131362302;
    public static int view2131362598 = 2131362598;
    public static int view2131362032 = 2131362032;
    public static int view2131362303 = 2131362303;
    public static int view2131362599 = 2131362599;
    public static int view2131362052 = 2131362052;
    public static int view2131362304 = 2131362304;
    public static int view2131362600 = 2131362600;
    public static int view2131362054 = 2131362054;
    public static int view2131362306 = 2131362306;
    public static int view2131362607 = 2131362607;
    public static int view2131362060 = 2131362060;
    public static int view2131362309 = 2131362309;
    public static int view2131362609 = 2131362609;
    public static int view2131362061 = 2131362061;
    public static int view2131362310 = 2131362310;
    public static int view2131362613 = 2131362613;
    public static int view2131362062 = 2131362062;
    public static int view2131362311 = 2131362311;
    public static int view2131362614 = 2131362614;
    /**
     * EntryViewHolder binds this view as the action icon, which is hidden for asset entries.
     */
    public static int actionButtonView = 2131362071;
    public static int view2131362313 = 2131362313;
    public static int view2131362616 = 2131362616;
    public static int view2131362073 = 2131362073;
    public static int view2131362314 = 2131362314;
    public static int view2131362619 = 2131362619;
    public static int view2131362074 = 2131362074;
    public static int view2131362315 = 2131362315;
    /**
     * Used by EntryViewHolder to find the entry subtitle text.
     */
    public static int subtitleView = 2131362622;
    public static int view2131362075 = 2131362075;
    /**
     * The image view where EntryAdapter draws the PDF page or Picasso image.
     */
    public static int thumbnailView = 2131362316;
    public static int view2131362629 = 2131362629;
}
