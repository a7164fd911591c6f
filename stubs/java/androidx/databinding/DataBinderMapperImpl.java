/*
 * Stand-in for the mapper the data binding build step generates for the app: it merges the app's
 * own mapper, com.mivedor.hotplace.DataBinderMapperImpl (loaded by name on first use).
 */
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.mivedor.hotplace.DataBinderMapperImpl");
    }
}
