package app.util;

public class ResourcePools {
  ObjectPools.Pool<PoolEntry> firstPool = new ObjectPools.BoundedPool<>(256);
  ObjectPools.Pool<PoolEntry> secondPool = new ObjectPools.BoundedPool<>(256);
  ObjectPools.Pool<IndexedEntry> thirdPool = new ObjectPools.BoundedPool<>(256);
  IndexedEntry[] slots = new IndexedEntry[32];
}
