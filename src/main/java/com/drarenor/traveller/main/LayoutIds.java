package com.drarenor.traveller.main;

/**
 * Each field holds a layout id that is passed to LayoutInflater.inflate, so a value must match the
 * id of a layout resource.
 */
public abstract class LayoutIds {

    public static int layout2131558599 = 2131558599;
    public static int layout2131558603 = 2131558603;
    /**
     * EntryAdapter inflates this for each row, and the layout must contain the four views that
     * EntryViewHolder looks up.
     */
    public static int entryLayout = 2131558620;
    public static int layout2131558621 = 2131558621;
    public static int layout2131558622 = 2131558622;
    public static int layout2131558623 = 2131558623;
    public static int layout2131558624 = 2131558624;
    public static int layout2131558625 = 2131558625;
    public static int layout2131558626 = 2131558626;
    public static int layout2131558627 = 2131558627;
    public static int layout2131558628 = 2131558628;
    public static int layout2131558629 = 2131558629;
    public static int layout2131558630 = 2131558630;
    public static int layout2131558428 = 2131558428;
    public static int layout2131558429 = 2131558429;
    public static int layout2131558431 = 2131558431;
    public static int layout2131558432 = 2131558432;
    public static int layout2131558433 = 2131558433;
    public static int layout2131558434 = 2131558434;
    public static int layout2131558435 = 2131558435;
    public static int layout2131558436 = 2131558436;
    public static int layout2131558438 = 2131558438;
    public static int layout2131558439 = 2131558439;
    /**
     * PlaceAutocompleteAdapter inflates this for each suggestion, and the layout must contain the
     * title, vicinity and distance views.
     */
    public static int autocompleteItemLayout = 2131558461;
    public static int layout2131558464 = 2131558464;
    public static int layout2131558465 = 2131558465;
    public static int layout2131558466 = 2131558466;
    public static int layout2131558483 = 2131558483;
    public static int layout2131558488 = 2131558488;
    public static int layout2131558490 = 2131558490;
    public static int layout2131558491 = 2131558491;
    public static int layout2131558492 = 2131558492;
    public static int layout2131558539 = 2131558539;
    public static int layout2131558589 = 2131558589;
    public static int layout2131558590 = 2131558590;
    public static int layout2131558591 = 2131558591;
    public static int layout2131558593 = 2131558593;
    public static int layout2131558597 = 2131558597;
    public static int layout2131558598 = 2131558598;
}
