package androidx.databinding;

/**
 * The app's data-binding component: the interface the data-binding runtime and the binding
 * classes pass around. The app's layouts use no binding adapters that need an instance, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}
