/*
 * Holds integer resource identifiers grouped by kind in nested holder classes that cannot be
 * instantiated, plus one attribute array with an index constant for each entry. The index
 * constants give positions in that array, so the array and its index list must change together.
 * Some fields are assigned in static blocks rather than at their declaration, so they are not
 * compile-time constants: readers fetch them at run time instead of having the values copied into
 * their own code.
 */
package app.util;

public final class CompatResourceIds {

  private CompatResourceIds() {
  }

  /**
   * An attribute array and the indexes of its entries.
   */
  public static final class CompatStyleable {
    private CompatStyleable() {
    }

    /**
     * Entries ascend from 16843071 to 2130968884, and every entry from index 2 onward reappears as
     * a field of CompatAttrIds.
     */
    public static final int[] ATTRS_0101013F_13;

    /**
     * The indexes into the {@link #ATTRS_0101013F_13} array.
     */
    public static final int ATTRS_0101013F_13_0101013F;
    public static final int ATTRS_0101013F_13_01010140;
    public static final int ATTRS_0101013F_13_7F040090;
    public static final int ATTRS_0101013F_13_7F040091;
    public static final int ATTRS_0101013F_13_7F040092;
    public static final int ATTRS_0101013F_13_7F040094;
    public static final int ATTRS_0101013F_13_7F040095;
    public static final int ATTRS_0101013F_13_7F040096;
    public static final int ATTRS_0101013F_13_7F04012E;
    public static final int ATTRS_0101013F_13_7F04012F;
    public static final int ATTRS_0101013F_13_7F040131;
    public static final int ATTRS_0101013F_13_7F040132;
    public static final int ATTRS_0101013F_13_7F040134;

    static {
      // Entry order defines what each index constant below means; inserting a value first would
      // move 16843072 to index 2 while ATTRS_0101013F_13_01010140 still says 1.
      ATTRS_0101013F_13 = new int[]{
              16843071,
              16843072,
              2130968720,
              2130968721,
              2130968722,
              2130968724,
              2130968725,
              2130968726,
              2130968878,
              2130968879,
              2130968881,
              2130968882,
              2130968884,
      };
      // Indexes run 0 to 12 in the same order as the 13 entries above, and each blank final must
      // be assigned exactly once in this block or the class does not compile.
      ATTRS_0101013F_13_0101013F = 0;
      ATTRS_0101013F_13_01010140 = 1;
      ATTRS_0101013F_13_7F040090 = 2;
      ATTRS_0101013F_13_7F040091 = 3;
      ATTRS_0101013F_13_7F040092 = 4;
      ATTRS_0101013F_13_7F040094 = 5;
      ATTRS_0101013F_13_7F040095 = 6;
      ATTRS_0101013F_13_7F040096 = 7;
      ATTRS_0101013F_13_7F04012E = 8;
      ATTRS_0101013F_13_7F04012F = 9;
      ATTRS_0101013F_13_7F040131 = 10;
      ATTRS_0101013F_13_7F040132 = 11;
      ATTRS_0101013F_13_7F040134 = 12;
    }
  }

  public static final class CompatColorIds {
    private CompatColorIds() {
    }

    public static final int ID_7F060063;

    public static final int ID_7F060064;

    public static final int ID_7F060065;

    public static final int ID_7F060066;

    static {
      ID_7F060063 = 2131099747;
      ID_7F060064 = 2131099748;
      ID_7F060065 = 2131099749;
      ID_7F060066 = 2131099750;
    }
  }

  public static final class CompatDimenIds {
    private CompatDimenIds() {
    }

    /**
     * Assigned in the static block, so unlike the two fields below it is not a compile-time
     * constant and cannot be used as a switch case label.
     */
    public static final int ID_7F070060;

    public static final int ID_7F070061 = 2131165281;

    public static final int ID_7F070062 = 2131165282;

    static {
      ID_7F070060 = 2131165280;
    }
  }

  public static final class CompatBoolIds {
    private CompatBoolIds() {
    }

    public static final int ID_7F130011 = 2131951633;

    public static final int ID_7F130115;

    public static final int ID_7F130116 = 2131951894;

    public static final int ID_7F130117 = 2131951895;

    static {
      ID_7F130115 = 2131951893;
    }
  }

  public static final class CompatAttrIds {
    private CompatAttrIds() {
    }

    public static final int ID_7F040090 = 2130968720;
    public static final int ID_7F040091 = 2130968721;
    public static final int ID_7F040092 = 2130968722;
    public static final int ID_7F040094 = 2130968724;
    public static final int ID_7F040095 = 2130968725;
    public static final int ID_7F040096 = 2130968726;
    /**
     * The only field here whose value, 2130968727, is absent from ATTRS_0101013F_13, and the only
     * one assigned in the static block.
     */
    public static final int ID_7F040097;
    public static final int ID_7F04012E = 2130968878;
    public static final int ID_7F04012F = 2130968879;
    public static final int ID_7F040131 = 2130968881;
    public static final int ID_7F040132 = 2130968882;
    public static final int ID_7F040134 = 2130968884;

    static {
      ID_7F040097 = 2130968727;
    }
  }
}
