/*
 * Groups fixed integer resource identifiers by kind into nested holder classes, none of which can
 * be instantiated, and adds attribute arrays with matching index constants in Styleable. Every int
 * field is initialized with a literal, so Java treats it as a compile-time constant and copies its
 * value into code that reads it; a changed value reaches such code only when that code is
 * recompiled. The arrays are the exception: they are built when Styleable is initialized and read
 * at run time. Several Styleable array entries reuse values declared in AttrIds.
 */
package app.util;

/**
 * Resource identifiers.
 */
public final class ResourceIds {

  /**
   * Private, as is each nested holder's constructor, so only code inside ResourceIds could create
   * instances, and none here does.
   */
  private ResourceIds() {
  }

  public static final class AttrIds {
    private AttrIds() {
    }

    /**
     * Values ascend with declaration order, so no two fields share a value. 2130968624 is also
     * entry 3 of Styleable.ATTRS_010101A5_5, the six fields from ID_7F0401EB to ID_7F0401F0 are
     * entries 0 to 5 of ATTRS_7F0401EB_7, and ID_7F0401E9 with the last four fields are entries 5
     * to 9 of ATTRS_01010532_10.
     */
    public static final int ID_7F040030 = 2130968624;
    public static final int ID_7F0401E9 = 2130969065;
    public static final int ID_7F0401EB = 2130969067;
    public static final int ID_7F0401EC = 2130969068;
    public static final int ID_7F0401ED = 2130969069;
    public static final int ID_7F0401EE = 2130969070;
    public static final int ID_7F0401EF = 2130969071;
    public static final int ID_7F0401F0 = 2130969072;
    public static final int ID_7F0401F2 = 2130969074;
    public static final int ID_7F0401F3 = 2130969075;
    public static final int ID_7F0401F4 = 2130969076;
    public static final int ID_7F0404F5 = 2130969845;
  }

  public static final class BoolIds {
    private BoolIds() {
    }

    /**
     * Ascending, and none of these values appears in the Styleable arrays.
     */
    public static final int ID_7F0602DD = 2131100381;
    public static final int ID_7F0602DE = 2131100382;
    public static final int ID_7F060317 = 2131100439;
    public static final int ID_7F060319 = 2131100441;
  }

  public static final class DimenIds {
    private DimenIds() {
    }

    /**
     * Two consecutive runs: 2131165303 to 2131165309 for the first seven fields, then 2131165809
     * to 2131165823 for the remaining fifteen, each value one more than the previous field's
     * within a run.
     */
    public static final int ID_7F070077 = 2131165303;
    public static final int ID_7F070078 = 2131165304;
    public static final int ID_7F070079 = 2131165305;
    public static final int ID_7F07007A = 2131165306;
    public static final int ID_7F07007B = 2131165307;
    public static final int ID_7F07007C = 2131165308;
    public static final int ID_7F07007D = 2131165309;
    public static final int ID_7F070271 = 2131165809;
    public static final int ID_7F070272 = 2131165810;
    public static final int ID_7F070273 = 2131165811;
    public static final int ID_7F070274 = 2131165812;
    public static final int ID_7F070275 = 2131165813;
    public static final int ID_7F070276 = 2131165814;
    public static final int ID_7F070277 = 2131165815;
    public static final int ID_7F070278 = 2131165816;
    public static final int ID_7F070279 = 2131165817;
    public static final int ID_7F07027A = 2131165818;
    public static final int ID_7F07027B = 2131165819;
    public static final int ID_7F07027C = 2131165820;
    public static final int ID_7F07027D = 2131165821;
    public static final int ID_7F07027E = 2131165822;
    public static final int ID_7F07027F = 2131165823;
  }

  public static final class ColorIds {
    private ColorIds() {
    }

    /**
     * Twelve consecutive values from 2131231833 to 2131231844, each one more than the previous
     * field's.
     */
    public static final int ID_7F080459 = 2131231833;
    public static final int ID_7F08045A = 2131231834;
    public static final int ID_7F08045B = 2131231835;
    public static final int ID_7F08045C = 2131231836;
    public static final int ID_7F08045D = 2131231837;
    public static final int ID_7F08045E = 2131231838;
    public static final int ID_7F08045F = 2131231839;
    public static final int ID_7F080460 = 2131231840;
    public static final int ID_7F080461 = 2131231841;
    public static final int ID_7F080462 = 2131231842;
    public static final int ID_7F080463 = 2131231843;
    public static final int ID_7F080464 = 2131231844;
  }

  public static final class ViewIds {
    private ViewIds() {
    }

    /**
     * Values ascend throughout; the first 33 fields form one consecutive run from 2131361832 to
     * 2131361864, after which the values skip, for example 2131361864 is followed by 2131361876.
     */
    public static final int ID_7F0A0028 = 2131361832;
    public static final int ID_7F0A0029 = 2131361833;
    public static final int ID_7F0A002A = 2131361834;
    public static final int ID_7F0A002B = 2131361835;
    public static final int ID_7F0A002C = 2131361836;
    public static final int ID_7F0A002D = 2131361837;
    public static final int ID_7F0A002E = 2131361838;
    public static final int ID_7F0A002F = 2131361839;
    public static final int ID_7F0A0030 = 2131361840;
    public static final int ID_7F0A0031 = 2131361841;
    public static final int ID_7F0A0032 = 2131361842;
    public static final int ID_7F0A0033 = 2131361843;
    public static final int ID_7F0A0034 = 2131361844;
    public static final int ID_7F0A0035 = 2131361845;
    public static final int ID_7F0A0036 = 2131361846;
    public static final int ID_7F0A0037 = 2131361847;
    public static final int ID_7F0A0038 = 2131361848;
    public static final int ID_7F0A0039 = 2131361849;
    public static final int ID_7F0A003A = 2131361850;
    public static final int ID_7F0A003B = 2131361851;
    public static final int ID_7F0A003C = 2131361852;
    public static final int ID_7F0A003D = 2131361853;
    public static final int ID_7F0A003E = 2131361854;
    public static final int ID_7F0A003F = 2131361855;
    public static final int ID_7F0A0040 = 2131361856;
    public static final int ID_7F0A0041 = 2131361857;
    public static final int ID_7F0A0042 = 2131361858;
    public static final int ID_7F0A0043 = 2131361859;
    public static final int ID_7F0A0044 = 2131361860;
    public static final int ID_7F0A0045 = 2131361861;
    public static final int ID_7F0A0046 = 2131361862;
    public static final int ID_7F0A0047 = 2131361863;
    public static final int ID_7F0A0048 = 2131361864;
    public static final int ID_7F0A0054 = 2131361876;
    public static final int ID_7F0A0056 = 2131361878;
    public static final int ID_7F0A0057 = 2131361879;
    public static final int ID_7F0A005E = 2131361886;
    public static final int ID_7F0A005F = 2131361887;
    public static final int ID_7F0A0078 = 2131361912;
    public static final int ID_7F0A008B = 2131361931;
    public static final int ID_7F0A0150 = 2131362128;
    public static final int ID_7F0A0190 = 2131362192;
    public static final int ID_7F0A01F2 = 2131362290;
    public static final int ID_7F0A0228 = 2131362344;
    public static final int ID_7F0A022B = 2131362347;
    public static final int ID_7F0A0267 = 2131362407;
    public static final int ID_7F0A026F = 2131362415;
    public static final int ID_7F0A034A = 2131362634;
    public static final int ID_7F0A034B = 2131362635;
    public static final int ID_7F0A03F9 = 2131362809;
    public static final int ID_7F0A03FC = 2131362812;
    public static final int ID_7F0A0400 = 2131362816;
    public static final int ID_7F0A0401 = 2131362817;
    public static final int ID_7F0A047A = 2131362938;
    public static final int ID_7F0A047B = 2131362939;
    public static final int ID_7F0A0502 = 2131363074;
    public static final int ID_7F0A0503 = 2131363075;
    public static final int ID_7F0A0504 = 2131363076;
    public static final int ID_7F0A0505 = 2131363077;
    public static final int ID_7F0A0509 = 2131363081;
    public static final int ID_7F0A050B = 2131363083;
    public static final int ID_7F0A050C = 2131363084;
    public static final int ID_7F0A050D = 2131363085;
    public static final int ID_7F0A0514 = 2131363092;
    public static final int ID_7F0A0515 = 2131363093;
    public static final int ID_7F0A054C = 2131363148;
    public static final int ID_7F0A054E = 2131363150;
  }

  public static final class LayoutIds {
    private LayoutIds() {
    }

    public static final int ID_7F0B0032 = 2131427378;
  }

  public static final class DrawableIds {
    private DrawableIds() {
    }

    /**
     * Ascending with gaps, apart from three adjacent pairs: 2131558685 and 2131558686, 2131558693
     * and 2131558694, 2131558698 and 2131558699.
     */
    public static final int ID_7F0D0058 = 2131558488;
    public static final int ID_7F0D011D = 2131558685;
    public static final int ID_7F0D011E = 2131558686;
    public static final int ID_7F0D0125 = 2131558693;
    public static final int ID_7F0D0126 = 2131558694;
    public static final int ID_7F0D012A = 2131558698;
    public static final int ID_7F0D012B = 2131558699;
  }

  public static final class StyleIds {
    private StyleIds() {
    }

    public static final int ID_7F12060E = 2131887630;
  }

  public static final class StringIds {
    private StringIds() {
    }

    /**
     * Ascending; the first two values and the last two are adjacent.
     */
    public static final int ID_7F1301DE = 2131952094;
    public static final int ID_7F1301DF = 2131952095;
    public static final int ID_7F1301E1 = 2131952097;
    public static final int ID_7F1301E4 = 2131952100;
    public static final int ID_7F1301E6 = 2131952102;
    public static final int ID_7F130335 = 2131952437;
    public static final int ID_7F130336 = 2131952438;
  }

  /**
   * Attribute arrays and the indexes of their entries.
   */
  public static final class Styleable {

    /**
     * Each array is paired with a block of index constants, and an index is the position of an
     * entry in its array, so entries must keep the order the indexes assume. Every array here
     * lists its entries in ascending order.
     */
    private Styleable() {
    }

    /** Indexes into {@link #ATTRS_010101A5_2}. */
    public static final int ATTRS_010101A5_2_010101A5 = 0;
    /**
     * The index constants for this array come before it, but the array itself is declared last in
     * the class; as compile-time constants the indexes do not depend on where the array sits.
     */
    public static final int ATTRS_010101A5_2_01010514 = 1;

    /** Indexes into {@link #ATTRS_010101A5_5}. */
    public static final int ATTRS_010101A5_5_010101A5 = 0;
    public static final int ATTRS_010101A5_5_0101031F = 1;
    public static final int ATTRS_010101A5_5_01010647 = 2;
    public static final int ATTRS_010101A5_5_7F040030 = 3;
    public static final int ATTRS_010101A5_5_7F040265 = 4;

    /**
     * Entry 3, 2130968624, equals AttrIds.ID_7F040030, so ATTRS_010101A5_5_7F040030 = 3 selects
     * that value; entry 0, 16843173, is also entry 0 of ATTRS_010101A5_2.
     */
    public static final int[] ATTRS_010101A5_5 = new int[]{
            16843173,
            16843551,
            16844359,
            2130968624,
            2130969189,
    };

    /** Indexes into {@link #ATTRS_7F0401EB_7}. */
    public static final int ATTRS_7F0401EB_7_7F0401EB = 0;
    public static final int ATTRS_7F0401EB_7_7F0401EC = 1;
    public static final int ATTRS_7F0401EB_7_7F0401ED = 2;
    public static final int ATTRS_7F0401EB_7_7F0401EE = 3;
    public static final int ATTRS_7F0401EB_7_7F0401EF = 4;
    public static final int ATTRS_7F0401EB_7_7F0401F0 = 5;
    public static final int ATTRS_7F0401EB_7_7F0401F1 = 6;

    /**
     * The first six entries equal AttrIds ID_7F0401EB to ID_7F0401F0; the last, 2130969073 at
     * index 6, has no AttrIds field.
     */
    public static final int[] ATTRS_7F0401EB_7 = new int[]{
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
    };

    /** Indexes into {@link #ATTRS_01010532_10}. */
    public static final int ATTRS_01010532_10_01010532 = 0;
    public static final int ATTRS_01010532_10_01010533 = 1;
    public static final int ATTRS_01010532_10_0101053F = 2;
    public static final int ATTRS_01010532_10_0101056F = 3;
    public static final int ATTRS_01010532_10_01010570 = 4;
    public static final int ATTRS_01010532_10_7F0401E9 = 5;
    public static final int ATTRS_01010532_10_7F0401F2 = 6;
    public static final int ATTRS_01010532_10_7F0401F3 = 7;
    public static final int ATTRS_01010532_10_7F0401F4 = 8;
    public static final int ATTRS_01010532_10_7F0404F5 = 9;

    /**
     * Indexes 5 to 9 select the entries equal to AttrIds ID_7F0401E9, ID_7F0401F2, ID_7F0401F3,
     * ID_7F0401F4 and ID_7F0404F5, while indexes 0 to 4 select values declared nowhere else in
     * this class.
     */
    public static final int[] ATTRS_01010532_10 = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969065,
            2130969074,
            2130969075,
            2130969076,
            2130969845,
    };

    /** Indexes into {@link #ATTRS_0101019D_12}. */
    public static final int ATTRS_0101019D_12_0101019D = 0;
    public static final int ATTRS_0101019D_12_0101019E = 1;
    public static final int ATTRS_0101019D_12_010101A1 = 2;
    public static final int ATTRS_0101019D_12_010101A2 = 3;
    public static final int ATTRS_0101019D_12_010101A3 = 4;
    public static final int ATTRS_0101019D_12_010101A4 = 5;
    public static final int ATTRS_0101019D_12_01010201 = 6;
    public static final int ATTRS_0101019D_12_0101020B = 7;
    public static final int ATTRS_0101019D_12_01010510 = 8;
    public static final int ATTRS_0101019D_12_01010511 = 9;
    public static final int ATTRS_0101019D_12_01010512 = 10;
    public static final int ATTRS_0101019D_12_01010513 = 11;

    /**
     * Twelve entries with indexes 0 to 11; none of these values appears in the other arrays or in
     * AttrIds.
     */
    public static final int[] ATTRS_0101019D_12 = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * Static array initializers run in textual order when Styleable is first initialized; this
     * array depends on no other field, so its place at the end does not change its contents.
     */
    public static final int[] ATTRS_010101A5_2 = new int[]{
            16843173,
            16844052,
    };
  }
}
