package androidx.databinding;

/**
 * What the data binding compiler would generate: DataBindingUtil's entry to the bindings of the
 * library adapters and of each part of the app (loaded by name: de.lorrotec.part.DataBinderMapperImpl).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper("de.lorrotec.app");
        addMapper("de.lorrotec.basics");
        addMapper("de.lorrotec.settings");
        addMapper("de.lorrotec.shop");
        addMapper("de.lorrotec.socialwall");
        addMapper("de.lorrotec.workwearstore");
    }
}
