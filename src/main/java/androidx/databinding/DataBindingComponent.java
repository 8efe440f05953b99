package androidx.databinding;

/**
 * The binding component the layouts are built with. No layout of this app declares a binding adapter
 * that needs an instance, so it has no methods.
 */
public interface DataBindingComponent {
}
