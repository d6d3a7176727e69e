package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: it hands layouts on to the app's own mapper (and,
 * through it, to the libraries' mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, so only code in androidx.databinding can construct it.
   */
  DataBinderMapperImpl() {
    addMapper(new com.pos.mpos.DataBinderMapperImpl());
  }
}
