package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it merges the mapper of every module that has data-binding
 * layouts (each module's mapper also brings in its library dependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.fenrovio.base.DataBinderMapperImpl());
    }
}
