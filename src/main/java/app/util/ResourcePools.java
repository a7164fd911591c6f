/*
 * Holds three object pools, each keeping at most 256 idle instances, plus a 32-slot SolverVariable
 * array that starts empty.
 */
package app.util;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.util.Pools;

public class ResourcePools {
  Pools.Pool<ArrayRow> firstPool = new Pools.SimplePool<>(256);
  Pools.Pool<ArrayRow> secondPool = new Pools.SimplePool<>(256);
  Pools.Pool<SolverVariable> thirdPool = new Pools.SimplePool<>(256);
  SolverVariable[] slots = new SolverVariable[32];
}
