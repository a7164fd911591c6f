/*
 * Groups integer constants by kind into nested classes: attributes, booleans, dimensions,
 * drawables, ids, a layout, integers, text and a style. Styleable adds arrays of attribute ids,
 * with constants giving each attribute's position within its array. Each named constant's value is
 * the decimal form of the hexadecimal digits in its name. The Styleable arrays reuse every Attr
 * value, so the two parts must be changed together. Each class has a private constructor and only
 * static fields, so none is ever instantiated or carries state.
 */
package app.util;

/**
 * Resource id constants.
 */
public final class ResourceIds2 {
	/**
	 * Private so the holder class cannot be instantiated; every nested class follows the same
	 * pattern.
	 */
	private ResourceIds2() {
	}

	/**
	 * Each of these twelve ids appears in exactly one Styleable array, so renumbering one here
	 * without updating that array breaks the match.
	 */
	public static final class Attr {
		/**
		 * Worked check of the naming rule: 0x7f040030 is 2130968624, the same number stored in
		 * Styleable.fiveAttrs.
		 */
		public final static int attr7f040030 = 2130968624;
		public final static int attr7f0401e9 = 2130969065;
		public final static int attr7f0401eb = 2130969067;
		public final static int attr7f0401ec = 2130969068;
		public final static int attr7f0401ed = 2130969069;
		public final static int attr7f0401ee = 2130969070;
		public final static int attr7f0401ef = 2130969071;
		public final static int attr7f0401f0 = 2130969072;
		public final static int attr7f0401f2 = 2130969074;
		public final static int attr7f0401f3 = 2130969075;
		public final static int attr7f0401f4 = 2130969076;
		public final static int attr7f0404f5 = 2130969845;

		private Attr() {
		}
	}

	public static final class Bool {
		public final static int bool7f0602dd = 2131100381;
		public final static int bool7f0602de = 2131100382;
		public final static int bool7f060316 = 2131100438;
		public final static int bool7f060318 = 2131100440;

		private Bool() {
		}
	}

	public static final class Dimen {
		public final static int dimen7f070077 = 2131165303;
		public final static int dimen7f070078 = 2131165304;
		public final static int dimen7f070079 = 2131165305;
		public final static int dimen7f07007a = 2131165306;
		public final static int dimen7f07007b = 2131165307;
		public final static int dimen7f07007c = 2131165308;
		public final static int dimen7f07007d = 2131165309;
		public final static int dimen7f070271 = 2131165809;
		public final static int dimen7f070272 = 2131165810;
		public final static int dimen7f070273 = 2131165811;
		public final static int dimen7f070274 = 2131165812;
		public final static int dimen7f070275 = 2131165813;
		public final static int dimen7f070276 = 2131165814;
		public final static int dimen7f070277 = 2131165815;
		public final static int dimen7f070278 = 2131165816;
		public final static int dimen7f070279 = 2131165817;
		public final static int dimen7f07027a = 2131165818;
		public final static int dimen7f07027b = 2131165819;
		public final static int dimen7f07027c = 2131165820;
		public final static int dimen7f07027d = 2131165821;
		public final static int dimen7f07027e = 2131165822;
		public final static int dimen7f07027f = 2131165823;

		private Dimen() {
		}
	}

	public static final class Drawable2 {
		public final static int drawable7f080459 = 2131231833;
		public final static int drawable7f08045a = 2131231834;
		public final static int drawable7f08045b = 2131231835;
		public final static int drawable7f08045c = 2131231836;
		public final static int drawable7f08045d = 2131231837;
		public final static int drawable7f08045e = 2131231838;
		public final static int drawable7f08045f = 2131231839;
		public final static int drawable7f080460 = 2131231840;
		public final static int drawable7f080461 = 2131231841;
		public final static int drawable7f080462 = 2131231842;
		public final static int drawable7f080463 = 2131231843;
		public final static int drawable7f080464 = 2131231844;

		private Drawable2() {
		}
	}

	public static final class Id {
		public final static int id7f0a0054 = 2131361876;
		public final static int id7f0a0056 = 2131361878;
		public final static int id7f0a0057 = 2131361879;
		public final static int id7f0a005e = 2131361886;
		public final static int id7f0a005f = 2131361887;
		public final static int id7f0a0078 = 2131361912;
		public final static int id7f0a008b = 2131361931;
		public final static int id7f0a0150 = 2131362128;
		public final static int id7f0a01f2 = 2131362290;
		public final static int id7f0a0228 = 2131362344;
		public final static int id7f0a022b = 2131362347;
		public final static int id7f0a0267 = 2131362407;
		public final static int id7f0a026f = 2131362415;
		public final static int id7f0a034a = 2131362634;
		public final static int id7f0a034b = 2131362635;
		public final static int id7f0a03f9 = 2131362809;
		public final static int id7f0a03fc = 2131362812;
		public final static int id7f0a0400 = 2131362816;
		public final static int id7f0a0401 = 2131362817;
		public final static int id7f0a047a = 2131362938;
		public final static int id7f0a047b = 2131362939;
		public final static int id7f0a050b = 2131363083;
		public final static int id7f0a050c = 2131363084;
		public final static int id7f0a050d = 2131363085;
		public final static int id7f0a0514 = 2131363092;
		public final static int id7f0a0515 = 2131363093;
		public final static int id7f0a054c = 2131363148;
		public final static int id7f0a054e = 2131363150;

		private Id() {
		}
	}

	public static final class Layout {
		public final static int layout7f0b0032 = 2131427378;

		private Layout() {
		}
	}

	/**
	 * Named Integer, this nested class shadows java.lang.Integer inside ResourceIds2, so code here
	 * must write java.lang.Integer to reach the standard class.
	 */
	public static final class Integer {
		public final static int integer7f0d011d = 2131558685;
		public final static int integer7f0d011e = 2131558686;
		public final static int integer7f0d0125 = 2131558693;
		public final static int integer7f0d0126 = 2131558694;
		public final static int integer7f0d012a = 2131558698;
		public final static int integer7f0d012b = 2131558699;

		private Integer() {
		}
	}

	/**
	 * Attribute id sets and the index of each attribute within its set.
	 */
	public static final class Styleable {
		/**
		 * Declared ahead of twoAttrs but index into it: twoAttrsIndex0 selects 16843173 and
		 * twoAttrsIndex1 selects 16844052.
		 */
		public final static int twoAttrsIndex0 = 0;
		public final static int twoAttrsIndex1 = 1;
		/**
		 * Every array here is in ascending order, and each index constant named after an array
		 * equals a position in it, so inserting or reordering ids shifts which attribute an index
		 * reads. Here 2130968624 is Attr.attr7f040030, while 2130969189 has no Attr constant.
		 */
		public final static int[] fiveAttrs = {16843173, 16843551, 16844359, 2130968624, 2130969189};
		/**
		 * The first six ids are Attr.attr7f0401eb through attr7f0401f0 in order; the last,
		 * 2130969073, falls between attr7f0401f0 and attr7f0401f2 but has no constant of its own.
		 */
		public final static int[] sevenAttrs = {2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
				2130969073};
		/**
		 * The last five ids equal Attr.attr7f0401e9, attr7f0401f2, attr7f0401f3, attr7f0401f4 and
		 * attr7f0404f5; the first five have no constants in this class.
		 */
		public final static int[] tenAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969065, 2130969074,
				2130969075, 2130969076, 2130969845};
		/**
		 * None of these twelve ids is declared as an Attr constant here; twelveAttrsIndex0 to
		 * twelveAttrsIndex11 cover every position.
		 */
		public final static int[] twelveAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
				16843275, 16844048, 16844049, 16844050, 16844051};
		public final static int[] twoAttrs = {16843173, 16844052};
		public final static int fiveAttrsIndex0 = 0;
		public final static int fiveAttrsIndex1 = 1;
		public final static int fiveAttrsIndex2 = 2;
		public final static int fiveAttrsIndex3 = 3;
		public final static int fiveAttrsIndex4 = 4;
		/**
		 * Example: sevenAttrsIndex2 = 2 picks the third id, 2130969069, which is
		 * Attr.attr7f0401ed.
		 */
		public final static int sevenAttrsIndex0 = 0;
		public final static int sevenAttrsIndex1 = 1;
		public final static int sevenAttrsIndex2 = 2;
		public final static int sevenAttrsIndex3 = 3;
		public final static int sevenAttrsIndex4 = 4;
		public final static int sevenAttrsIndex5 = 5;
		public final static int sevenAttrsIndex6 = 6;
		public final static int tenAttrsIndex0 = 0;
		public final static int tenAttrsIndex1 = 1;
		public final static int tenAttrsIndex2 = 2;
		public final static int tenAttrsIndex3 = 3;
		public final static int tenAttrsIndex4 = 4;
		/**
		 * tenAttrsIndex5 is the first position in tenAttrs holding an Attr value, 2130969065, and
		 * the four indices after it reach the remaining four.
		 */
		public final static int tenAttrsIndex5 = 5;
		public final static int tenAttrsIndex6 = 6;
		public final static int tenAttrsIndex7 = 7;
		public final static int tenAttrsIndex8 = 8;
		public final static int tenAttrsIndex9 = 9;
		public final static int twelveAttrsIndex0 = 0;
		public final static int twelveAttrsIndex1 = 1;
		public final static int twelveAttrsIndex2 = 2;
		public final static int twelveAttrsIndex3 = 3;
		public final static int twelveAttrsIndex4 = 4;
		public final static int twelveAttrsIndex5 = 5;
		public final static int twelveAttrsIndex6 = 6;
		public final static int twelveAttrsIndex7 = 7;
		public final static int twelveAttrsIndex8 = 8;
		public final static int twelveAttrsIndex9 = 9;
		public final static int twelveAttrsIndex10 = 10;
		public final static int twelveAttrsIndex11 = 11;

		private Styleable() {
		}
	}

	/**
	 * Its name shows it holds string-resource ids; each value follows the hexadecimal naming rule,
	 * e.g. 0x7f1301de is 2131952094.
	 */
	public final static class Text {
		public final static int text7f1301de = 2131952094;
		public final static int text7f1301df = 2131952095;
		public final static int text7f1301e1 = 2131952097;
		public final static int text7f1301e4 = 2131952100;
		public final static int text7f1301e6 = 2131952102;
		public final static int text7f130335 = 2131952437;
		public final static int text7f130336 = 2131952438;

		private Text() {
		}
	}

	/**
	 * Holds a single constant; 0x7f12060e is 2131887630, matching its name.
	 */
	public final static class Style {
		public final static int style7f12060e = 2131887630;

		private Style() {
		}
	}
}
