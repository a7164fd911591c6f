/*
 * Abstract base with four final variants: two wrap a single public int value, and two carry no
 * state and expose a shared INSTANCE. Each variant builds its base through the constructor taking
 * Kotlin's DefaultConstructorMarker, passing null.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

public abstract class SealedMarker {
   public SealedMarker() {
   }

   /**
    * The marker argument is ignored; it only selects this overload, which delegates to the
    * no-argument constructor.
    */
   public SealedMarker(DefaultConstructorMarker constructorMarker) {
      this();
   }

   public static final class IntWrapperOne extends SealedMarker {
      public final int value;

      public IntWrapperOne(int value) {
         super((DefaultConstructorMarker)null);
         this.value = value;
      }
   }

   public static final class IntWrapperTwo extends SealedMarker {
      public final int value;

      public IntWrapperTwo(int value) {
         super((DefaultConstructorMarker)null);
         this.value = value;
      }
   }

   public static final class EmptyOne extends SealedMarker {
      @NotNull
      public static final EmptyOne INSTANCE = new EmptyOne();

      public EmptyOne() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class EmptyTwo extends SealedMarker {
      @NotNull
      public static final EmptyTwo INSTANCE = new EmptyTwo();

      public EmptyTwo() {
         super((DefaultConstructorMarker)null);
      }
   }
}
