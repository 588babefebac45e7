package com.drarenor.traveller.main;

/**
 * Each field holds a string resource id for Context.getString, so a value must match the id of a
 * string resource.
 */
public abstract class StringIds {

    /**
     * Fields named only by their number use that number as their value.
     */
    public static int string2131951804 = 2131951804;
    public static int string2131952114 = 2131952114;
    public static int string2131951807 = 2131951807;
    public static int string2131952116 = 2131952116;
    public static int string2131951823 = 2131951823;
    public static int string2131952118 = 2131952118;
    public static int string2131951824 = 2131951824;
    public static int string2131952119 = 2131952119;
    public static int string2131951825 = 2131951825;
    public static int string2131952120 = 2131952120;
    public static int string2131951826 = 2131951826;
    public static int string2131952121 = 2131952121;
    public static int string2131951827 = 2131951827;
    public static int string2131952129 = 2131952129;
    public static int string2131951828 = 2131951828;
    public static int string2131952130 = 2131952130;
    public static int string2131951842 = 2131951842;
    public static int string2131952132 = 2131952132;
    public static int string2131951843 = 2131951843;
    public static int string2131952133 = 2131952133;
    public static int string2131951852 = 2131951852;
    public static int string2131952134 = 2131952134;
    public static int string2131951855 = 2131951855;
    public static int string2131952135 = 2131952135;
    public static int string2131951866 = 2131951866;
    public static int string2131952136 = 2131952136;
    public static int string2131951869 = 2131951869;
    public static int string2131952137 = 2131952137;
    public static int string2131951870 = 2131951870;
    public static int string2131952138 = 2131952138;
    public static int string2131951871 = 2131951871;
    public static int string2131952139 = 2131952139;
    public static int string2131951893 = 2131951893;
    public static int string2131952141 = 2131952141;
    public static int string2131951894 = 2131951894;
    public static int string2131952142 = 2131952142;
    public static int string2131951918 = 2131951918;
    public static int string2131952143 = 2131952143;
    public static int string2131951919 = 2131951919;
    public static int string2131952144 = 2131952144;
    public static int string2131951920 = 2131951920;
    public static int string2131952145 = 2131952145;
    public static int string2131951921 = 2131951921;
    public static int string2131952146 = 2131952146;
    public static int string2131951922 = 2131951922;
    public static int string2131952147 = 2131952147;
    public static int string2131951923 = 2131951923;
    public static int string2131952148 = 2131952148;
    public static int string2131951924 = 2131951924;
    public static int string2131952149 = 2131952149;
    public static int string2131951931 = 2131951931;
    public static int string2131952150 = 2131952150;
    public static int string2131951643 = 2131951643;
    public static int string2131952008 = 2131952008;
    public static int string2131952151 = 2131952151;
    public static int string2131951650 = 2131951650;
    public static int string2131952009 = 2131952009;
    public static int string2131952153 = 2131952153;
    public static int string2131951655 = 2131951655;
    public static int string2131952010 = 2131952010;
    public static int string2131952181 = 2131952181;
    public static int string2131951656 = 2131951656;
    public static int string2131952011 = 2131952011;
    public static int string2131952194 = 2131952194;
    public static int string2131951657 = 2131951657;
    public static int string2131952016 = 2131952016;
    public static int string2131952199 = 2131952199;
    public static int string2131951671 = 2131951671;
    public static int string2131952025 = 2131952025;
    public static int string2131952201 = 2131952201;
    public static int string2131951677 = 2131951677;
    public static int string2131952026 = 2131952026;
    public static int string2131951681 = 2131951681;
    public static int string2131952034 = 2131952034;
    public static int string2131951686 = 2131951686;
    public static int string2131952036 = 2131952036;
    public static int string2131951692 = 2131951692;
    public static int string2131952044 = 2131952044;
    public static int string2131951693 = 2131951693;
    public static int string2131952045 = 2131952045;
    /**
     * PlaceAutocompleteAdapter reads this string in its constructor and passes it into every
     * places query URL.
     */
    public static int apiKeyString = 2131951694;
    public static int string2131952046 = 2131952046;
    public static int string2131951695 = 2131951695;
    public static int string2131952049 = 2131952049;
    public static int string2131951710 = 2131951710;
    public static int string2131952053 = 2131952053;
    public static int string2131951716 = 2131951716;
    public static int string2131952059 = 2131952059;
    public static int string2131951718 = 2131951718;
    public static int string2131952062 = 2131952062;
    public static int string2131951720 = 2131951720;
    public static int string2131952076 = 2131952076;
    public static int string2131951748 = 2131951748;
    public static int string2131952082 = 2131952082;
    public static int string2131951749 = 2131951749;
    public static int string2131952085 = 2131952085;
    public static int string2131951752 = 2131951752;
    public static int string2131952086 = 2131952086;
    public static int string2131951754 = 2131951754;
    public static int string2131952092 = 2131952092;
    public static int string2131951762 = 2131951762;
    public static int string2131952094 = 2131952094;
    public static int string2131951766 = 2131951766;
    public static int string2131952099 = 2131952099;
    public static int string2131951775 = 2131951775;
    public static int string2131952101 = 2131952101;
    public static int string2131951791 = 2131951791;
    public static int string2131952106 = 2131952106;
    public static int string2131951792 = 2131951792;
    public static int string2131952107 = 2131952107;
}
