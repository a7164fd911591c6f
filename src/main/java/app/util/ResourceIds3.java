/*
 * Groups public int constants into nested classes, each closed by a private constructor so it is
 * used only through its static fields. Within every class the values rise in order, and each class
 * keeps to its own range in declaration order, Styleable aside: every Attr value is below every
 * Color2 value, and so on through Xml. Styleable also holds int arrays with index constants naming
 * their positions, and several Attr values reappear inside those arrays. Every int field is a
 * compile-time constant, so Java copies its value into the code that reads it, and a changed value
 * needs that code recompiled.
 */
package app.util;

public final class ResourceIds3 {
    /**
     * The private constructor keeps other classes from instantiating the outer class.
     */
    private ResourceIds3() {
    }

    /**
     * Twelve values between 2130968624 and 2130969845; attr_7f0401ec through attr_7f0401f0 are
     * five consecutive values, 2130969068 to 2130969072.
     */
    public static final class Attr {
        private Attr() {
        }

        /**
         * Same value as ViewAttrs[3] in Styleable, reachable there as ViewAttrs_3.
         */
        public static final int attr_7f040030 = 2130968624;
        /**
         * Same value as TextAttrs[5]; attr_7f0401f2, attr_7f0401f3, attr_7f0401f4 and
         * attr_7f0404f5 below match TextAttrs[6] to TextAttrs[9].
         */
        public static final int attr_7f0401e9 = 2130969065;
        /**
         * This and the next five constants equal ChainAttrs[0] through ChainAttrs[5], in the same
         * order.
         */
        public static final int attr_7f0401eb = 2130969067;
        public static final int attr_7f0401ec = 2130969068;
        public static final int attr_7f0401ed = 2130969069;
        public static final int attr_7f0401ee = 2130969070;
        public static final int attr_7f0401ef = 2130969071;
        public static final int attr_7f0401f0 = 2130969072;
        public static final int attr_7f0401f2 = 2130969074;
        public static final int attr_7f0401f3 = 2130969075;
        public static final int attr_7f0401f4 = 2130969076;
        public static final int attr_7f0404f5 = 2130969845;
    }

    /**
     * Eight values rising from 2131099718 to 2131100441; the first four are consecutive.
     */
    public static final class Color2 {
        private Color2() {
        }

        public static final int color_7f060046 = 2131099718;
        public static final int color_7f060047 = 2131099719;
        public static final int color_7f060048 = 2131099720;
        public static final int color_7f060049 = 2131099721;
        public static final int color_7f0602dd = 2131100381;
        public static final int color_7f0602de = 2131100382;
        public static final int color_7f060317 = 2131100439;
        public static final int color_7f060319 = 2131100441;
    }

    /**
     * Twenty-four values; dimen_7f070271 through dimen_7f07027f are fifteen consecutive values,
     * 2131165809 to 2131165823.
     */
    public static final class Dimen {
        private Dimen() {
        }

        public static final int dimen_7f07005e = 2131165278;
        public static final int dimen_7f07005f = 2131165279;
        public static final int dimen_7f070077 = 2131165303;
        public static final int dimen_7f070078 = 2131165304;
        public static final int dimen_7f070079 = 2131165305;
        public static final int dimen_7f07007a = 2131165306;
        public static final int dimen_7f07007b = 2131165307;
        public static final int dimen_7f07007c = 2131165308;
        public static final int dimen_7f07007d = 2131165309;
        public static final int dimen_7f070271 = 2131165809;
        public static final int dimen_7f070272 = 2131165810;
        public static final int dimen_7f070273 = 2131165811;
        public static final int dimen_7f070274 = 2131165812;
        public static final int dimen_7f070275 = 2131165813;
        public static final int dimen_7f070276 = 2131165814;
        public static final int dimen_7f070277 = 2131165815;
        public static final int dimen_7f070278 = 2131165816;
        public static final int dimen_7f070279 = 2131165817;
        public static final int dimen_7f07027a = 2131165818;
        public static final int dimen_7f07027b = 2131165819;
        public static final int dimen_7f07027c = 2131165820;
        public static final int dimen_7f07027d = 2131165821;
        public static final int dimen_7f07027e = 2131165822;
        public static final int dimen_7f07027f = 2131165823;
    }

    /**
     * Twelve consecutive values, 2131231833 to 2131231844, one per field in declaration order.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int drawable_7f080459 = 2131231833;
        public static final int drawable_7f08045a = 2131231834;
        public static final int drawable_7f08045b = 2131231835;
        public static final int drawable_7f08045c = 2131231836;
        public static final int drawable_7f08045d = 2131231837;
        public static final int drawable_7f08045e = 2131231838;
        public static final int drawable_7f08045f = 2131231839;
        public static final int drawable_7f080460 = 2131231840;
        public static final int drawable_7f080461 = 2131231841;
        public static final int drawable_7f080462 = 2131231842;
        public static final int drawable_7f080463 = 2131231843;
        public static final int drawable_7f080464 = 2131231844;
    }

    /**
     * The first thirty-three values, id_7f0a0028 to id_7f0a0048, run without gaps from 2131361832
     * to 2131361864; the blank lines inside the class only split the listing and change no value.
     */
    public static final class Id {
        private Id() {
        }

        public static final int id_7f0a0028 = 2131361832;
        public static final int id_7f0a0029 = 2131361833;
        public static final int id_7f0a002a = 2131361834;
        public static final int id_7f0a002b = 2131361835;
        public static final int id_7f0a002c = 2131361836;
        public static final int id_7f0a002d = 2131361837;
        public static final int id_7f0a002e = 2131361838;
        public static final int id_7f0a002f = 2131361839;
        public static final int id_7f0a0030 = 2131361840;
        public static final int id_7f0a0031 = 2131361841;
        public static final int id_7f0a0032 = 2131361842;
        public static final int id_7f0a0033 = 2131361843;
        public static final int id_7f0a0034 = 2131361844;
        public static final int id_7f0a0035 = 2131361845;
        public static final int id_7f0a0036 = 2131361846;
        public static final int id_7f0a0037 = 2131361847;
        public static final int id_7f0a0038 = 2131361848;
        public static final int id_7f0a0039 = 2131361849;
        public static final int id_7f0a003a = 2131361850;
        public static final int id_7f0a003b = 2131361851;
        public static final int id_7f0a003c = 2131361852;
        public static final int id_7f0a003d = 2131361853;
        public static final int id_7f0a003e = 2131361854;
        public static final int id_7f0a003f = 2131361855;
        public static final int id_7f0a0040 = 2131361856;
        public static final int id_7f0a0041 = 2131361857;
        public static final int id_7f0a0042 = 2131361858;
        public static final int id_7f0a0043 = 2131361859;
        public static final int id_7f0a0044 = 2131361860;
        public static final int id_7f0a0045 = 2131361861;
        public static final int id_7f0a0046 = 2131361862;
        public static final int id_7f0a0047 = 2131361863;
        public static final int id_7f0a0048 = 2131361864;
        public static final int id_7f0a0054 = 2131361876;
        public static final int id_7f0a0056 = 2131361878;
        public static final int id_7f0a0057 = 2131361879;
        public static final int id_7f0a005e = 2131361886;
        public static final int id_7f0a005f = 2131361887;
        public static final int id_7f0a0078 = 2131361912;
        public static final int id_7f0a008b = 2131361931;
        public static final int id_7f0a0099 = 2131361945;
        public static final int id_7f0a009a = 2131361946;
        public static final int id_7f0a009b = 2131361947;
        public static final int id_7f0a009c = 2131361948;
        public static final int id_7f0a009d = 2131361949;
        public static final int id_7f0a0150 = 2131362128;
        public static final int id_7f0a0190 = 2131362192;
        public static final int id_7f0a01f2 = 2131362290;
        public static final int id_7f0a0228 = 2131362344;
        public static final int id_7f0a022b = 2131362347;
        public static final int id_7f0a0267 = 2131362407;
        public static final int id_7f0a026f = 2131362415;

        public static final int id_7f0a034a = 2131362634;
        public static final int id_7f0a034b = 2131362635;
        public static final int id_7f0a03f9 = 2131362809;
        public static final int id_7f0a03fc = 2131362812;
        public static final int id_7f0a0400 = 2131362816;
        public static final int id_7f0a0401 = 2131362817;
        public static final int id_7f0a047a = 2131362938;
        public static final int id_7f0a047b = 2131362939;
        public static final int id_7f0a0502 = 2131363074;
        public static final int id_7f0a0503 = 2131363075;
        public static final int id_7f0a0504 = 2131363076;
        public static final int id_7f0a0505 = 2131363077;
        public static final int id_7f0a0509 = 2131363081;
        public static final int id_7f0a050b = 2131363083;
        public static final int id_7f0a050c = 2131363084;

        public static final int id_7f0a050d = 2131363085;
        public static final int id_7f0a0514 = 2131363092;
        public static final int id_7f0a0515 = 2131363093;
        public static final int id_7f0a054c = 2131363148;
        public static final int id_7f0a054e = 2131363150;
        public static final int id_7f0a069b = 2131363483;
    }

    /**
     * Holds one value, which lies between the Id and Layout ranges.
     */
    public static final class Mipmap {
        private Mipmap() {
        }

        public static final int mipmap_7f0b0032 = 2131427378;
    }

    /**
     * Nine values, rising from 2131558467 to 2131558699.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int layout_7f0d0043 = 2131558467;
        public static final int layout_7f0d0044 = 2131558468;
        public static final int layout_7f0d0058 = 2131558488;
        public static final int layout_7f0d011d = 2131558685;
        public static final int layout_7f0d011e = 2131558686;
        public static final int layout_7f0d0125 = 2131558693;
        public static final int layout_7f0d0126 = 2131558694;
        public static final int layout_7f0d012a = 2131558698;
        public static final int layout_7f0d012b = 2131558699;
    }

    /**
     * Seven values; string_7f120293 to string_7f120295 are consecutive.
     */
    public static final class Str {
        private Str() {
        }

        public static final int string_7f120096 = 2131886230;
        public static final int string_7f120144 = 2131886404;
        public static final int string_7f12018a = 2131886474;
        public static final int string_7f120293 = 2131886739;
        public static final int string_7f120294 = 2131886740;
        public static final int string_7f120295 = 2131886741;
        public static final int string_7f12060e = 2131887630;
    }

    /**
     * Seven values from 2131952094 to 2131952438; the last two are consecutive.
     */
    public static final class Style {
        private Style() {
        }

        public static final int style_7f1301de = 2131952094;
        public static final int style_7f1301df = 2131952095;
        public static final int style_7f1301e1 = 2131952097;
        public static final int style_7f1301e4 = 2131952100;
        public static final int style_7f1301e6 = 2131952102;
        public static final int style_7f130335 = 2131952437;
        public static final int style_7f130336 = 2131952438;
    }

    /**
     * Each int array is followed by index constants numbered from 0 that name its positions, so
     * Name_k reads element k of the array Name. Unlike the index constants, the arrays are not
     * compile-time constants, so their contents are read at run time rather than copied into
     * callers.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Five ascending entries; ViewAttrs_0 to ViewAttrs_4 must stay in step with these
         * positions, so an inserted value would shift every later index.
         */
        public static final int[] ViewAttrs = {16843173, 16843551, 16844359, 2130968624, 2130969189};

        public static final int ViewAttrs_0 = 0;
        public static final int ViewAttrs_1 = 1;
        public static final int ViewAttrs_2 = 2;
        public static final int ViewAttrs_3 = 3;
        public static final int ViewAttrs_4 = 4;

        /**
         * Seven ascending entries, 2130969067 to 2130969073 without gaps; the first six equal Attr
         * constants.
         */
        public static final int[] ChainAttrs = {2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073};

        public static final int ChainAttrs_0 = 0;
        public static final int ChainAttrs_1 = 1;
        public static final int ChainAttrs_2 = 2;
        public static final int ChainAttrs_3 = 3;
        public static final int ChainAttrs_4 = 4;
        public static final int ChainAttrs_5 = 5;
        public static final int ChainAttrs_6 = 6;

        /**
         * Ten ascending entries; the first five are smaller than any Attr value, and entries 5 to
         * 9 equal Attr constants.
         */
        public static final int[] TextAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969065, 2130969074, 2130969075, 2130969076, 2130969845};

        /**
         * TextAttrs_5 to TextAttrs_9 select the entries that equal Attr constants, starting with
         * the value of attr_7f0401e9.
         */
        public static final int TextAttrs_0 = 0;
        public static final int TextAttrs_1 = 1;
        public static final int TextAttrs_2 = 2;
        public static final int TextAttrs_3 = 3;
        public static final int TextAttrs_4 = 4;
        public static final int TextAttrs_5 = 5;
        public static final int TextAttrs_6 = 6;
        public static final int TextAttrs_7 = 7;
        public static final int TextAttrs_8 = 8;
        public static final int TextAttrs_9 = 9;

        /**
         * Twelve ascending entries, none of them equal to any Attr constant.
         */
        public static final int[] ImageAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        /**
         * ImageAttrs_11 is the last valid index, since ImageAttrs has length 12.
         */
        public static final int ImageAttrs_0 = 0;
        public static final int ImageAttrs_1 = 1;
        public static final int ImageAttrs_2 = 2;
        public static final int ImageAttrs_3 = 3;
        public static final int ImageAttrs_4 = 4;
        public static final int ImageAttrs_5 = 5;
        public static final int ImageAttrs_6 = 6;
        public static final int ImageAttrs_7 = 7;
        public static final int ImageAttrs_8 = 8;
        public static final int ImageAttrs_9 = 9;
        public static final int ImageAttrs_10 = 10;
        public static final int ImageAttrs_11 = 11;

        /**
         * Two entries; MaskAttrs[0] holds the same value as ViewAttrs[0], 16843173.
         */
        public static final int[] MaskAttrs = {16843173, 16844052};

        public static final int MaskAttrs_0 = 0;
        public static final int MaskAttrs_1 = 1;
    }

    /**
     * One value, 2132082689, the largest in the file and still below the int limit of 2147483647.
     */
    public static final class Xml {
        private Xml() {
        }

        public static final int xml_7f150001 = 2132082689;
    }
}
