package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name. It merges this app's mapper, which in turn lists the
 * data-binding library's own.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.galdero.maindfuapp.DataBinderMapperImpl());
  }
}
