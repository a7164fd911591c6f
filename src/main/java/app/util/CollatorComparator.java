/*
 * Orders list entries by name for display. Names are compared first by a rank taken from the
 * integer code that ScriptClassifier assigns to each name's first character, and then by a
 * locale-specific java.text.Collator. The constructor picks one CollationStrategy from the
 * system's primary locale language and builds the collator from that strategy's locale, so both
 * fields stay fixed for the comparator's lifetime. compare trims each entry name, and
 * compareStrings then sends blank or missing names last and ranks the rest through the strategy's
 * mapStrength. The collator is used only when two names share a rank. The strategy classes differ
 * only in their locale and in the two weights that mapStrength promotes to ranks 1 and 2.
 */
package app.util;

import android.content.res.Resources;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollatorComparator implements Comparator
{
  /**
   * Built once in the constructor from strategy.getLocale(), and used only to break ties between
   * names of equal rank.
   */
  @NotNull
  public Collator collator;
  /**
   * Chosen once in the constructor from the system locale list, so an existing comparator does not
   * follow later locale changes.
   */
  @NotNull
  public CollationStrategy strategy;

  /**
   * Returns a negative, zero or positive value like Comparator.compare. The blank checks must come
   * first because first() and codePointAt below need a non-empty string, and isBlank also catches
   * the empty string.
   */
  public final int compareStrings(@Nullable
      String x,
      @Nullable
      String y)
  {
    // blank or null strings sort to the end of the list
    final boolean xBlankOrNull = (x == null || StringsKt.isBlank(x));
    final boolean yBlankOrNull = (y == null || StringsKt.isBlank(y));

    // Two blank or null names compare equal, which keeps the ordering consistent when sorting.
    if (xBlankOrNull && yBlankOrNull) {
      return 0;
    }

    // Returning 1 when only x is blank and -1 when only y is blank keeps the result antisymmetric.
    if (xBlankOrNull) {
      return 1;
    }
    if (yBlankOrNull) {
      return -1;
    }

    // classify each string by its first character; surrogates are read as a whole code point
    final int xWordCode = Character.isSurrogate(StringsKt.first(x))
        ? ScriptClassifier.Companion.classifyCodePoint(Character.codePointAt(x, 0))
        : ScriptClassifier.Companion.classify(ScriptClassifier.head(x));
    final int yWordCode = Character.isSurrogate(StringsKt.first(y))
        ? ScriptClassifier.Companion.classifyCodePoint(Character.codePointAt(y, 0))
        : ScriptClassifier.Companion.classify(ScriptClassifier.head(y));

    // calculate significance diff by the word codes
    final int significanceDiff = strategy.mapStrength(xWordCode) - strategy.mapStrength(yWordCode);

    // mapStrength yields ranks 1 to 5, so the difference stays within -4..4. For example, under
    // KoreanStrategy the codes 1 and 9 give ranks 1 and 5, so this returns -4 and the collator is
    // never consulted.
    if (significanceDiff != 0) {
      return significanceDiff;
    }

    // calculate semantic diff inside the same word code by the default collator
    return collator.compare(x, y);
  }

  @NotNull
  public final CollatorComparator.CollationStrategy createStrategy()
  {
    // Reads the configuration from Resources.getSystem(), which is the system-level configuration
    // rather than an app context's, so an app-level locale override is not seen here.
    final LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
    Intrinsics.checkNotNullExpressionValue(locales, "getLocales(Resources.getSystem().configuration)");
    final CollationStrategy strategy;
    // An empty locale list falls back to English with the generic LocaleStrategy.
    if (locales.isEmpty()) {
      Locale locale = Locale.ENGLISH;
      Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
      strategy = new CollatorComparator.LocaleStrategy(locale);
    } else {
      // Only the language of the first locale matters and its region is ignored, so both ko-KR and
      // ko select KoreanStrategy.
      final String primaryLocaleLanguage = locales.get(0).getLanguage();
      if (Intrinsics.areEqual(primaryLocaleLanguage, Locale.KOREAN.getLanguage())) {
        strategy = new CollatorComparator.KoreanStrategy();
      } else if (Intrinsics.areEqual(primaryLocaleLanguage, Locale.JAPANESE.getLanguage())) {
        strategy = new CollatorComparator.JapaneseStrategy();
      } else if (Intrinsics.areEqual(primaryLocaleLanguage, "ru")) {
        strategy = new CollatorComparator.RussianStrategy();
      } else if (Intrinsics.areEqual(primaryLocaleLanguage, "th")) {
        strategy = new CollatorComparator.ThaiStrategy();
      } else if (Intrinsics.areEqual(primaryLocaleLanguage, "ar")) {
        strategy = new CollatorComparator.ArabicStrategy();
      } else if (Intrinsics.areEqual(primaryLocaleLanguage, Locale.CHINESE.getLanguage())) {
        strategy = new CollatorComparator.ChineseStrategy();
      } else {
        // Any other language gets a language-only Locale with the generic weights 3 and 1; for
        // example, fr-CA becomes new Locale("fr").
        strategy = new CollatorComparator.LocaleStrategy(new Locale(primaryLocaleLanguage));
      }
    }

    return strategy;
  }

  /**
   * Expects both arguments to be EntryList.Entry or null, and any other type fails the cast with
   * ClassCastException. A null entry or a null name becomes a null string, which compareStrings
   * sorts last.
   */
  @Override
  public int compare(Object l, Object r)
  {
    // names are stripped of the characters in TextNormalizer.trimChars before comparing
    String lNormalized = null;
    if (l != null)
    {
      String lName = ((EntryList.Entry) l).name;
      if (lName != null)
      {
        Intrinsics.checkNotNullParameter(lName, "<this>");
        char[] trimChars = TextNormalizer.trimChars;
        // StringsKt.trim takes the characters as varargs, hence the array copy, and it strips them
        // from both ends of the name only.
        lNormalized = StringsKt.trim(lName, Arrays.copyOf(trimChars, trimChars.length));
      }
    }

    String rNormalized = null;
    if (r != null)
    {
      String rName = ((EntryList.Entry) r).name;
      if (rName != null)
      {
        Intrinsics.checkNotNullParameter(rName, "<this>");
        char[] trimChars = TextNormalizer.trimChars;
        rNormalized = StringsKt.trim(rName, Arrays.copyOf(trimChars, trimChars.length));
      }
    }

    return compareStrings(lNormalized, rNormalized);
  }

  public CollatorComparator()
  {
    // The strategy must be assigned before the collator, since createCollator reads the strategy's
    // locale.
    strategy = this.createStrategy();
    collator = strategy.createCollator();
  }

  /**
   * With weights 6 and 1, code 6 ranks first and code 1 ranks second.
   */
  public static final class ArabicStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 6;
    }

    @Override
    public int getSecondaryWeight() {
      return 1;
    }

    public ArabicStrategy()
    {
      this.locale = new Locale("ar");
    }
  }

  /**
   * With weights 7 and 1, code 7 ranks first and code 1 ranks second.
   */
  public static final class ChineseStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 7;
    }

    @Override
    public int getSecondaryWeight() {
      return 1;
    }

    public ChineseStrategy()
    {
      Locale locale = Locale.CHINESE;
      Intrinsics.checkNotNullExpressionValue(locale, "CHINESE");
      this.locale = locale;
    }
  }

  /**
   * With weights 5 and 1, code 5 ranks first and code 1 ranks second.
   */
  public static final class ThaiStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 5;
    }

    @Override
    public int getSecondaryWeight() {
      return 1;
    }

    public ThaiStrategy()
    {
      this.locale = new Locale("th");
    }
  }

  /**
   * With weights 4 and 1, code 4 ranks first and code 1 ranks second.
   */
  public static final class RussianStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 4;
    }

    @Override
    public int getSecondaryWeight() {
      return 1;
    }

    public RussianStrategy()
    {
      this.locale = new Locale("ru");
    }
  }

  /**
   * With weights 2 and 1, code 2 ranks first and code 1 ranks second.
   */
  public static final class JapaneseStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 2;
    }

    @Override
    public int getSecondaryWeight() {
      return 1;
    }

    public JapaneseStrategy()
    {
      Locale locale = Locale.JAPANESE;
      Intrinsics.checkNotNullExpressionValue(locale, "JAPANESE");
      this.locale = locale;
    }
  }

  /**
   * The only strategy whose secondary weight is not 1: code 1 ranks first and code 3 second,
   * whereas every other strategy ranks code 1 second.
   */
  public static final class KoreanStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 1;
    }

    @Override
    public int getSecondaryWeight() {
      return 3;
    }

    public KoreanStrategy()
    {
      Locale locale = Locale.KOREAN;
      Intrinsics.checkNotNullExpressionValue(locale, "KOREAN");
      this.locale = locale;
    }
  }

  /**
   * Fallback for any language without its own strategy; code 3 ranks first and code 1 second.
   */
  public static final class LocaleStrategy implements CollatorComparator.CollationStrategy
  {
    @NotNull
    public final Locale locale;

    @Override
    @NotNull
    public Collator createCollator()
    {
      return DefaultImpls.createCollatorDefault(this);
    }

    @Override
    public int mapStrength(int strength)
    {
      return DefaultImpls.mapStrengthDefault(this, strength);
    }

    @Override
    @NotNull
    public Locale getLocale() {
      return this.locale;
    }

    @Override
    public int getPrimaryWeight() {
      return 3;
    }

    @Override
    public int getSecondaryWeight() {
      return 1;
    }

    public LocaleStrategy(@NotNull
        Locale locale)
    {
      Intrinsics.checkNotNullParameter(locale, "locale");
      this.locale = locale;
    }
  }

  /**
   * Supplies the collator locale and two weights, and mapStrength turns a character code into a
   * rank where lower values sort earlier.
   */
  public interface CollationStrategy
  {
    @NotNull
    Locale getLocale();

    int getPrimaryWeight();

    int getSecondaryWeight();

    @NotNull
    Collator createCollator();

    int mapStrength(int strength);

    /**
     * Static helpers that every strategy class delegates to, so all strategies share one collator
     * rule and one ranking rule.
     */
    final class DefaultImpls
    {
      @NotNull
      public static Collator createCollatorDefault(@NotNull
          CollatorComparator.CollationStrategy strategy)
      {
        Intrinsics.checkNotNullParameter(strategy, "this");
        // Collator.getInstance returns a collator for the locale at its default strength, and the
        // comparator calls this once at construction.
        Collator instance = Collator.getInstance(strategy.getLocale());
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(locale)");
        return instance;
      }

      public static int mapStrengthDefault(@NotNull
          CollatorComparator.CollationStrategy strategy, int strength)
      {
        Intrinsics.checkNotNullParameter(strategy, "this");
        // Example for LocaleStrategy (weights 3 and 1): code 3 gives 1, code 1 gives 2, code 8
        // gives 4, code 9 gives 5, and any other code, such as 7, gives 3. The primary weight is
        // tested first, so it would win if both weights were equal.
        return (strength == strategy.getPrimaryWeight())
                ? 1 : (strength == strategy.getSecondaryWeight()) ? 2 : (strength == 8) ? 4 : (strength == 9) ? 5 : 3;
      }
    }
  }
}
